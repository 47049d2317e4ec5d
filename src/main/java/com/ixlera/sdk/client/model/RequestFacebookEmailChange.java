/*
 * Immutable request body that Gson writes under the keys email, uuid and deviceId. Unlike
 * RequestEmailChange, it carries no password; the constructor stores the values unchanged.
 */
package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the e-mail change request of a Facebook client.
 */
public final class RequestFacebookEmailChange {

    @SerializedName("email")
    private final String email;
    @SerializedName("uuid")
    private final String uuid;
    @SerializedName("deviceId")
    private final String deviceId;

    public RequestFacebookEmailChange(final String email, final String uuid, final String deviceId) {
        this.email = email;
        this.uuid = uuid;
        this.deviceId = deviceId;
    }
}
