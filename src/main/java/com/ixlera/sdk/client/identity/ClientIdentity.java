/*
 * Hands out one lazily created settings object, typed as IdentityProvider, whose getBaseUrl
 * returns a stored value and whose clone delegates to the superclass.
 */
package com.ixlera.sdk.client.identity;

import com.ixlera.sdk.core.config.DefaultSdkSettings;

/**
 * Singleton settings that keep the base URL read once from the default settings.
 */

public class ClientIdentity extends DefaultSdkSettings implements IdentityProvider {

    private static ClientIdentity instance;
    /**
     * Initialised after the superclass constructor by calling the inherited getBaseUrl explicitly,
     * not the override below, so later reads return this snapshot.
     */
    private String clientId = super.getBaseUrl();

    private ClientIdentity() {
        // empty
    }

    public static IdentityProvider getInstance() {
        if (instance == null) {
            instance = new ClientIdentity();
        }
        return instance;
    }

    @Override
    public String getBaseUrl() {
        return this.clientId;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
