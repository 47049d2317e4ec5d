/*
 * Enum of event sources, each pairing a constant with the name passed to the API.
 */
package com.ixlera.sdk.event.model;

/**
 * EventTracker source
 */
public enum EventSource {

    MOBILE_APP("MOBILE_APP");

    private final String apiName;

    EventSource(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }
}
