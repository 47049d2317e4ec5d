/*
 * Second stage of updateClientEmail. It sends a Facebook login request through
 * loginWithFacebookNoRegistration and stores the returned token on the incoming ClientState.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.ixlera.sdk.core.net.api.model.request.FacebookLoginRequest;

class ClientEmailStep implements Function<ClientState, ObservableSource<? extends ClientState>> {

    final ClientNetworkService networkService;
    final String facebookToken;
    final String apiKey;
    final String uuid;
    final String deviceId;

    ClientEmailStep(ClientNetworkService clientNetworkService, String facebookToken, String apiKey, String uuid, String deviceId) {
        this.networkService = clientNetworkService;
        this.facebookToken = facebookToken;
        this.apiKey = apiKey;
        this.uuid = uuid;
        this.deviceId = deviceId;
    }

    @Override
    public ObservableSource<? extends ClientState> apply(ClientState clientState) throws Exception {
        // Agreements and attributes are passed as null here. ClientAgreementsStep sends the same
        // request type with both values filled, through loginWithFacebook instead.
        return networkService.service.loginWithFacebookNoRegistration(new FacebookLoginRequest(facebookToken, apiKey, uuid, deviceId, null, null))
                .map(new TokenMapper(this, clientState));
    }
}
