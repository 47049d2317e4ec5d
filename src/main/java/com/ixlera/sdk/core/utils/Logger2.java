package com.ixlera.sdk.core.utils;

import android.util.Log;

/**
 * Internal log; the tag is a String or the object that logs (its class name is used).
 */
public class Logger2 {

    public static void log(Object tag, String message) {
        Log.i(tagOf(tag), String.valueOf(message));
    }

    public static void debug(Object tag, String message) {
        Log.d(tagOf(tag), String.valueOf(message));
    }

    public static void error(Object tag, String message) {
        Log.e(tagOf(tag), String.valueOf(message));
    }

    private static String tagOf(Object tag) {
        if (tag instanceof String)
            return (String) tag;
        return tag == null ? "Ixlera" : tag.getClass().getSimpleName();
    }
}
