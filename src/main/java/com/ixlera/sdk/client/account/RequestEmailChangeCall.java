/*
 * Starts an email change once a session is ready. The ClientSessionManager is unused, and each
 * apply builds a new RequestEmailChange from the four stored strings and posts it.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.RequestEmailChange;
import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class RequestEmailChangeCall implements Function<ClientSessionManager, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    /**
     * These four strings reach the RequestEmailChange constructor in declaration order, so passing
     * them in another order fills the wrong payload fields.
     */
    final String firstArg;
    final String secondArg;
    final String thirdArg;
    final String fourthArg;

    RequestEmailChangeCall(ClientServiceImpl api, String firstArg, String secondArg, String thirdArg, String fourthArg) {
        this.api = api;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }

    @Override
    public ObservableSource<ResponseBody> apply(ClientSessionManager ignored) throws Exception {
        return api.accountApi.requestEmailChange(new RequestEmailChange(firstArg, secondArg, thirdArg, fourthArg));
    }
}
