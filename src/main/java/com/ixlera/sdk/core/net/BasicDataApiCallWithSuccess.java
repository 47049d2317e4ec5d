/*
 * BasicDataApiCall variant that hands each emitted item to the DataSuccessListener first, then to
 * the data listener set by execute.
 */
package com.ixlera.sdk.core.net;

import io.reactivex.Observable;

public class BasicDataApiCallWithSuccess<T> extends BasicDataApiCall<T> {

    private final DataSuccessListener<T> successListener;

    public BasicDataApiCallWithSuccess(Observable<T> observable, DataSuccessListener<T> successListener) {
        super(observable);
        this.successListener = successListener;
    }

    @Override
    protected void onResult(T t) {
        successListener.onSuccess(t);
        super.onResult(t);
    }
}
