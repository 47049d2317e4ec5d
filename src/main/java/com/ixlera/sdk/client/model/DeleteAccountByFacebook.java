/*
 * Immutable request body whose three values Gson writes under the keys facebookToken, uuid and
 * deviceId. The constructor stores them unchanged, and the class has no getters or setters.
 */
package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the deletion of a Facebook client account.
 */
public final class DeleteAccountByFacebook {

    @SerializedName("facebookToken")
    private final String facebookToken;
    @SerializedName("uuid")
    private final String uuid;
    @SerializedName("deviceId")
    private final String deviceId;

    public DeleteAccountByFacebook(final String facebookToken, final String uuid, final String deviceId) {
        this.facebookToken = facebookToken;
        this.uuid = uuid;
        this.deviceId = deviceId;
    }
}
