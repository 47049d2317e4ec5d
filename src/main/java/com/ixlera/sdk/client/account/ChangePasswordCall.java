/*
 * Sends a change-password request once a session is available. The ClientSessionManager it
 * receives is ignored, and each apply builds a fresh ChangePasswordPayload from the three stored
 * strings.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.ChangePasswordPayload;
import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class ChangePasswordCall implements Function<ClientSessionManager, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    /**
     * These three strings go to the ChangePasswordPayload constructor in this order, so swapping
     * them at the call site changes what the payload carries.
     */
    final String firstArg;
    final String secondArg;
    final String thirdArg;

    ChangePasswordCall(ClientServiceImpl api, String firstArg, String secondArg, String thirdArg) {
        this.api = api;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override
    public ObservableSource<ResponseBody> apply(ClientSessionManager ignored) throws Exception {
        return api.accountApi.changePassword(new ChangePasswordPayload(firstArg, secondArg, thirdArg));
    }
}
