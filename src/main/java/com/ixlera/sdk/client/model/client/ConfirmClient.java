package com.ixlera.sdk.client.model.client;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the account confirmation: the activation code.
 */
public final class ConfirmClient {

    @SerializedName("token")
    private final String token;

    public ConfirmClient(final String token) {
        this.token = token;
    }
}
