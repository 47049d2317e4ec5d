/*
 * Holds the issuer, message type and content type strings that Gson reads from a push payload.
 * Each call to a type getter converts its stored string into an enum value by API-name lookup.
 */
package com.ixlera.sdk.injector.net.model.push.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.model.ContentType;
import com.ixlera.sdk.injector.net.model.MessageType;

public class IxleraData {

    @SerializedName("issuer")
    protected String issuer;
    @SerializedName("messageType")
    protected String messageType;
    @SerializedName("contentType")
    protected String contentType;

    public ContentType getContentType() {
        return ContentType.getByApiName(contentType);
    }

    public String getIssuer() {
        return issuer;
    }

    public MessageType getMessageType() {
        return MessageType.getByApiName(messageType);
    }
}
