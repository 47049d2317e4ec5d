/*
 * Shared base for cart events. Its constructor reserves a fixed set of product keys in the
 * inherited params map, then fills in sku, final unit price and quantity. The setters add optional
 * product details under the other reserved keys, so they can only be set through this class and
 * not through tracker params.
 */
package com.ixlera.sdk.event.model.products.cart;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.model.UnitPrice;

import java.util.List;

abstract class CartEvent extends Event {

    CartEvent(String type,
              String itemId,
              String sku,
              UnitPrice finalUnitPrice,
              int quantity,
              TrackerParams trackerParams) {

        super(type, itemId, trackerParams);

        // Every reserved key is checked, not just the three written below, so caller params cannot
        // pre-set name, url or price keys either. A clash throws IllegalArgumentException.
        for (Params p : Params.values()) {
            if (this.params.containsKey(p.getKeyName())) {
                throw new IllegalArgumentException("Param key: " + p + " is reserved for this type of event. Please choose different key name.");
            }
        }

        // These are written after the check, so these three values always come from the
        // constructor arguments and not from trackerParams.
        this.params.put(Params.SKU.getKeyName(), sku);
        this.params.put(Params.FINAL_UNIT_PRICE.getKeyName(), finalUnitPrice);
        this.params.put(Params.QUANTITY.getKeyName(), quantity);
    }

    /**
     * Setters write with put, so a later call replaces an earlier value for the same key. Category
     * and categories are separate keys, and both can be set.
     */
    public void setCategories(List<String> categories) {
        params.put(Params.CATEGORIES.getKeyName(), categories);
    }

    public void setCategory(String category) {
        params.put(Params.CATEGORY.getKeyName(), category);
    }

    public void setDiscountedPrice(UnitPrice discountedUnitPrice) {
        params.put(Params.DISCOUNTED_UNIT_PRICE.getKeyName(), discountedUnitPrice);
    }

    public void setName(String name) {
        params.put(Params.NAME.getKeyName(), name);

    }

    public void setOffline(boolean offline) {
        params.put(Params.OFFLINE.getKeyName(), offline);
    }

    public void setProducer(String producer) {
        params.put(Params.PRODUCER.getKeyName(), producer);
    }

    public void setRegularPrice(UnitPrice regularUnitPrice) {
        params.put(Params.REGULAR_UNIT_PRICE.getKeyName(), regularUnitPrice);
    }

    public void setUrl(String url) {
        params.put(Params.URL.getKeyName(), url);
    }

    /**
     * Map keys reserved by cart events. This list drives the constructor's clash check, so adding
     * a constant here also forbids that key in caller params.
     */
    private enum Params {
        SKU("sku"),
        NAME("name"),
        CATEGORY("category"),
        CATEGORIES("categories"),
        OFFLINE("offline"),
        REGULAR_UNIT_PRICE("regularUnitPrice"),
        DISCOUNTED_UNIT_PRICE("discountedUnitPrice"),
        FINAL_UNIT_PRICE("finalUnitPrice"),
        URL("url"),
        PRODUCER("producer"),
        QUANTITY("quantity");

        private final String keyName;

        Params(String keyName) {
            this.keyName = keyName;
        }

        public String getKeyName() {
            return keyName;
        }
    }

}
