package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the password change: the current and the new password, and the device id.
 */
public final class ChangePasswordPayload {

    @SerializedName("oldPassword")
    private final String oldPassword;
    @SerializedName("password")
    private final String password;
    @SerializedName("deviceId")
    private final String deviceId;

    public ChangePasswordPayload(final String oldPassword, final String password, final String deviceId) {
        this.oldPassword = oldPassword;
        this.password = password;
        this.deviceId = deviceId;
    }
}
