/*
 * Wraps an RxJava Observable for a request whose caller wants each emitted item. onSubscribe,
 * doFinally and subscribeOn each replace the stored observable with a decorated one and return
 * this, so they only apply when called before execute. execute stores the data and error listeners
 * and subscribes with adapter consumers. Those consumers send items to onResult and failures,
 * wrapped in ApiError, to onError. cancel disposes the subscription saved by execute.
 */
package com.ixlera.sdk.core.net;

import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.core.utils.SubscriptionUtils;
import com.ixlera.sdk.error.ApiError;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;

public class BasicDataApiCall<T> implements IDataApiCall<T> {

    private Observable<T> observable;
    private DataActionListener<T> dataListener;
    private DataActionListener<ApiError> errorListener;
    private Disposable subscription;

    public BasicDataApiCall(Observable<T> observable) {
        this.observable = observable;
    }

    /**
     * Each emitted item goes straight to dataListener, which execute sets before subscribing.
     */
    protected void onResult(T t) {
        dataListener.onDataAction(t);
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
    public BasicDataApiCall<T> doFinally(ActionListener listener) {
        observable = observable.doFinally(new DataApiCallFinallyAction(this, listener));
        return this;
    }

    @Override
    public void execute(DataActionListener<T> dataListener, DataActionListener<ApiError> errorListener) {
        this.dataListener = dataListener;
        this.errorListener = errorListener;

        // The saved Disposable is what cancel disposes; calling execute again replaces it with the
        // newer subscription.
        subscription = observable
                .subscribe(new DataApiCallResultConsumer(this), new DataApiCallErrorConsumer(this));
    }

    @Override
    public Observable<T> getObservable() {
        return observable;
    }

    @Override
    public BasicDataApiCall<T> onSubscribe(ActionListener listener) {
        observable = observable.doOnSubscribe(new DataApiCallSubscribeConsumer(this, listener));
        return this;
    }

    @Override
    public BasicDataApiCall<T> subscribeOn(Scheduler scheduler) {
        observable = observable.subscribeOn(scheduler);
        return this;
    }
}
