package com.ixlera.sdk.core.net.client;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * First stage of every login flow. It fills the session id from the session body before the login
 * request runs.
 */
class ClientStateStep implements Function<ClientState, ObservableSource<? extends ClientState>> {

    final ClientNetworkService networkService;

    ClientStateStep(ClientNetworkService clientNetworkService) {
        this.networkService = clientNetworkService;
    }

    @Override
    public ObservableSource<? extends ClientState> apply(ClientState clientState) throws Exception {
        return networkService.service.getPublicKey().map(new BodyToStringMapper(this))
                .map(new SessionMapper(this, clientState));
    }
}
