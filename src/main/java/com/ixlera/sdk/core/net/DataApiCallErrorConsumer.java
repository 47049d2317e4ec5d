/*
 * Adapts an RxJava error callback to BasicDataApiCall by passing each received Throwable to the
 * call's onError.
 */
package com.ixlera.sdk.core.net;

import io.reactivex.functions.Consumer;

class DataApiCallErrorConsumer implements Consumer<Throwable> {

    final BasicDataApiCall apiCall;

    DataApiCallErrorConsumer(BasicDataApiCall apiCall) {
        this.apiCall = apiCall;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        apiCall.onError(throwable);
    }
}
