/*
 * Fragment callbacks that the auto tracker registers on each fragment manager. Only the resumed
 * callback does work; the others just call the superclass.
 */
package com.ixlera.sdk.event;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.TrackMode;

class FragmentLifecycleTracker extends FragmentManager.FragmentLifecycleCallbacks {

    final AutoTracker autoTracker;

    FragmentLifecycleTracker(AutoTracker autoTracker) {
        this.autoTracker = autoTracker;
    }

    @Override
    public void onFragmentStarted(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentStarted(fragmentManager, fragment);
    }

    @Override
    public void onFragmentResumed(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentResumed(fragmentManager, fragment);
        // Fires on every resume, so returning to a fragment sends another visit. In FINE mode,
        // trackers are attached to the fragment's root view, which is cast to ViewGroup.
        autoTracker.trackVisit(fragment.getClass());
        if (Ixlera.settings.tracker.autoTracking.getTrackMode() == TrackMode.FINE) {
            autoTracker.trackFragmentViews(fragment);
        }
    }

    @Override
    public void onFragmentStopped(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentStopped(fragmentManager, fragment);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fragmentManager, Fragment fragment) {
        super.onFragmentDestroyed(fragmentManager, fragment);
    }
}
