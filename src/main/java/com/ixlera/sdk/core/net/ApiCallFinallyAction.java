/*
 * RxJava Action attached by BasicApiCall.doFinally; when the stream terminates or is disposed, it
 * invokes the given listener's onAction.
 */
package com.ixlera.sdk.core.net;

import com.ixlera.sdk.core.listeners.ActionListener;

import io.reactivex.functions.Action;

class ApiCallFinallyAction implements Action {

    final BasicApiCall apiCall;
    final ActionListener listener;

    ApiCallFinallyAction(BasicApiCall apiCall, ActionListener listener) {
        this.apiCall = apiCall;
        this.listener = listener;
    }

    @Override
    public void run() throws Exception {
        listener.onAction();
    }
}
