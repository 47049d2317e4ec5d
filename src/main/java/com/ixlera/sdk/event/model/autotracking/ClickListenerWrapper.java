package com.ixlera.sdk.event.model.autotracking;

import android.view.View;

/**
 * ClickListenerWrapper is wrapping any existing click listeners.
 */
class ClickListenerWrapper implements View.OnClickListener {

    final ClickTracker tracker;
    final View.OnClickListener wrappedListener;

    /**
     * Constructor used to specify wrapped click listener.
     *
     * @param tracker  ClickTracker to send tracking event through.
     * @param listener custom click listener if the view has one
     */
    ClickListenerWrapper(ClickTracker tracker, View.OnClickListener listener) {
        this.tracker = tracker;
        wrappedListener = listener;
    }

    /**
     * Override a listener's onClick, call tracker's autotracking method and original View.onClickListener's onClick.
     *
     * @param v view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Tracks before calling the app's listener, so the event is sent even if that listener
        // throws; the screen name is the context's class name.
        tracker.trackClick(
                v,
                v.getContext().getClass().getName()
        );
        // A view that had no listener before wrapping is still tracked, with nothing else run.
        if (wrappedListener != null) {
            wrappedListener.onClick(v);
        }
    }
}
