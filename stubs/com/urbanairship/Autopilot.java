// Stand-in for Urban Airship (a push service, not reachable here): an app's hook for configuring
// Airship and for the moment it is ready.
package com.urbanairship;

import android.content.Context;

public abstract class Autopilot {
    public abstract void onAirshipReady(UAirship airship);

    public abstract AirshipConfigOptions createAirshipConfigOptions(Context context);
}
