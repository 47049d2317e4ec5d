/*
 * Pass-through RxJava map step that saves each ClientState's token and session id in the owner's
 * session store, then emits the same state unchanged.
 */
package com.ixlera.sdk.client;

import com.ixlera.sdk.core.net.client.ClientState;

import io.reactivex.functions.Function;

class SessionUpdateMapperAlt implements Function<ClientState, ClientState> {
    final ClientImpl owner;

    SessionUpdateMapperAlt(ClientImpl owner) {
        this.owner = owner;
    }

    @Override
    public ClientState apply(ClientState clientState) throws Exception {
        owner.store.saveSession(clientState.getToken(), clientState.getSessionId());
        return clientState;
    }
}
