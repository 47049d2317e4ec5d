package com.ixlera.sdk.client.model.client;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the deletion of the signed-in client account: its password.
 */
public final class DeleteClientPayload {

    @SerializedName("password")
    private final String password;

    public DeleteClientPayload(final String password) {
        this.password = password;
    }
}
