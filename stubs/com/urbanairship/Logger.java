// Stand-in for Urban Airship (a push service, not reachable here): its log.
package com.urbanairship;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void info(String message) {
        Log.i("UALib", message);
    }
}
