/*
 * RxJava map step that turns an emitted ClientSessionManager into its Token, throwing
 * NoTokenException when the token is null so the stream ends with an error.
 */
package com.ixlera.sdk.client;

import com.ixlera.sdk.client.model.NoTokenException;
import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.core.types.model.Token;

import io.reactivex.functions.Function;

class NoTokenMapperAlt implements Function<ClientSessionManager, Token> {
    final ClientImpl owner;

    NoTokenMapperAlt(ClientImpl owner) {
        this.owner = owner;
    }

    @Override
    public Token apply(ClientSessionManager sessionManager) throws Exception {
        Token token = sessionManager.getToken();
        if (token == null) {
            throw new NoTokenException();
        }
        return token;
    }
}
