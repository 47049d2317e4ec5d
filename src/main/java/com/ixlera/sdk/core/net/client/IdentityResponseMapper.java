/*
 * Takes a login response and stores its token on the ClientState fixed at construction. It emits
 * that instance, so the session id set earlier is kept.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.functions.Function;

import com.ixlera.sdk.core.net.api.model.response.LoginResponse;

class IdentityResponseMapper implements Function<LoginResponse, ClientState> {

    final ClientAgreementsStep step;
    final ClientState state;

    IdentityResponseMapper(ClientAgreementsStep step, ClientState state) {
        this.step = step;
        this.state = state;
    }

    @Override
    public ClientState apply(LoginResponse response) throws Exception {
        return state.setToken(response.getToken());
    }
}
