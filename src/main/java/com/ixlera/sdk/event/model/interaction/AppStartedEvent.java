/*
 * Defines the application-started analytics event, passing its label and optional tracker params
 * to Event; the one-argument constructor passes null params.
 */
package com.ixlera.sdk.event.model.interaction;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

public final class AppStartedEvent extends Event {

    public static final String TYPE = "application-started";

    public AppStartedEvent(String label) {
        this(label, null);
    }

    public AppStartedEvent(String label,
                           TrackerParams trackerParams) {
        super(TYPE, label, trackerParams);
    }

}
