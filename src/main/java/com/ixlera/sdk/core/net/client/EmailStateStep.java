/*
 * Requests the session body and turns it into text with EmailBodyMapper. It sets that text as the
 * session id of the incoming state through EmailSessionMapper, which emits the state onward.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class EmailStateStep implements Function<ClientState, ObservableSource<? extends ClientState>> {

    final ClientNetworkService networkService;

    EmailStateStep(ClientNetworkService clientNetworkService) {
        this.networkService = clientNetworkService;
    }

    @Override
    public ObservableSource<? extends ClientState> apply(ClientState clientState) throws Exception {
        return networkService.service.getSessionBody().map(new EmailBodyMapper(this))
                .map(new EmailSessionMapper(this, clientState));
    }
}
