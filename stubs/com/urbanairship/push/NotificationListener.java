// Stand-in for Urban Airship (a push service, not reachable here): a listener for posted and opened
// notifications. No push reaches this device, so it has nothing to be told.
package com.urbanairship.push;

public interface NotificationListener {
}
