/*
 * Client sex with its wire strings; getSex maps a string back to a constant, falling back to NA,
 * whose value is NOT_SPECIFIED, for unknown or null input.
 */
package com.ixlera.sdk.core.types.model;

/**
 * <h3>Sex</h3>
 * <p>The sex of a client</p>
 */
public enum Sex {

    FEMALE("FEMALE"),
    MALE("MALE"),
    OTHER("OTHER"),
    NA("NOT_SPECIFIED");

    private final String value;

    Sex(String value) {
        this.value = value;
    }

    public static Sex getSex(String sex) {
        for (Sex value : Sex.values()) {
            if (value.getSex().equals(sex)) {
                return value;
            }
        }
        return NA;
    }

    public String getSex() {
        return value;
    }
}
