/*
 * Defines the logged-in session event with a caller label; tracker params are optional and default
 * to null.
 */
package com.ixlera.sdk.event.model.session;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

public final class LoggedInEvent extends Event {

    public LoggedInEvent(String label) {
        this(label, null);
    }

    public LoggedInEvent(String label,
                         TrackerParams trackerParams) {
        super("logged-in", label, trackerParams);
    }

}
