/*
 * Stores the token returned by the refreshSession call in the shared session, reusing the current
 * sign key, and re-emits the session. Its logic matches TokenSignKeyRefresh.
 */
package com.ixlera.sdk.client.session;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.core.net.api.model.response.LoginResponse;
import com.ixlera.sdk.core.types.model.Token;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class TokenSignKeySync implements Function<LoginResponse, ObservableSource<? extends ClientSessionManager>> {

    final SessionManager manager;

    TokenSignKeySync(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public ObservableSource<? extends ClientSessionManager> apply(LoginResponse response) throws Exception {
        Token token = manager.session.getToken();
        // A null current token yields setTokenFromJwt(null, null). Otherwise the new token is
        // paired with the existing token's sign key.
        manager.session.setTokenFromJwt(token == null ? null : response.getToken(), token != null ? token.getSignKey() : null);
        return Observable.just(manager.session);
    }
}
