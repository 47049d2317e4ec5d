/*
 * Copies the token from a login response onto the ClientState supplied at construction, and
 * returns that same mutated instance rather than a new one.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.functions.Function;

import com.ixlera.sdk.core.net.api.model.response.LoginResponse;

class AgreementsResponseMapper implements Function<LoginResponse, ClientState> {

    final ClientEmailStep step;
    final ClientState state;

    AgreementsResponseMapper(ClientEmailStep step, ClientState state) {
        this.step = step;
        this.state = state;
    }

    @Override
    public ClientState apply(LoginResponse response) throws Exception {
        return state.setToken(response.getToken());
    }
}
