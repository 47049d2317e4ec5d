/*
 * Persists and returns the client's API key and session token.
 */
package com.ixlera.sdk.client.session.store;

import com.ixlera.sdk.core.types.model.Token;

public interface ClientStore {

    void saveToken(Token token);

    void saveApiKey(String apiKey);

    String getApiKey();

    Token getToken();
}
