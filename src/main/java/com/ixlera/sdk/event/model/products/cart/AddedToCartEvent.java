/*
 * Defines the added-to-cart event. CartEvent checks and stores the sku, the unit price (as the
 * final unit price) and the quantity, and throws if the tracker params reuse its reserved keys.
 */
package com.ixlera.sdk.event.model.products.cart;

import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.model.UnitPrice;

public final class AddedToCartEvent extends CartEvent {

    public AddedToCartEvent(String itemId,
                            String sku,
                            UnitPrice unitPrice,
                            int quantity) {
        this(itemId, sku, unitPrice, quantity, null);
    }

    public AddedToCartEvent(String itemId,
                            String sku,
                            UnitPrice unitPrice,
                            int quantity,
                            TrackerParams trackerParams) {
        super("added-to-cart", itemId, sku, unitPrice, quantity, trackerParams);
    }
}
