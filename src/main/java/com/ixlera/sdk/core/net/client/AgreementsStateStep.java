/*
 * Fetches the session body through the shared login API, reads it as text, and writes it as the
 * session id on the incoming ClientState. It then emits that state to the next flatMap stage.
 */
package com.ixlera.sdk.core.net.client;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class AgreementsStateStep implements Function<ClientState, ObservableSource<? extends ClientState>> {

    final ClientNetworkService networkService;

    AgreementsStateStep(ClientNetworkService clientNetworkService) {
        this.networkService = clientNetworkService;
    }

    @Override
    public ObservableSource<? extends ClientState> apply(ClientState clientState) throws Exception {
        return networkService.service.getSessionBody().map(new AgreementsBodyMapper(this))
                .map(new AgreementsSessionMapper(this, clientState));
    }
}
