// Stand-in for Google Analytics (part of Play services, not on Maven Central): keeps, in order, each
// hit it is sent, with the fields set on the tracker; nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new LinkedHashMap<>();
    final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        set("&tid", trackingId);
    }

    /** A value stays on the tracker for every later hit; null removes it. */
    public synchronized void set(String name, String value) {
        if (value == null) {
            fields.remove(name);
        } else {
            fields.put(name, value);
        }
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setAppInstallerId(String installerId) {
        set("&aiid", installerId);
    }

    /** Nothing is sent anywhere, so there is no advertising id to collect. */
    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new LinkedHashMap<>(fields);
        hit.putAll(params);
        hits.add(hit);
    }
}
