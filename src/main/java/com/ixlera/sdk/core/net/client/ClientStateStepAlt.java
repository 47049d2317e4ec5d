/*
 * Fetches the session body and reads it as text with BodyStringMapper. It stores that text as the
 * session id on the incoming state via SessionStringMapper and emits that same object.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class ClientStateStepAlt implements Function<ClientState, ObservableSource<? extends ClientState>> {

    final ClientNetworkService networkService;

    ClientStateStepAlt(ClientNetworkService clientNetworkService) {
        this.networkService = clientNetworkService;
    }

    @Override
    public ObservableSource<? extends ClientState> apply(ClientState clientState) throws Exception {
        return networkService.service.getSessionBody().map(new BodyStringMapper(this))
                .map(new SessionStringMapper(this, clientState));
    }
}
