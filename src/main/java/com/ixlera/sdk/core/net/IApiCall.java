package com.ixlera.sdk.core.net;

import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.error.ApiError;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * A call whose result is only success or an ApiError. execute subscribes to it.
 */
public interface IApiCall<T> {

    void execute(ActionListener actionListener, DataActionListener<ApiError> errorListener);

    void cancel();

    IApiCall<T> doFinally(ActionListener listener);

    IApiCall<T> onSubscribe(ActionListener listener);

    IApiCall<T> subscribeOn(Scheduler scheduler);

    Observable<T> getObservable();
}
