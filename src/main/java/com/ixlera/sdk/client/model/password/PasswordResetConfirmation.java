package com.ixlera.sdk.client.model.password;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the password reset confirmation: the new password and the reset code sent by e-mail.
 */
public final class PasswordResetConfirmation {

    @SerializedName("password")
    private final String password;
    @SerializedName("token")
    private final String token;

    public PasswordResetConfirmation(final String password, final String token) {
        this.password = password;
        this.token = token;
    }
}
