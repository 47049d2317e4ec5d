/*
 * Defines the visited-screen event, labelled by screen name; the one-argument constructor
 * delegates with null tracker params.
 */
package com.ixlera.sdk.event.model.interaction;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

public final class VisitedScreenEvent extends Event {

    public VisitedScreenEvent(String screenName) {
        this(screenName, null);
    }

    public VisitedScreenEvent(String screenName,
                              TrackerParams trackerParams) {
        super("visited-screen", screenName, trackerParams);
    }

}
