package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the phone update request: the new phone number and the device id.
 */
public final class RequestPhoneUpdate {

    @SerializedName("phone")
    private final String phone;
    @SerializedName("deviceId")
    private final String deviceId;

    public RequestPhoneUpdate(final String phone, final String deviceId) {
        this.phone = phone;
        this.deviceId = deviceId;
    }
}
