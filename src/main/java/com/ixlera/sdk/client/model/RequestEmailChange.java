package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the e-mail change request of a client signed in with a password.
 */
public final class RequestEmailChange {

    @SerializedName("email")
    private final String email;
    @SerializedName("password")
    private final String password;
    @SerializedName("uuid")
    private final String uuid;
    @SerializedName("deviceId")
    private final String deviceId;

    public RequestEmailChange(final String email, final String password, final String uuid, final String deviceId) {
        this.email = email;
        this.password = password;
        this.uuid = uuid;
        this.deviceId = deviceId;
    }
}
