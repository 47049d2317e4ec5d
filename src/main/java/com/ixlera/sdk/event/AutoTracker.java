/*
 * Connects automatic tracking to the app. When auto tracking is enabled at construction, it
 * registers activity callbacks, and those callbacks in turn register fragment callbacks on each
 * fragment manager they see. The callbacks call back here to send visit events for activity and
 * fragment classes. In FINE mode they also attach click and rating bar trackers to the root view.
 */
package com.ixlera.sdk.event;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.model.autotracking.ClickTracker;
import com.ixlera.sdk.event.model.autotracking.RatingBarTracker;
import com.ixlera.sdk.event.model.interaction.AutoTrackingEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoTracker {

    private Application application;

    /**
     * Static, so registrations are shared across AutoTracker instances. Destroyed managers are
     * dropped on the next registration.
     */
    private static List<FragmentManager> registeredManagers = new ArrayList<>();

    protected AutoTracker(Application application) {
        this.application = application;
        // Checked only once, so enabling auto tracking later does not register callbacks for this
        // instance.
        if (Ixlera.settings.tracker.autoTracking.enabled)
            startTracking();
    }

    private void startTracking() {
        registerActivityCallbacks();
    }

    void trackViews(Activity activity) {
        // The decor view is the window's top view, so the trackers cover the whole activity
        // layout.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        trackInputs(rootView);
        trackClicks(rootView);
    }

    private void trackClicks(ViewGroup rootView) {
        ClickTracker clickTracker = new ClickTracker(rootView);
        clickTracker.startTracking();
    }

    void trackFragmentViews(Fragment fragment) {
        ViewGroup rootView = (ViewGroup) fragment.getView();
        trackInputs(rootView);
        trackClicks(rootView);
    }

    void registerFragmentCallbacks(FragmentManager fragmentManager) {
        for (Iterator<FragmentManager> it = registeredManagers.iterator(); it.hasNext(); ) {
            if (it.next().isDestroyed())
                it.remove();
        }
        if (!registeredManagers.contains(fragmentManager)) {
            // The true flag also reports fragments nested in child fragment managers. The contains
            // check keeps a manager from getting a second callback, which would double every visit
            // event.
            fragmentManager.registerFragmentLifecycleCallbacks(new FragmentLifecycleTracker(this), true);
            registeredManagers.add(fragmentManager);
        }
    }

    void trackVisit(Class<?> visitedClass) {
        TrackerParams.Builder builder = new TrackerParams.Builder();
        String className = visitedClass.getName();
        builder.add("autotrackValue", className);
        // The event is built before the exclusion check. An excluded class sends nothing, and a
        // non-excluded one still has to pass Tracker's enabled checks.
        AutoTrackingEvent event = AutoTrackingEvent.create(AutoTrackingEvent.AutoTrackerEventViewActionType.ViewTrackerEventViewActionTypeVisited, className, builder.build());
        if (!Ixlera.settings.tracker.autoTracking.excludedClasses.contains(visitedClass))
            Tracker.send(event);
    }

    private void registerActivityCallbacks() {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));
    }

    private void trackInputs(ViewGroup rootView) {
        RatingBarTracker ratingBarTracker = new RatingBarTracker(rootView);
        ratingBarTracker.startTracking();
    }
}
