package com.ixlera.sdk.client.model.password;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the password reset request: the e-mail of the account.
 */
public final class PasswordResetRequest {

    @SerializedName("email")
    private final String email;

    public PasswordResetRequest(final String email) {
        this.email = email;
    }
}
