/*
 * Defines the shared event with a caller label and optional tracker params, which the one-argument
 * constructor sets to null.
 */
package com.ixlera.sdk.event.model.interaction;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

public final class SharedEvent extends Event {

    public SharedEvent(String label) {
        this(label, null);
    }

    public SharedEvent(String label,
                       TrackerParams trackerParams) {
        super("shared", label, trackerParams);
    }
}
