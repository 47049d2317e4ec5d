/*
 * Manages the client session by combining two stores. The API key and token are kept in memory and
 * persisted encrypted through ClientStore, while the device, session and refresh identifiers are
 * delegated to ClientSessionRepository. Setting a different API key calls clearToken, and ending a
 * session calls clearToken before notifying SessionEventDispatcher listeners. Instances come from
 * a lazily created singleton.
 */
package com.ixlera.sdk.client.session2;

import com.ixlera.sdk.client.session.store.ClientStore;
import com.ixlera.sdk.client.session.store.ClientStoreImpl;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.events.SessionEventDispatcher;
import com.ixlera.sdk.core.components.events.SessionStateDispatcher;
import com.ixlera.sdk.core.session.AbstractTokenHolder;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.model.Token;

public class ClientSessionManagerImpl extends AbstractTokenHolder implements ClientSessionManager {

    private static ClientSessionManager instance;
    private final ClientSessionRepository sessionRepository;
    private String apiKey;
    private Token token;
    private final ClientStore credentialStore = ClientStoreImpl.getInstance();

    /**
     * The stored token is loaded before setTokenValue runs, so a key mismatch detected there calls
     * clearToken after the token is in place, not before it is read.
     */
    private ClientSessionManagerImpl() {
        token = credentialStore.getToken();
        setTokenValue(Ixlera.getClientApiKey());
        sessionRepository = ClientSessionRepository.getInstance();
    }

    public static ClientSessionManager getInstance() {
        if (instance == null) {
            instance = new ClientSessionManagerImpl();
        }
        return instance;
    }

    @Override
    public String switchClientId(String clientId) {
        return sessionRepository.switchClientId(clientId);
    }

    @Override
    public void endSession(ClientSessionEndReason reason) {
        clearToken();
        SessionEventDispatcher.getInstance().notifyListeners(reason);
    }

    @Override
    public void setToken(Token token) {
        // Updates the in-memory copy and persists it encrypted, so a later instance's constructor
        // reloads it.
        this.token = token;
        credentialStore.saveToken(token);
    }

    @Override
    public boolean hasSessionId() {
        return sessionRepository.hasSessionId();
    }

    @Override
    public void setRefreshToken(String refreshToken) {
        sessionRepository.setRefreshToken(refreshToken);
    }

    @Override
    public boolean hasRefreshToken() {
        return sessionRepository.hasRefreshToken();
    }

    @Override
    public void setTokenValue(String tokenValue) {
        this.apiKey = tokenValue;
        // Nothing is cleared when no key has been saved yet (null). For example, saved "k1" and
        // new "k2" calls clearToken, and the new key is saved in every case.
        String currentKey = credentialStore.getApiKey();

        // a different API key invalidates the stored token
        if (currentKey != null && !currentKey.equals(tokenValue)) {
            clearToken();
        }

        credentialStore.saveApiKey(tokenValue);
    }

    @Override
    public String getDeviceId() {
        return sessionRepository.getDeviceId();
    }

    @Override
    public void setDeviceId(String deviceId) {
        sessionRepository.setDeviceId(deviceId);
    }

    @Override
    public void setSessionId(String sessionId) {
        sessionRepository.setSessionId(sessionId);
    }

    @Override
    public void flushPending() {
        sessionRepository.flushPending();
    }

    @Override
    public void clearSession() {
        // Pending client id changes are written to storage before the dispatcher clears the
        // session state.
        sessionRepository.flushPending();
        SessionStateDispatcher.getInstance().clearSession();
    }

    @Override
    public void saveSession(String jsonWebToken, String publicKey) throws Exception {
        // Any exception from setTokenFromJwt reaches the caller unchanged.
        setTokenFromJwt(jsonWebToken, publicKey);
    }

    @Override
    public void clearDeviceId() {
        sessionRepository.clearDeviceId();
    }

    @Override
    public Token getToken() {
        return token;
    }

    @Override
    public String getTokenString() {
        // Returns the API key, not the Token object, as the token string.
        return apiKey;
    }

    @Override
    public String getSessionId() {
        return sessionRepository.getSessionId();
    }

    @Override
    public String getRefreshToken() {
        return sessionRepository.getRefreshToken();
    }
}
