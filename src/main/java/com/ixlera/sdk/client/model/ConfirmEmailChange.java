package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the e-mail change confirmation: the code from the e-mail and the newsletter agreement.
 */
public final class ConfirmEmailChange {

    @SerializedName("token")
    private final String token;
    @SerializedName("newsletterAgreement")
    private final boolean newsletterAgreement;

    public ConfirmEmailChange(final String token, final boolean newsletterAgreement) {
        this.token = token;
        this.newsletterAgreement = newsletterAgreement;
    }
}
