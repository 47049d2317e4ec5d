package com.ixlera.sdk.core.settings;

import com.ixlera.sdk.core.types.enums.TrackMode;

import java.util.HashSet;
import java.util.Set;

/**
 * <h1>Tracker Auto Tracking Settings</h1>
 * Configurable settings for the automatic tracking of screens and views.
 */
public class TrackerAutoTrackingSettings {

    /**
     * <p>Enables the automatic tracking.</p>
     */
    public boolean enabled = true;

    /**
     * <p>Activities, fragments and views of these exact classes are not tracked.</p>
     */
    public Set<Class<?>> excludedClasses = new HashSet<>();

    private TrackMode trackMode = TrackMode.SIMPLE;

    public TrackMode getTrackMode() {
        return trackMode;
    }

    public void setTrackMode(TrackMode trackMode) {
        this.trackMode = trackMode;
    }
}
