/*
 * Converts the action strings used by the API into enum constants. getActionType compares each
 * constant's API string exactly and case-sensitively, so "OPEN_APP" gives OPEN_IN_APP, while an
 * unmatched value or null gives UNKNOWN.
 */
package com.ixlera.sdk.injector.net.model;

public enum ActionType {
    DEEP_LINK("DEEP_LINKING"),
    OPEN_URL("OPEN_URL"),
    OPEN_IN_APP("OPEN_APP"),
    UNKNOWN("UNKNOWN");

    private final String name;

    ActionType(String name) {
        this.name = name;
    }


    public String getApiName() {
        return name;
    }

    public static ActionType getActionType(String name) {
        for (ActionType actionType : values()) {
            if (actionType.getApiName().equals(name)) {
                return actionType;
            }
        }
        return UNKNOWN;
    }

}
