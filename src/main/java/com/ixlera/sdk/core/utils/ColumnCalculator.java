/*
 * Counts how many items of a width plus non-negative margin fit the available width, never fewer
 * than one.
 */
package com.ixlera.sdk.core.utils;

public class ColumnCalculator {

    public static int calculateColumns(float width, float availableWidth, float margin) {
        int columns = (int)availableWidth/(int)(width + Math.max(0, margin));
        if(columns==0) {
            columns++;
        }
        return columns;
    }
}
