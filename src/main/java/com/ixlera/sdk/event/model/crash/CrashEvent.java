package com.ixlera.sdk.event.model.crash;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

/**
 * Reports an application crash; the label names the exception and the params carry its details.
 */
public final class CrashEvent extends Event {

    public CrashEvent(String label, TrackerParams params) {
        super("client.applicationCrashed", label, params);
    }
}
