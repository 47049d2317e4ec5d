package com.ixlera.sdk.core.net;

import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.error.ApiError;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

/**
 * A call that hands its result value to the data listener, or an ApiError. execute subscribes to it.
 */
public interface IDataApiCall<T> {

    void execute(DataActionListener<T> dataListener, DataActionListener<ApiError> errorListener);

    void cancel();

    IDataApiCall<T> doFinally(ActionListener listener);

    IDataApiCall<T> onSubscribe(ActionListener listener);

    IDataApiCall<T> subscribeOn(Scheduler scheduler);

    Observable<T> getObservable();
}
