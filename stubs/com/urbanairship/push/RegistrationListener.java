// Stand-in for Urban Airship (a push service, not reachable here): a listener for channel
// registration. The channel is made at take-off, before any listener is added.
package com.urbanairship.push;

public interface RegistrationListener {
}
