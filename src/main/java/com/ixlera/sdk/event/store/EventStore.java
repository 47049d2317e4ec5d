/*
 * Declares local storage for events waiting to be sent: adding, loading with a limit, removing
 * rows, clearing and counting, with loaded rows wrapped as StoredEvent.
 */
package com.ixlera.sdk.event.store;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.store.sqlite.StoredEvent;

import java.util.List;

public interface EventStore {

    List<StoredEvent> loadEvents(int limit);

    void clear();

    void remove(StoredEvent storedEvent);

    void removeAll(List<StoredEvent> storedEvents);

    boolean add(Event event);

    long count();

}
