package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the phone update confirmation: the phone number, the code sent to it, the device id and
 * the SMS agreement (omitted when null).
 */
public final class ConfirmPhoneUpdate {

    @SerializedName("phone")
    private final String phone;
    @SerializedName("confirmationCode")
    private final String confirmationCode;
    @SerializedName("deviceId")
    private final String deviceId;
    @SerializedName("smsAgreement")
    private final Boolean smsAgreement;

    public ConfirmPhoneUpdate(final String phone, final String confirmationCode, final String deviceId, final Boolean smsAgreement) {
        this.phone = phone;
        this.confirmationCode = confirmationCode;
        this.deviceId = deviceId;
        this.smsAgreement = smsAgreement;
    }
}
