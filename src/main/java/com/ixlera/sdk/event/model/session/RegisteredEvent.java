/*
 * Defines the registered session event with a caller label and optional tracker params, which are
 * null when the short constructor is used.
 */
package com.ixlera.sdk.event.model.session;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

public final class RegisteredEvent extends Event {

    public RegisteredEvent(String label) {
        this(label, null);
    }

    public RegisteredEvent(String label,
                           TrackerParams trackerParams) {
        super("registered", label, trackerParams);
    }

}
