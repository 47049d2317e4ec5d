package com.ixlera.sdk.error.util;

/**
 * Closed range of ints: both ends are included.
 */
public class Range {

    private final int min;
    private final int max;

    public Range(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public boolean contains(int value) {
        return value >= min && value <= max;
    }
}
