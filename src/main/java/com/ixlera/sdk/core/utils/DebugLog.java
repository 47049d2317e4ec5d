/*
 * Static switch shared by all callers; it starts false, so nothing is logged until
 * setEnabled(true).
 */
package com.ixlera.sdk.core.utils;

import android.util.Log;

/**
 * Messages for the integrating developer; written to Logcat only while enabled (Ixlera.Builder.ixleraDebugMode).
 */
public class DebugLog {

    private static final String TAG = "Ixlera";

    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    public static void info(String message) {
        // String.valueOf turns a null message into "null" instead of throwing.
        if (enabled)
            Log.i(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        if (enabled)
            Log.e(TAG, String.valueOf(message));
    }

    /**
     * Same as error, including the enabled check.
     */
    public static void logError(String message) {
        error(message);
    }
}
