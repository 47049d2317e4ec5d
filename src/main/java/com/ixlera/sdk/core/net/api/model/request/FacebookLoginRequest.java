/*
 * Gson body shared by the Facebook login and its no-registration variant. The token, key, uuid and
 * device id are always set, while agreements and attributes stay null unless the caller supplies
 * them.
 */
package com.ixlera.sdk.core.net.api.model.request;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;

import java.util.HashMap;

public final class FacebookLoginRequest {

    @SerializedName("facebookToken")
    private final String facebookToken;
    @SerializedName("apiKey")
    private final String apiKey;
    @SerializedName("uuid")
    private final String uuid;
    @SerializedName("deviceId")
    private final String deviceId;

    @SerializedName("agreements")
    private Agreements agreements;
    @SerializedName("attributes")
    private HashMap<String, String> attributes;

    public FacebookLoginRequest(final String facebookToken, final String apiKey, final String uuid, final String deviceId, final Agreements agreements, final Attributes attributes) {
        this.facebookToken = facebookToken;
        this.apiKey = apiKey;
        this.uuid = uuid;
        this.deviceId = deviceId;
        if (agreements != null) {
            this.agreements = agreements;
        }
        // Only the map returned by getProperties is kept, so attributes serialize as a plain
        // string-to-string JSON object rather than as the Attributes type.
        if (attributes != null) {
            this.attributes = attributes.getProperties();
        }
    }
}
