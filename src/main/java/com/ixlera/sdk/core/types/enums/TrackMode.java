package com.ixlera.sdk.core.types.enums;

/**
 * <h3>TRACK MODE</h3>
 * <p>SIMPLE tracks screen visits only, FINE also tracks the interactions with the views of each screen.</p>
 */
public enum TrackMode {
    SIMPLE,
    FINE
}
