/*
 * Copies the login response token onto the ClientState given at construction and returns that same
 * instance; a null token is stored as it is.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.functions.Function;

import com.ixlera.sdk.core.net.api.model.response.LoginResponse;

class EmailResponseMapper implements Function<LoginResponse, ClientState> {

    final ClientUpdateWithConsentStep step;
    final ClientState state;

    EmailResponseMapper(ClientUpdateWithConsentStep step, ClientState state) {
        this.step = step;
        this.state = state;
    }

    @Override
    public ClientState apply(LoginResponse response) throws Exception {
        return state.setToken(response.getToken());
    }
}
