// Stand-in for Urban Airship (a push service, not reachable here): takes off with its configuration
// and holds the push manager.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship shared;
    private static Context applicationContext;

    final AirshipConfigOptions options;
    private final PushManager pushManager;

    private UAirship(Application application, AirshipConfigOptions options) {
        this.options = options;
        pushManager = new PushManager(application);
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        applicationContext = application.getApplicationContext();
        // A second take-off replaces the instance here, while the library ignores any take-off
        // after the first.
        shared = new UAirship(application, options);
    }

    public static synchronized UAirship shared() {
        if (shared == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return shared;
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
