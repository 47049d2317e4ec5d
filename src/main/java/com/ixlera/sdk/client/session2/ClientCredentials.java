/*
 * Carries a client's key and, once they are set, its session id, refresh token and device id.
 * ClientSessionRepository.setDeviceId builds one with the device id as the key and passes it to
 * storage.saveClient.
 */
package com.ixlera.sdk.client.session2;

final public class ClientCredentials {

    private String sessionId;
    private String refreshToken;
    private String clientKey;
    private String deviceId;

    public ClientCredentials(String clientKey) {
        this.clientKey = clientKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * Tests only for null, so an empty string counts as a session id; hasRefreshToken follows the
     * same rule.
     */
    public boolean hasSessionId () {
        return getSessionId() != null;
    }

    public boolean hasRefreshToken() {
        return getRefreshToken() != null;
    }

}
