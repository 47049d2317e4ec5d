package com.ixlera.sdk.event.model.autotracking;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.ixlera.sdk.event.TrackerParams;

import java.util.ArrayList;

public class RatingBarTracker extends ViewTrackerBase {

    /**
     * Both lists belong to this tracker, so a bar collected from its root is skipped by later
     * calls on it, and the collected bars are released together with the tracker.
     */
    private ArrayList<RatingBar> ratingBars = new ArrayList<>();
    private ArrayList<TrackedView> trackedViews = new ArrayList<>();
    private ViewGroup root;

    public RatingBarTracker(ViewGroup root) {
        this.root = root;
    }

    /**
     * Send auto tracking event for provided rating view.
     *
     * @param view        View to track
     * @param screenClass name of a screen the interaction with occurred
     * @param rating      selected rate value
     * @param fromUser    check if user set given rate
     */
    final void trackRatingChange(View view, String screenClass, float rating, boolean fromUser) {
        TrackerParams.Builder builder = new TrackerParams.Builder();

        try {
            builder.add(
                    "viewId",
                    view.getContext().getResources().getResourceEntryName(view.getId())
            );
        } catch (Resources.NotFoundException exception) {
            builder.add("viewId", "unknown");
        }

        builder.add("viewScreen", screenClass);
        builder.add("viewType", view.getClass().getSimpleName());
        // A float between 0 and numStars, e.g. 3.5 on a five-star bar with half-star steps.
        builder.add("rating", rating);
        builder.add("fromUser", fromUser);

        sendAutoTrackingEvent(
                view.getContext().getClass(),
                "selected",
                builder
        );
    }

    /**
     * Traverse through root view and get all of it's rating views.
     * Rating bars not visited yet are added to the tracked views.
     *
     * @param root    root view
     * @param visited already visited rating bars
     */
    private void collectRatingBars(ViewGroup root, ArrayList<RatingBar> visited) {
        if (root == null) {
            return;
        }
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = root.getChildAt(i);
            // ViewGroups are only descended into, never tracked; a RatingBar is not a ViewGroup,
            // so it is always reached in the else branch.
            if (v instanceof ViewGroup) {
                collectRatingBars((ViewGroup) v, visited);
            } else {
                // Deduplicates by instance, not by id, so separate bars with the same id are each
                // tracked.
                if (v instanceof RatingBar && !visited.contains(v)) {
                    visited.add((RatingBar) v);
                    this.trackedViews.add(new TrackedView(false, v));
                }
            }
        }
    }

    /**
     * Get ratings and attach listeners to them.
     */
    public void attachRatingListeners() {
        // Iterates this tracker's list, so bars collected earlier are revisited; the
        // attached flag keeps them from being wrapped twice.
        for (TrackedView trackedView : trackedViews) {
            RatingBar ratingBar = (RatingBar) trackedView.getView();
            if (trackedView.isAttached() == false) {
                // The existing listener is available through a public getter, so no reflection is
                // needed here, unlike for click listeners.
                RatingBar.OnRatingBarChangeListener originalListener = ratingBar.getOnRatingBarChangeListener();
                if (originalListener instanceof RatingChangeListenerWrapper) {
                    continue;
                }
                ratingBar.setOnRatingBarChangeListener(new RatingChangeListenerWrapper(this, originalListener));
                trackedView.setAttached(true);
            }
        }
    }

    /**
     * Collect all rating bars under the root view and attach wrapped listeners to them.
     * Any rating change on those views will be tracked.
     */
    public void startTracking() {
        this.collectRatingBars(root, ratingBars);
        this.attachRatingListeners();
    }

}
