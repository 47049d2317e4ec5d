/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.ixlera.sdk.event;

class EventConstants {
}
