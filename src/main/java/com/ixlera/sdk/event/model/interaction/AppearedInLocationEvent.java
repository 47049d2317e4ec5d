/*
 * Builds an appeared-in-location event for a zone tag. It stores the latitude and longitude under
 * reserved keys in the inherited params map, after checking that those keys are not already
 * present.
 */
package com.ixlera.sdk.event.model.interaction;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

public final class AppearedInLocationEvent extends Event {
    public AppearedInLocationEvent(String zoneTag,
                                   double lat,
                                   double lon) {
        this(zoneTag, lat, lon, null);
    }

    public AppearedInLocationEvent(String zoneTag,
                                   double lat,
                                   double lon,
                                   TrackerParams trackerParams) {
        super("appeared-in-location", zoneTag, trackerParams);
        // Checks params as left by the Event constructor. A key named lat or lon there throws
        // IllegalArgumentException instead of being silently overwritten by the coordinates below.
        for (Params p : Params.values()) {
            if (this.params.containsKey(p.getKeyName())) {
                throw new IllegalArgumentException("Param key: " + p + " is reserved for this type of event. Please choose different key name.");
            }
        }
        this.params.put(Params.LAT.getKeyName(), lat);
        this.params.put(Params.LON.getKeyName(), lon);
    }

    private enum Params {
        LAT("lat"), LON("lon");

        private final String keyName;

        Params(String keyName) {
            this.keyName = keyName;
        }

        public String getKeyName() {
            return keyName;
        }
    }
}
