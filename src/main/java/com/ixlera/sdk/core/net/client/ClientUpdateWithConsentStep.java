/*
 * Second stage of updateClientWithConsents. It sends an OAuth login request built from the client
 * id, contact fields, agreements and attributes. It then writes the returned token onto the
 * ClientState filled by the first stage.
 */
package com.ixlera.sdk.core.net.client;

import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.ixlera.sdk.core.net.api.model.request.OAuthLoginRequest;

class ClientUpdateWithConsentStep implements Function<ClientState, ObservableSource<? extends ClientState>> {

    final ClientNetworkService networkService;
    final String clientId;
    final String email;
    final String firstName;
    final String lastName;
    final String phone;
    final Agreements agreements;
    final Attributes attributes;

    ClientUpdateWithConsentStep(ClientNetworkService clientNetworkService, String clientId, String email, String firstName, String lastName, String phone, Agreements agreements, Attributes attributes) {
        this.networkService = clientNetworkService;
        this.clientId = clientId;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
        this.agreements = agreements;
        this.attributes = attributes;
    }

    @Override
    public ObservableSource<? extends ClientState> apply(ClientState clientState) throws Exception {
        // The request object is rebuilt on every apply from final fields, so repeated
        // subscriptions send identical data. The incoming state is mutated rather than replaced,
        // which keeps its session id.
        return networkService.service.loginWithOAuth(new OAuthLoginRequest(clientId, email, firstName, lastName, phone, agreements, attributes))
                .map(new TokenMapper(this, clientState));
    }
}
