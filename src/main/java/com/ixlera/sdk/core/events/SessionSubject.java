/*
 * Marker type for event senders; it declares no members.
 */
package com.ixlera.sdk.core.events;

public interface SessionSubject {
}
