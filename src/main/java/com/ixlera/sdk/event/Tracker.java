package com.ixlera.sdk.event;

import android.app.Application;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.model.interaction.AppStartedEvent;

/**
 * The entry point for Tracker methods.
 * <p>
 * Sends information about the events that occurred in the application.
 * An event is a piece of information sent to the API.
 */
public abstract class Tracker {

    private static EventDispatcher dispatcher;
    private static AutoTracker autoTracker;

    private static void sendAppStarted(String origin) {
        AppStartedEventFactory appStartedEventFactory = new AppStartedEventFactory();
        AppStartedEvent appStartedEvent = appStartedEventFactory.createAppStartedEvent("APP_STARTED");
        Tracker.send(appStartedEvent);
    }

    /**
     * Checks if tracking is enabled and supports given type of event.
     *
     * @param event event to be tracked
     * @return true | false - if event can be tracked
     * @hide
     */
    private static boolean isTrackable(Event event) {
        // Every path requires the SDK to be enabled. Auto-tracking events are then gated by the
        // autoTracking setting, and all others by the tracking setting.
        if (!Ixlera.settings.sdk.enabled) {
            return false;
        }
        if (event == null) {
            return false;
        }
        // Compared by exact class name, so a subclass of AutoTrackingEvent is gated by the general
        // tracking flag.
        if (event.getClass().getName().equals("com.ixlera.sdk.event.model.interaction.AutoTrackingEvent")) {
            if (Ixlera.settings.tracker.autoTracking.enabled)
                return true;
        } else {
            if (Ixlera.settings.tracker.tracking.enabled)
                return true;
        }
        return false;
    }

    /**
     * Sends tracked events.
     */
    public static void flush() {
        // Requires init first; dispatcher is null until then.
        dispatcher.flush();
    }

    /**
     * Initiates the tracker. Can be called only once.
     *
     * @param origin origin of this SDK installation; the app started event is sent with a fixed origin
     */
    public static void init(String origin, Application application) {
        // Both fields are only ever set here, so a second call always throws.
        if (dispatcher != null || autoTracker != null)
            throw new ExceptionInInitializerError("Init method can be called only once");

        autoTracker = new AutoTracker(application);
        dispatcher = new EventDispatcher();
        sendAppStarted(origin);
    }

    /**
     * Sends the user action to the Tracker.
     *
     * @param event the event object to send.
     */
    public static void send(Event event) {
        if (!isTrackable(event)) {
            return;
        }
        dispatcher.dispatch(event);
    }

    /**
     * @param customEmail custom email of current session
     */
    public static void setCustomEmail(String customEmail) {
        // The email is stored as the session id; dispatch later sends that id under the "email"
        // param.
        dispatcher.setCustomEmail(customEmail);
    }

    /**
     * Sets a custom identifier of the customer.
     *
     * @param refreshToken custom identifier
     */
    public static void setCustomIdentifier(String refreshToken) {
        // Stored as the refresh token; dispatch later sends it under the "customIdentify" param.
        dispatcher.setCustomIdentifier(refreshToken);
    }

}
