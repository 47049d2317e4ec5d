package com.ixlera.sdk.event.model.autotracking;

import android.widget.RatingBar;

/**
 * RatingChangeListenerWrapper is wrapping any existing rating change listeners to track them.
 */
class RatingChangeListenerWrapper implements RatingBar.OnRatingBarChangeListener {

    /**
     * The listener found on the RatingBar when it was wrapped; null if it had none.
     */
    final RatingBarTracker tracker;
    final RatingBar.OnRatingBarChangeListener wrappedListener;

    /**
     * Constructor for wrapping rating bars' listeners.
     *
     * @param tracker  tracker assigned to current rating bar tracker object.
     * @param listener listener which is attached to ratingBars.
     */
    RatingChangeListenerWrapper(RatingBarTracker tracker, RatingBar.OnRatingBarChangeListener listener) {
        this.tracker = tracker;
        wrappedListener = listener;
    }

    /**
     * Callback method to be invoked when the rating changed.
     * Send tracking event through tracker object.
     *
     * @param ratingBar  The RatingBar whose rating has changed.
     * @param rating     The current rating. This will be in the range 0..numStars.
     * @param fromUser   True if the rating change was initiated by a user's touch gesture or arrow key/horizontal trackbar movement.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Tracking happens before the original listener and also for programmatic changes;
        // fromUser is passed on so the two can be told apart.
        tracker.trackRatingChange(
                ratingBar,
                ratingBar.getContext().getClass().getName(),
                rating, fromUser
        );
        // With no original listener, only the tracking event is sent.
        if (wrappedListener != null) {
            wrappedListener.onRatingChanged(ratingBar, rating, fromUser);
        }
    }
}
