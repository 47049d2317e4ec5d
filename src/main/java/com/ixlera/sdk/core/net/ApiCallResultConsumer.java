/*
 * Forwards every item emitted by the call's observable to BasicApiCall.onResult; being raw-typed,
 * items arrive as Object.
 */
package com.ixlera.sdk.core.net;

import io.reactivex.functions.Consumer;

class ApiCallResultConsumer implements Consumer {

    final BasicApiCall apiCall;

    ApiCallResultConsumer(BasicApiCall apiCall) {
        this.apiCall = apiCall;
    }

    @Override
    public void accept(Object o) throws Exception {
        apiCall.onResult(o);
    }
}
