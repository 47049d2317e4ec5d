package com.ixlera.sdk.core.settings;

/**
 * <h1>Tracker Settings</h1>
 * Configurable settings for the SDK Tracker.
 */
public class TrackerSettings {

    /**
     * <p>Gets last-known location from available location providers.</p>
     */
    public boolean locationAutomatic = false;

    /**
     * <p>Minimal tracks batch size before triggering auto flush.</p>
     * Default value is 10.
     * Must be an integer in the range (0,100].
     */
    public int minBatchSize = 10;

    /**
     * Maximal tracks batch size.
     * Can be equal to 100 at most.
     * Default value is 100.
     */
    public int maxBatchSize = 100;

    /**
     * Gets the auto flush timeout for client tracks in milliseconds.
     * Must be an integer in the range [50,Integer.MAX_VALUE].
     */
    public int autoFlushTimeout = 5000;

    /**
     * <p>Enables automatic tracking of push notification clicks and push activity.</p>
     */
    public TrackerAutoTrackingSettings autoTracking = new TrackerAutoTrackingSettings();

    /**
     * <p>Enables client declarative tracking.</p>
     */
    public TrackerDeclarativeTrackingSettings tracking = new TrackerDeclarativeTrackingSettings();

    /**
     * Configures maximum amount of time between tracking client event and sending it to the API. <code>5000</code> (5s) is a default delay.
     *
     * @param timeout delay in milliseconds which sets after client event is added to a current batch.
     *                Cannot be smaller than 50.
     */
    public void setAutoFlushTimeout(int timeout) {
        // Only a lower bound is applied: 10 becomes 50, and 20000 is kept. Assigning the public
        // field directly skips this.
        this.autoFlushTimeout = Math.max(timeout, 50);
    }

    /**
     * Configures a threshold (number of events) in queued events after which the events should be send to the API.
     *
     * @param maximumBatchSize maximum number of events in a batch. Has to be greater than 0 and equal or smaller than 100.
     *                         It has to be greater than a minimum number of events in a batch {@link TrackerSettings#setMinimumBatchSize(int)}
     */
    public void setMaximumBatchSize(int maximumBatchSize) {
        // The value is clamped into [1, 100]: 0 becomes 1, and 250 becomes 100. Its relation to
        // minBatchSize is not checked here, and assigning the public field directly skips the
        // clamp.
        this.maxBatchSize = Math.max(maximumBatchSize, 1);
        this.maxBatchSize = Math.min(this.maxBatchSize, 100);
    }

    /**
     * Configures a minimum number of events in a batch. After each event occurrence check if the minimum number of events in a batch is met, if so try to send the events to the API.
     *
     * @param minimumBatchSize minimum number of events in a batch. Has to be greater than 0 and equal or smaller than 100.
     *                         It has to be smaller than maximum batch size {@link TrackerSettings#setMaximumBatchSize(int)}
     */
    public void setMinimumBatchSize(int minimumBatchSize) {
        // The value is clamped into [1, 100]: -5 becomes 1, and 150 becomes 100. It is not
        // compared with maxBatchSize here.
        this.minBatchSize = Math.max(minimumBatchSize, 1);
        this.minBatchSize = Math.min(this.minBatchSize, 100);
    }
}
