/*
 * Maps an automatic view-tracking action onto an event. Interactions become custom events with
 * method name screen.interaction, and visits become visited-screen events with no method name;
 * both carry the element id.
 */
package com.ixlera.sdk.event.model.interaction;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

public final class AutoTrackingEvent extends Event {

    private AutoTrackingEvent(String eventType, String methodName, String elementId, TrackerParams params) {
        super(eventType, methodName, elementId, params);
    }

    /**
     * The constructor is private, so this factory is the only way to build one. Any
     * non-interaction type, including null, takes the visited-screen branch.
     */
    public static AutoTrackingEvent create(AutoTrackerEventViewActionType viewActionType, String elementId, TrackerParams params) {
        boolean isInteraction = viewActionType == AutoTrackerEventViewActionType.ViewTrackerEventViewActionTypeInteraction;
        String eventType = isInteraction ? "custom" : "visited-screen";
        String methodName = isInteraction ? "screen.interaction" : null;
        return new AutoTrackingEvent(eventType, methodName, elementId, params);
    }

    public enum AutoTrackerEventViewActionType {
        ViewTrackerEventViewActionTypeInteraction,
        ViewTrackerEventViewActionTypeVisited
    }

}
