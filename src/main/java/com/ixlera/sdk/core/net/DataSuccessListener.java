/*
 * Receives each emitted item in BasicDataApiCallWithSuccess before its data listener.
 */
package com.ixlera.sdk.core.net;

public interface DataSuccessListener<T> {

    void onSuccess(T t);
}
