package com.ixlera.sdk.event.model.autotracking;

import android.util.Log;
import android.view.View;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.interaction.AutoTrackingEvent;

import java.lang.reflect.Field;

public abstract class ViewTrackerBase {

    /**
     * Find click listener of a view using reflection.
     *
     * @param v View we want to get the listener from.
     * @return View's click listener if exists, null otherwise.
     */
    protected View.OnClickListener findClickListener(View v) {

        // The default message covers ClassNotFoundException, whose catch block leaves it
        // unchanged.
        String log = "Class Not Found.";

        try {
            Class<?> viewClass = Class.forName("android.view.View");

            Field listenerInfoField;
            // Reads the private mListenerInfo field of View; a platform without it ends in
            // NoSuchFieldException.
            listenerInfoField = viewClass.getDeclaredField("mListenerInfo");

            Object listenerInfo = null;
            if (listenerInfoField != null) {
                listenerInfoField.setAccessible(true);
                // A view that never had a listener set yields null here, and the method then
                // returns null.
                listenerInfo = listenerInfoField.get(v);
            }

            Field clickListenerField;
            // Nested class that holds the view's listeners, including mOnClickListener.
            Class<?> viewClassInfo = Class.forName("android.view.View$ListenerInfo");
            clickListenerField = viewClassInfo.getDeclaredField("mOnClickListener");

            View.OnClickListener originalClickListener = null;

            if (clickListenerField != null && listenerInfo != null) {
                originalClickListener = (View.OnClickListener) clickListenerField.get(listenerInfo);
            }
            return originalClickListener;
        } catch (NoSuchFieldException e) {
            log = "No Such Field.";
        } catch (IllegalAccessException e) {
            log = "Illegal Access.";
        } catch (ClassNotFoundException e) {
        }
        // Every failure path logs one of three messages and returns null, so callers must accept a
        // missing listener.
        Log.e("Reflection", log);
        return null;
    }

    /**
     * Sends an auto tracking event with given parameters and view class.
     *
     * @param viewClass class of view that an interaction with occurred.
     * @param action    action name.
     * @param builder   builder with view's parameters.
     */
    protected void sendAutoTrackingEvent(Class<?> viewClass, String action, TrackerParams.Builder builder) {
        builder.add("viewInteraction", action);
        AutoTrackingEvent event = AutoTrackingEvent.create(
                AutoTrackingEvent.AutoTrackerEventViewActionType.ViewTrackerEventViewActionTypeInteraction, action,
                builder.build()
        );
        // The event is built either way but sent only when the screen's context class is not
        // excluded in the auto-tracking settings.
        if (!Ixlera.settings.tracker.autoTracking.excludedClasses.contains(viewClass)) {
            Tracker.send(event);
        }
    }
}
