/*
 * Notified once per emitted item in BasicApiCallWithSuccess, before the action listener.
 */
package com.ixlera.sdk.core.net;

public interface SuccessListener {

    void onSuccess();
}
