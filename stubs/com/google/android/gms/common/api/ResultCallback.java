// Stand-in for Google Play services (the device's host service, not on Maven Central): receives a
// PendingResult's result.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
