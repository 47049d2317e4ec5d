/*
 * Wraps an RxJava Observable for a request whose caller wants a completion signal rather than the
 * data. onSubscribe, doFinally and subscribeOn each replace the stored observable with a decorated
 * one and return this, so they take effect only if called before execute. execute stores the
 * action and error listeners and subscribes with adapter consumers that route items to onResult
 * and failures to onError. cancel disposes the subscription that execute saved.
 */
package com.ixlera.sdk.core.net;

import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.core.utils.SubscriptionUtils;
import com.ixlera.sdk.error.ApiError;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class BasicApiCall<T> implements IApiCall<T> {

    private Observable<T> observable;
    private ActionListener actionListener;
    private DataActionListener<ApiError> errorListener;
    private Disposable subscription;

    public BasicApiCall(Observable<T> observable) {
        this.observable = observable;
    }

    /**
     * Runs once per emitted item, so a stream emitting three items fires actionListener three
     * times; the item itself is dropped.
     */
    protected void onResult(T t) {
        actionListener.onAction();
    }

    protected void onError(Throwable throwable) {
        ApiError apiError = new ApiError(throwable);
        errorListener.onDataAction(apiError);
    }

    @Override
    public void cancel() {
        SubscriptionUtils.dispose(subscription);
    }

    @Override
    public BasicApiCall<T> doFinally(ActionListener listener) {
        observable = observable.doFinally(new ApiCallFinallyAction(this, listener));
        return this;
    }

    @Override
    public void execute(ActionListener actionListener, DataActionListener<ApiError> errorListener) {
        this.actionListener = actionListener;
        this.errorListener = errorListener;

        // The saved Disposable is what cancel disposes; a second execute replaces it with the
        // newer subscription.
        subscription = observable.subscribe(new ApiCallResultConsumer(this), new ApiCallErrorConsumer(this));
    }

    @Override
    public Observable<T> getObservable() {
        return observable;
    }

    @Override
    public BasicApiCall<T> onSubscribe(ActionListener listener) {
        observable = observable.doOnSubscribe(new ApiCallSubscribeConsumer(this, listener));
        return this;
    }

    @Override
    public BasicApiCall<T> subscribeOn(Scheduler scheduler) {
        observable = observable.subscribeOn(scheduler);
        return this;
    }
}
