package com.ixlera.sdk.event.model.ai;

import com.ixlera.sdk.event.TrackerParams;

/**
 * Product Event class
 * Use this Event type in case you are interested in tracking product views (e.g. "user viewed product name: Blue cap, id: SKU_12345").
 * This is useful in case you need to analyze most popular products on your page, or segment user behaviour.
 */
@SuppressWarnings("WeakerAccess")
public final class ProductViewEvent extends ProductEvent {

    /**
     * Instantiates a new Product Event.
     *
     * @param action    the action
     * @param productId product Id
     * @param name      product name
     */
    public ProductViewEvent(String action, String productId, String name) {
        // No extra params; only the product id and name are added by ProductEvent.
        this(action, productId, name, null);
    }

    /**
     * Instantiates a new Product Event.
     *
     * @param action    the action
     * @param productId product Id
     * @param name      product name
     * @param params    the params {@link com.ixlera.sdk.event.TrackerParams}
     */
    public ProductViewEvent(String action, String productId, String name, TrackerParams params) {
        // The type is fixed to "product-view", and ProductEvent's reserved-key check applies to
        // params.
        super("product-view", action, productId, name, params);
    }

}
