/*
 * Defines the hit-timer event, labelled by a service name, with optional tracker params that
 * default to null in the one-argument form.
 */
package com.ixlera.sdk.event.model.interaction;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

public final class HitTimerEvent extends Event {

    public HitTimerEvent(String serviceName) {
        this(serviceName, null);
    }

    public HitTimerEvent(String serviceName,
                         TrackerParams trackerParams) {
        super("hit-timer", serviceName, trackerParams);
    }

}
