/*
 * Writes the text read from the session body into the session id of the held ClientState, then
 * emits that same mutated object.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.functions.Function;

class EmailSessionMapper implements Function<String, ClientState> {

    final EmailStateStep step;
    final ClientState state;

    EmailSessionMapper(EmailStateStep step, ClientState state) {
        this.step = step;
        this.state = state;
    }

    @Override
    public ClientState apply(String sessionId) throws Exception {
        return state.setSessionId(sessionId);
    }
}
