package com.ixlera.sdk.core.listeners;

/**
 * Callback that receives a value, e.g. the result or the error of a call.
 */
public interface DataActionListener<T> {

    void onDataAction(T data);
}
