package com.ixlera.sdk.event.model.autotracking;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixlera.sdk.core.utils.Logger2;
import com.ixlera.sdk.event.TrackerParams;

import java.util.ArrayList;

public class ClickTracker extends ViewTrackerBase {

    /**
     * Per tracker, so ids recorded by this tracker stay excluded for its lifetime; a view whose
     * id matches one this tracker has seen before is not tracked again.
     */
    private ArrayList<Integer> visitedIds = new ArrayList<>();
    private ViewGroup root;
    private ArrayList<TrackedView> trackedViews;

    /**
     * Constructor used for specifying root view.
     *
     * @param root The root view to start tracking from.
     */
    public ClickTracker(ViewGroup root) {
        this.root = root;
    }

    /**
     * Send auto tracking event for provided view.
     *
     * @param v           View to track
     * @param screenClass name of a screen the interaction with occurred
     */
    void trackClick(View v, String screenClass) {
        TrackerParams.Builder builder = new TrackerParams.Builder();

        // getResourceEntryName throws for views without a resource id, which are then reported as
        // "unknown".
        try {
            builder.add(
                    "viewId",
                    v.getContext().getResources().getResourceEntryName(v.getId())
            );
        } catch (Resources.NotFoundException exception) {
            builder.add("viewId", "unknown");
        }

        builder.add("viewScreen", screenClass);
        builder.add("viewType", v.getClass().getSimpleName());
        // Exclusion is checked against the context class, that is the screen, not the view class.
        this.sendAutoTrackingEvent(v.getContext().getClass(), "click", builder);
    }

    /**
     * Traverse through root view and get all of it's clickable views.
     * Clickable views without an id, or whose ids were not visited yet, are added to the tracked views.
     *
     * @param root    root view of current screen
     * @param visited already visited ids
     */
    private void collectClickableViews(ViewGroup root, ArrayList<Integer> visited) {
        if (root == null) {
            return;
        }
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = root.getChildAt(i);
            if (v instanceof ViewGroup) {
                // AdapterView rejects setOnClickListener with a RuntimeException, so it is never
                // wrapped itself.
                if (v.isClickable() && !(v instanceof AdapterView)
                        && (v.getId() == View.NO_ID || !visited.contains(v.getId()))) {
                    visited.add(v.getId());
                    trackedViews.add(new TrackedView(false, v));
                }
                // AdapterViews themselves are not tracked, but their children are still traversed.
                collectClickableViews((ViewGroup) v, visited);
            } else {
                // Leaf views: EditText is left out even when clickable.
                if (v != null
                        && v.isClickable()
                        && !(v instanceof EditText)
                        && (v.getId() == View.NO_ID || !visited.contains(v.getId()))) {
                    visited.add(v.getId());
                    trackedViews.add(new TrackedView(false, v));
                }
            }
        }
    }

    /**
     * Attach wrapped click listeners to collected click views.
     * Run {@link #trackClick(View, String)} after click on this view.
     */
    public void attachClickListeners() {
        for (TrackedView trackedView : trackedViews) {
            View v = trackedView.getView();
            // Only unwrapped views are processed, so calling this again never wraps a listener
            // twice. Requires startTracking first, since trackedViews is null until then.
            if (trackedView.isAttached() == false) {
                View.OnClickListener originalListener = this.findClickListener(trackedView.getView());
                if (originalListener instanceof ClickListenerWrapper) {
                    continue;
                }
                try {
                    // The found listener goes into the wrapper so the app's handler still runs; if
                    // this throws, the view stays unattached and the error is logged.
                    v.setOnClickListener(new ClickListenerWrapper(this, originalListener));
                    trackedView.setAttached(true);
                } catch (RuntimeException re) {
                    Logger2.log("IxleraAutotracking", re.toString());
                }
            }
        }
    }

    /**
     * Collect all clickable views of provided root views and attach it's wrapped click listener.
     */
    public void startTracking() {
        // A fresh list on every call, while visitedIds keeps excluding views this tracker collected
        // earlier.
        trackedViews = new ArrayList<>();
        this.collectClickableViews(root, visitedIds);
        this.attachClickListeners();
    }

}
