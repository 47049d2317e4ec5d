/*
 * Final mapper shared by the five login steps. It writes the response token into the ClientState
 * received from the first stage and returns it.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.functions.Function;

import com.ixlera.sdk.core.net.api.model.response.LoginResponse;

class TokenMapper implements Function<LoginResponse, ClientState> {

    /**
     * Typed as a generic Function, so any of the step classes can be passed in.
     */
    final Function<ClientState, ?> step;
    final ClientState state;

    TokenMapper(Function<ClientState, ?> step, ClientState state) {
        this.step = step;
        this.state = state;
    }

    @Override
    public ClientState apply(LoginResponse response) throws Exception {
        return state.setToken(response.getToken());
    }
}
