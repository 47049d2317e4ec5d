/*
 * Maps a login response to the ClientState held since construction by writing the response token
 * into it. The returned object is that same instance.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.functions.Function;

import com.ixlera.sdk.core.net.api.model.response.LoginResponse;

class RegisterResponseMapper implements Function<LoginResponse, ClientState> {

    final ClientIdentityStep step;
    final ClientState state;

    RegisterResponseMapper(ClientIdentityStep step, ClientState state) {
        this.step = step;
        this.state = state;
    }

    @Override
    public ClientState apply(LoginResponse response) throws Exception {
        return state.setToken(response.getToken());
    }
}
