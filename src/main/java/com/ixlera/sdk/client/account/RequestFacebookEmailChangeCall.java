/*
 * Starts an email change for a Facebook-linked account after a session step. The
 * ClientSessionManager argument is ignored, and each apply posts a fresh
 * RequestFacebookEmailChange made from the three stored strings.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.RequestFacebookEmailChange;
import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class RequestFacebookEmailChangeCall implements Function<ClientSessionManager, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    /**
     * This and the next two fields are forwarded by position to the RequestFacebookEmailChange
     * constructor, so their order must match it.
     */
    final String firstArg;
    final String secondArg;
    final String thirdArg;

    RequestFacebookEmailChangeCall(ClientServiceImpl api, String firstArg, String secondArg, String thirdArg) {
        this.api = api;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public ObservableSource<ResponseBody> apply(ClientSessionManager clientSessionManager) throws Exception {
        return api.accountApi.requestFacebookEmailChange(new RequestFacebookEmailChange(firstArg, secondArg, thirdArg));
    }
}
