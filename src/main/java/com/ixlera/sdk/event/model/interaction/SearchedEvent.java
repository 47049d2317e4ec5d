/*
 * Defines the searched event, labelled by the search term, with optional tracker params that
 * default to null when omitted.
 */
package com.ixlera.sdk.event.model.interaction;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

public final class SearchedEvent extends Event {

    public SearchedEvent(String searchTerm) {
        this(searchTerm, null);
    }

    public SearchedEvent(String searchTerm,
                         TrackerParams trackerParams) {
        super("searched", searchTerm, trackerParams);
    }

}
