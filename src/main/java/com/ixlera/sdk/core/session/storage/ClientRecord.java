/*
 * Pairs a Client table row id with the credentials object and exposes the stored columns under
 * column names, each accessor reading or writing a credentials field.
 */
package com.ixlera.sdk.core.session.storage;

import com.ixlera.sdk.client.session2.ClientCredentials;

public class ClientRecord {

    private final long id;
    private final ClientCredentials client;

    public ClientRecord(long id, ClientCredentials client) {
        this.id = id;
        this.client = client;
    }

    public ClientCredentials getClient() {
        return client;
    }

    public void setCustomEmail(String customEmail) {
        // Custom email lives in the session id field, matching the CustomEmail column mapping in
        // ClientCursorMapper.
        this.client.setSessionId(customEmail);
    }

    public String getCustomEmail() {
        return this.client.getSessionId();
    }

    public void setCustomIdentifier(String customIdentifier) {
        this.client.setRefreshToken(customIdentifier);
    }

    public String getCustomIdentifier() {
        return this.client.getRefreshToken();
    }

    public void setLogin(String login) {
        this.client.setDeviceId(login);
    }

    public String getLogin() {
        return this.client.getDeviceId();
    }

    public void setUuid(String uuid) {
        this.client.setClientKey(uuid);
    }

    public String getUuid() {
        return this.client.getClientKey();
    }

    public boolean isAnonymous() {
        // True when a session id, that is a custom email, is present.
        return this.client.hasSessionId();
    }

    public boolean isLoggedIn() {
        return this.client.hasRefreshToken();
    }
}
