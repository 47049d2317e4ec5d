/*
 * Confirms a password reset after an upstream token step. The TokenHolder is ignored, and the
 * PasswordResetConfirmation object given at construction is posted as is, so the same object is
 * sent if apply runs again.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.password.PasswordResetConfirmation;
import com.ixlera.sdk.core.session.TokenHolder;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class PasswordResetConfirmCall implements Function<TokenHolder, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    final PasswordResetConfirmation confirmation;

    PasswordResetConfirmCall(ClientServiceImpl api, PasswordResetConfirmation confirmation) {
        this.api = api;
        this.confirmation = confirmation;
    }

    @Override
    public ObservableSource<ResponseBody> apply(TokenHolder tokenHolder) throws Exception {
        return api.accountApi.confirmPasswordReset(confirmation);
    }
}
