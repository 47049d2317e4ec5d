/*
 * Pairs a restored event with the database row id that remove and removeAll use to delete it.
 */
package com.ixlera.sdk.event.store.sqlite;

import com.ixlera.sdk.event.Event;

public final class StoredEvent {

    private final long rowId;
    private final Event event;

    public StoredEvent(long rowId, Event event) {
        this.rowId = rowId;
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public long getRowId() {
        return rowId;
    }

}
