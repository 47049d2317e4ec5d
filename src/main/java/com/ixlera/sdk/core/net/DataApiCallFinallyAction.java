/*
 * RxJava Action attached by BasicDataApiCall.doFinally; when the stream terminates or is disposed,
 * it invokes the given listener's onAction.
 */
package com.ixlera.sdk.core.net;

import com.ixlera.sdk.core.listeners.ActionListener;

import io.reactivex.functions.Action;

class DataApiCallFinallyAction implements Action {

    final BasicDataApiCall apiCall;
    final ActionListener listener;

    DataApiCallFinallyAction(BasicDataApiCall apiCall, ActionListener listener) {
        this.apiCall = apiCall;
        this.listener = listener;
    }

    @Override
    public void run() throws Exception {
        listener.onAction();
    }
}
