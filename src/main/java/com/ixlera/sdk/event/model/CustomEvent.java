package com.ixlera.sdk.event.model;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

/**
 * Custom Event class
 * Use this Event type to track any user interactions performed in your app,
 * e.g. “clicked registration button”, “clicked an image” ...
 */

public final class CustomEvent extends Event {

    /**
     * Instantiates a new Custom event.
     *
     * @param action the action
     * @param label  the label
     */
    public CustomEvent(String action, String label) {
        // Delegates with null params, so the event gets the fixed "custom" type and only action
        // and label.
        this(action, label, null);
    }

    /**
     * Instantiates a new Custom event.
     *
     * @param action the action
     * @param label  the label
     * @param params the params {@link TrackerParams}
     */
    public CustomEvent(String action, String label, TrackerParams params) {
        super("custom", action, label, params);
    }

    /**
     * Lets callers supply their own event type instead of "custom"; all four values go to Event
     * unchanged.
     */
    public CustomEvent(String type, String action, String label, TrackerParams params) {
        super(type, action, label, params);
    }

}
