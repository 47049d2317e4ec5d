/*
 * Second stage of authenticateClient. It sends an anonymous login request carrying the API key,
 * uuid and device id, then writes the returned token onto the ClientState from the first stage.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.ixlera.sdk.core.net.api.model.request.AnonymousLoginRequest;

class ClientIdentityStep implements Function<ClientState, ObservableSource<? extends ClientState>> {

    final ClientNetworkService networkService;
    final String apiKey;
    final String uuid;
    final String deviceId;

    ClientIdentityStep(ClientNetworkService clientNetworkService, String apiKey, String uuid, String deviceId) {
        this.networkService = clientNetworkService;
        this.apiKey = apiKey;
        this.uuid = uuid;
        this.deviceId = deviceId;
    }

    @Override
    public ObservableSource<? extends ClientState> apply(ClientState clientState) throws Exception {
        // TokenMapper mutates and re-emits the same state object, so the session id stored earlier
        // stays beside the new token.
        return networkService.service.loginAnonymously(new AnonymousLoginRequest(apiKey, uuid, deviceId))
                .map(new TokenMapper(this, clientState));
    }
}
