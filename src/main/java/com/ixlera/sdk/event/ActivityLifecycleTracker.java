/*
 * Activity callbacks that feed the auto tracker. Each start sends a visit event for the activity
 * class. Each resume hooks the activity's fragment manager and, in FINE mode, attaches view
 * trackers. The remaining callbacks do nothing.
 */
package com.ixlera.sdk.event;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.TrackMode;
import com.ixlera.sdk.core.utils.Logger2;

class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    final AutoTracker autoTracker;

    ActivityLifecycleTracker(AutoTracker autoTracker) {
        this.autoTracker = autoTracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        autoTracker.trackVisit(activity.getClass());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            // The cast throws a ClassCastException for an activity that is not a FragmentActivity;
            // because that is a RuntimeException it is logged and fragment tracking is skipped,
            // while the view tracking below still runs.
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            autoTracker.registerFragmentCallbacks(fragmentManager);
        } catch (RuntimeException e) {
            Logger2.debug("IxleraAutotracking", e.toString());
        }

        // Runs on every resume, so an activity that comes back gets new trackers each time.
        if (Ixlera.settings.tracker.autoTracking.getTrackMode() == TrackMode.FINE) {
            autoTracker.trackViews(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
