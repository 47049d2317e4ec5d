/*
 * Applies the authentication result to the shared session and re-emits it, as the flatMap step of
 * the re-authentication path in SessionManager.fetchSession.
 */
package com.ixlera.sdk.client.session;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.core.net.client.ClientState;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class SessionUpdater implements Function<ClientState, ObservableSource<? extends ClientSessionManager>> {

    final SessionManager manager;

    SessionUpdater(SessionManager manager) {
        this.manager = manager;
    }

    @Override
    public ObservableSource<? extends ClientSessionManager> apply(ClientState state) throws Exception {
        // Re-checked here: if the token is no longer expired when the response arrives, the stored
        // token is left alone and the session is emitted unchanged.
        if (manager.session.isTokenExpired()) {
            manager.session.setTokenFromJwt(state.getToken(), state.getSessionId());
        }
        return Observable.just(manager.session);
    }
}
