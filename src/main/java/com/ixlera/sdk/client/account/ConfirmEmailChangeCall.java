/*
 * Confirms a pending email change once a session exists. The received ClientSessionManager is
 * unused, and each apply sends a new ConfirmEmailChange built from the stored code and newsletter
 * flag.
 */
package com.ixlera.sdk.client.account;

import com.ixlera.sdk.client.model.ConfirmEmailChange;
import com.ixlera.sdk.client.session2.ClientSessionManager;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class ConfirmEmailChangeCall implements Function<ClientSessionManager, ObservableSource<ResponseBody>> {

    final ClientServiceImpl api;
    final String code;
    /**
     * This is a primitive, so the payload always gets true or false and never null.
     */
    final boolean newsletter;

    ConfirmEmailChangeCall(ClientServiceImpl api, String code, boolean newsletter) {
        this.api = api;
        this.code = code;
        this.newsletter = newsletter;
    }

    @Override
    public ObservableSource<ResponseBody> apply(ClientSessionManager ignored) throws Exception {
        return api.accountApi.confirmEmailChange(new ConfirmEmailChange(code, newsletter));
    }
}
