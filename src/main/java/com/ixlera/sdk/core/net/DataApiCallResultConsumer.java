/*
 * Forwards every item emitted by the call's observable to BasicDataApiCall.onResult; being
 * raw-typed, items arrive as Object.
 */
package com.ixlera.sdk.core.net;

import io.reactivex.functions.Consumer;

class DataApiCallResultConsumer implements Consumer {

    final BasicDataApiCall apiCall;

    DataApiCallResultConsumer(BasicDataApiCall apiCall) {
        this.apiCall = apiCall;
    }

    @Override
    public void accept(Object o) throws Exception {
        apiCall.onResult(o);
    }
}
