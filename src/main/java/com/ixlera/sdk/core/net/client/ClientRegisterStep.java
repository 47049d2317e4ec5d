/*
 * Second stage of updateClientIdentity. It sends a client login request through loginWithClient
 * with the five stored strings in constructor order, then copies the returned token onto the
 * incoming ClientState.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.ixlera.sdk.core.net.api.model.request.ClientLoginRequest;

class ClientRegisterStep implements Function<ClientState, ObservableSource<? extends ClientState>> {

    final ClientNetworkService networkService;
    final String clientId;
    final String clientSecret;
    final String identityToken;
    final String clientSecret1;
    final String sessionId;

    ClientRegisterStep(ClientNetworkService clientNetworkService, String clientId, String clientSecret, String identityToken, String clientSecret1, String sessionId) {
        this.networkService = clientNetworkService;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.identityToken = identityToken;
        this.clientSecret1 = clientSecret1;
        this.sessionId = sessionId;
    }

    @Override
    public ObservableSource<? extends ClientState> apply(ClientState clientState) throws Exception {
        // Argument order matters because ClientLoginRequest takes plain strings: swapping two
        // values here still compiles but puts each value in the other's field.
        return networkService.service.loginWithClient(new ClientLoginRequest(clientId, clientSecret, identityToken, clientSecret1, sessionId))
                .map(new TokenMapper(this, clientState));
    }
}
