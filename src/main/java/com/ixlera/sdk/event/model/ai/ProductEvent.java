package com.ixlera.sdk.event.model.ai;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

/**
 * Product Event class
 * Use this Event type in case you are interested in tracking product views (e.g. "user viewed product name: Blue cap, id: SKU_12345").
 * This is useful in case you need to analyze most popular products on your page, or segment user behaviour.
 */
@SuppressWarnings("WeakerAccess")
public class ProductEvent extends Event {

    private enum Params {
        PRODUCT_ID("productId"),
        NAME("name"),
        CATEGORY("category"),
        URL("url");

        private final String keyName;

        Params(String keyName) {
            this.keyName = keyName;
        }

        public String getKeyName() {
            return keyName;
        }
    }

    /**
     * Instantiates a new Product Event.
     *
     * @param type      the type of the event
     * @param action    the action
     * @param productId product Id
     * @param name      product name
     * @param params    the params {@link com.ixlera.sdk.event.TrackerParams}
     */
    public ProductEvent(String type, String action, String productId, String name, TrackerParams params) {
        super(type, action, params);
        // Rejects caller params using any reserved key, including category and url, so those two
        // can only be set through the setters.
        for (Params param : Params.values()) {
            if (this.params.containsKey(param.getKeyName())) {
                // The message shows the enum constant name, e.g. PRODUCT_ID, not the key
                // "productId".
                throw new IllegalArgumentException("Param key: " + param + " is reserved for this type of event. " +
                        "Please choose different key name.");
            }
        }
        // Written after the check, so these keys always hold the constructor arguments.
        this.params.put(Params.PRODUCT_ID.getKeyName(), productId);
        this.params.put(Params.NAME.getKeyName(), name);
    }

    /**
     * Set category
     *
     * @param category product category
     */
    public void setCategory(String category) {
        // The reserved-key check runs only in the constructor; calling this again replaces the
        // earlier category.
        this.params.put(Params.CATEGORY.getKeyName(), category);
    }

    /**
     * Set url
     *
     * @param url url of the product page
     */
    public void setUrl(String url) {
        this.params.put(Params.URL.getKeyName(), url);
    }

}
