/*
 * Second stage of the registerClient flow. It sends a Facebook login request built from the stored
 * constructor arguments plus agreements and attributes. It then copies the returned token onto the
 * ClientState emitted by the first stage.
 */
package com.ixlera.sdk.core.net.client;

import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.ixlera.sdk.core.net.api.model.request.FacebookLoginRequest;

class ClientAgreementsStep implements Function<ClientState, ObservableSource<? extends ClientState>> {

    final ClientNetworkService networkService;
    final String facebookToken;
    final String apiKey;
    final String uuid;
    final String deviceId;
    final Agreements agreements;
    final Attributes attributes;

    ClientAgreementsStep(ClientNetworkService clientNetworkService, String facebookToken, String apiKey, String uuid, String deviceId, Agreements agreements, Attributes attributes) {
        this.networkService = clientNetworkService;
        this.facebookToken = facebookToken;
        this.apiKey = apiKey;
        this.uuid = uuid;
        this.deviceId = deviceId;
        this.agreements = agreements;
        this.attributes = attributes;
    }

    @Override
    public ObservableSource<? extends ClientState> apply(ClientState clientState) throws Exception {
        // The request is rebuilt on each apply from final fields, so every subscription sends the
        // same values. TokenMapper writes into the incoming state, which keeps the session id set
        // earlier.
        return networkService.service.loginWithFacebook(new FacebookLoginRequest(facebookToken, apiKey, uuid, deviceId, agreements, attributes))
                .map(new TokenMapper(this, clientState));
    }
}
