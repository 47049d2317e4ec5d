/*
 * Defines the removed-from-cart event. CartEvent stores the sku, the price (as the final unit
 * price) and the quantity, and throws IllegalArgumentException if the tracker params already use
 * any of its reserved keys.
 */
package com.ixlera.sdk.event.model.products.cart;

import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.model.UnitPrice;

public final class RemovedFromCartEvent extends CartEvent {

    public RemovedFromCartEvent(String itemId,
                                String sku,
                                UnitPrice unitPrice,
                                int quantity) {
        this(itemId, sku, unitPrice, quantity, null);
    }

    public RemovedFromCartEvent(String itemId,
                                String sku,
                                UnitPrice unitPrice,
                                int quantity,
                                TrackerParams trackerParams) {
        super("removed-from-cart", itemId, sku, unitPrice, quantity, trackerParams);
    }

}
