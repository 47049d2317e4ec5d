/*
 * Defines the added-to-favorites event, labelled by item id, with optional tracker params that
 * default to null in the single-argument form.
 */
package com.ixlera.sdk.event.model.products;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

public final class AddedToFavoritesEvent extends Event {

    public AddedToFavoritesEvent(String itemId) {
        this(itemId, null);
    }

    public AddedToFavoritesEvent(String itemId,
                                 TrackerParams trackerParams) {
        super("added-to-favorites", itemId, trackerParams);
    }

}
