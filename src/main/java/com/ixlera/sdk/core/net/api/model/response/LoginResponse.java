/*
 * Holds the token that Gson reads from a login or refresh reply.
 */
package com.ixlera.sdk.core.net.api.model.response;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("token")
    private String token;


    public String getToken() {
        return token;
    }
}
