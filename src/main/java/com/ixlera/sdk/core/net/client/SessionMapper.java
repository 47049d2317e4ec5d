/*
 * Used by ClientStateStep to store the text read from the getPublicKey response as the session id
 * on the flow's ClientState.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.functions.Function;

class SessionMapper implements Function<String, ClientState> {

    final ClientStateStep step;
    final ClientState state;

    SessionMapper(ClientStateStep step, ClientState state) {
        this.step = step;
        this.state = state;
    }

    @Override
    public ClientState apply(String sessionId) throws Exception {
        return state.setSessionId(sessionId);
    }
}
