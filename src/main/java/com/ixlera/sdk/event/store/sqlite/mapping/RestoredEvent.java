package com.ixlera.sdk.event.store.sqlite.mapping;

import com.ixlera.sdk.event.Event;

import java.util.Date;
import java.util.HashMap;

/**
 * Event rebuilt from stored fields; client params and time are set after the base constructor.
 */
class RestoredEvent extends Event {

    RestoredEvent(String type, String action, String label, HashMap<String, Object> eventData,
                         HashMap<String, Object> clientData, Date eventTime) {
        super(type, action, label, eventData);
        this.setClientParams(clientData);
        this.setEventTime(eventTime);
    }

}
