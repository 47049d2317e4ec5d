package com.ixlera.sdk.event.model;

import com.ixlera.sdk.event.Event;

import java.util.HashMap;

/**
 * Sent when an anonymous client is recognized; the params are the client's attributes, including
 * the e-mail and custom identifier it was recognized by.
 */
public final class RecognizeClientEvent extends Event {

    public RecognizeClientEvent(HashMap<String, Object> attributes) {
        super("custom", "client.recognize", "RecognizeClient", attributes);
    }

    /**
     * The e-mail the client was recognized by stays; the stored custom e-mail is added only when
     * the attributes hold none.
     */
    @Override
    protected void addCustomEmailParam(String email) {
        if (!params.containsKey("email"))
            super.addCustomEmailParam(email);
    }

    @Override
    protected void addCustomIdentifierParam(String customIdentifier) {
        if (!params.containsKey("customIdentify"))
            super.addCustomIdentifierParam(customIdentifier);
    }
}
