/*
 * Mutable holder for the session id and login token gathered by a flow. The setters return this,
 * so map functions can update the state and emit it in one call.
 */
package com.ixlera.sdk.core.net.client;

public class ClientState {

    private String token;
    private String sessionId;

    public ClientState setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {
        return token;
    }

    public ClientState setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getSessionId() {
        return sessionId;
    }
}
