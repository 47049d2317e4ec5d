package com.ixlera.sdk.client.model.client;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the activation request: the e-mail of the registered account to send the activation code to.
 */
public final class ActivateClient {

    @SerializedName("email")
    private final String email;

    public ActivateClient(final String email) {
        this.email = email;
    }
}
