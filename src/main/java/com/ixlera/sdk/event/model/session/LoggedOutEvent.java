/*
 * Defines the logged-out session event with a caller label; the one-argument constructor passes
 * null tracker params.
 */
package com.ixlera.sdk.event.model.session;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

public final class LoggedOutEvent extends Event {

    public LoggedOutEvent(String label) {
        this(label, null);
    }

    public LoggedOutEvent(String label,
                          TrackerParams trackerParams) {
        super("logged-out", label, trackerParams);
    }

}
