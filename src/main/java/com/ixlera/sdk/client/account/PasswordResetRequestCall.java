/*
 * Starts a password reset once a token step emits. Apply ignores the TokenHolder and posts the
 * stored PasswordResetRequest through the account API, reusing that same object on every call.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.password.PasswordResetRequest;
import com.ixlera.sdk.core.session.TokenHolder;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class PasswordResetRequestCall implements Function<TokenHolder, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    final PasswordResetRequest request;

    PasswordResetRequestCall(ClientServiceImpl api, PasswordResetRequest request) {
        this.api = api;
        this.request = request;
    }

    @Override
    public ObservableSource<ResponseBody> apply(TokenHolder tokenHolder) throws Exception {
        return api.accountApi.requestPasswordReset(request);
    }
}
