/*
 * Callback for session events; parameters hold event data by string key.
 */
package com.ixlera.sdk.core.events;

import java.util.HashMap;

public interface SessionListener {
    void onEvent(SessionSubject subject, HashMap<String, Object> parameters);
}
