/*
 * Keeps the client API key and token in the preferences inherited from AbstractPreferences. Each
 * value is encrypted with CryptoUtils before it is written and decrypted on read, and the token is
 * first turned into JSON with the inherited gson. Instances come from a lazily created singleton.
 */
package com.ixlera.sdk.client.session.store;

import com.ixlera.sdk.core.session.prefs.AbstractPreferences;
import com.ixlera.sdk.core.types.model.Token;
import com.ixlera.sdk.core.utils.CryptoUtils;

public class ClientStoreImpl extends AbstractPreferences implements ClientStore {

    private static final String TOKEN_ENCRYPT = "client_token";
    private static final String API_KEY_ENCRYPT = "client_api_key";

    private static ClientStore instance;

    private ClientStoreImpl() {
    }

    public static ClientStore getInstance() {
        if (instance == null) {
            instance = new ClientStoreImpl();
        }
        return instance;
    }

    @Override
    public void saveToken(Token token) {
        // Serializes, then encrypts; getToken undoes these steps in reverse order, decrypting
        // before parsing.
        String encJson = CryptoUtils.encrypt(gson.toJson(token));
        preferences.edit().putString(TOKEN_ENCRYPT, encJson).apply();
    }

    @Override
    public void saveApiKey(String apiKey) {
        apiKey = CryptoUtils.encrypt(apiKey);
        preferences.edit().putString(API_KEY_ENCRYPT, apiKey).apply();
    }

    @Override
    public String getApiKey() {
        // A missing entry is read as null, and that null is what goes to decrypt.
        return CryptoUtils.decrypt(preferences.getString(API_KEY_ENCRYPT, null));
    }

    @Override
    public Token getToken() {
        String json = CryptoUtils.decrypt(preferences.getString(TOKEN_ENCRYPT, null));
        return gson.fromJson(json, Token.class);
    }

}
