/*
 * Consumer attached by BasicDataApiCall.onSubscribe through doOnSubscribe; RxJava hands it the new
 * subscription's Disposable, which it ignores before firing the listener's onAction.
 */
package com.ixlera.sdk.core.net;

import com.ixlera.sdk.core.listeners.ActionListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

class DataApiCallSubscribeConsumer implements Consumer<Disposable> {

    final BasicDataApiCall apiCall;
    final ActionListener listener;

    DataApiCallSubscribeConsumer(BasicDataApiCall apiCall, ActionListener listener) {
        this.apiCall = apiCall;
        this.listener = listener;
    }

    @Override
    public void accept(Disposable disposable) throws Exception {
        listener.onAction();
    }
}
