// Stand-in for Google Play services (the device's host service, not on Maven Central): the outcome
// of a connection or availability check.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
