/*
 * Writes a refreshed token into the shared session, keeping its current sign key, then re-emits
 * the session for the expiring-token path of fetchSession.
 */
package com.ixlera.sdk.client.session;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.core.net.api.model.response.LoginResponse;
import com.ixlera.sdk.core.types.model.Token;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class TokenSignKeyRefresh implements Function<LoginResponse, ObservableSource<? extends ClientSessionManager>> {

    final SessionManager manager;

    TokenSignKeyRefresh(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public ObservableSource<? extends ClientSessionManager> apply(LoginResponse response) throws Exception {
        Token token = manager.session.getToken();
        // With no current token, both arguments are null and the response token is discarded.
        // Otherwise the response's token is paired with the existing sign key.
        manager.session.setTokenFromJwt(token == null ? null : response.getToken(), token != null ? token.getSignKey() : null);
        return Observable.just(manager.session);
    }
}
