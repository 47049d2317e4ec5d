/*
 * BasicApiCall variant that calls an extra SuccessListener for every emitted item, before the
 * action listener set by execute.
 */
package com.ixlera.sdk.core.net;

import io.reactivex.Observable;

public class BasicApiCallWithSuccess<T> extends BasicApiCall<T> {

    private final SuccessListener successListener;

    public BasicApiCallWithSuccess(Observable<T> observable, SuccessListener successListener) {
        super(observable);
        this.successListener = successListener;
    }

    @Override
    protected void onResult(T t) {
        successListener.onSuccess();
        super.onResult(t);
    }
}
