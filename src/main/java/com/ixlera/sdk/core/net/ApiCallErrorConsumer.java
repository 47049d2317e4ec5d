/*
 * Adapts an RxJava error callback to BasicApiCall by passing each received Throwable to the call's
 * onError.
 */
package com.ixlera.sdk.core.net;

import io.reactivex.functions.Consumer;

class ApiCallErrorConsumer implements Consumer<Throwable> {

    final BasicApiCall apiCall;

    ApiCallErrorConsumer(BasicApiCall apiCall) {
        this.apiCall = apiCall;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        apiCall.onError(throwable);
    }
}
