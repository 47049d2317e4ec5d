package com.ixlera.sdk.client.session2;

import com.ixlera.sdk.core.session.TokenHolder;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;

/**
 * Session state for the client. It is also a TokenHolder, so the same object holds both the token
 * and the API key string.
 */
public interface ClientSessionManager extends TokenHolder {

    String getDeviceId();

    String switchClientId(String clientId);

    void setDeviceId(String deviceId);

    void setSessionId(String sessionId);

    void setRefreshToken(String refreshToken);

    /**
     * Persists the client id change queued by switchClientId.
     */
    void flushPending();

    void clearSession();

    /**
     * Stores the token of a login, with the public key that signs it.
     */
    void saveSession(String jsonWebToken, String publicKey) throws Exception;

    /**
     * Drops what belongs to the client of the current device id, before the id changes.
     */
    void clearDeviceId();

    boolean hasSessionId();

    boolean hasRefreshToken();

    void endSession(ClientSessionEndReason reason);

    String getSessionId();

    String getRefreshToken();
}
