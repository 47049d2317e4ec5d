package com.ixlera.sdk.event.model.ai;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

/**
 * Recommendation Event class
 * Use this Event type in case you are interested in tracking products recommended to user
 * (e.g. "user recommended product name: Blue cap, id: SKU_12345").
 * This is useful in case you need to analyze most popular products on your page,
 * as well as calculate effectiveness of the recommendations.
 */
public class RecommendationEvent extends Event {

    private enum Params {
        PRODUCT_ID("productId"),
        NAME("name"),
        CATEGORY("category"),
        URL("url"),
        CAMPAIGN_ID("campaignId"),
        CAMPAIGN_HASH("campaignHash");

        private final String keyName;

        Params(String keyName) {
            this.keyName = keyName;
        }

        public String getKeyName() {
            return keyName;
        }
    }

    /**
     * Same reserved-key rule as ProductEvent, with campaignId and campaignHash also reserved; the
     * four identifying values are written only after the check passes.
     */
    public RecommendationEvent(String type, String action, String productId, String name, String campaignId, String campaignHash, TrackerParams params) {
        super(type, action, params);
        for (Params param : Params.values()) {
            if (this.params.containsKey(param.getKeyName())) {
                // The message shows the enum constant name, e.g. CAMPAIGN_HASH, not the key
                // "campaignHash".
                throw new IllegalArgumentException("Param key: " + param + " is reserved for this type of event. " +
                        "Please choose different key name.");
            }
        }
        this.params.put(Params.PRODUCT_ID.getKeyName(), productId);
        this.params.put(Params.NAME.getKeyName(), name);
        this.params.put(Params.CAMPAIGN_ID.getKeyName(), campaignId);
        this.params.put(Params.CAMPAIGN_HASH.getKeyName(), campaignHash);
    }

    /**
     * Set category
     *
     * @param category product category
     */
    public void setCategory(String category) {
        // Category and url are refused in constructor params and can only be added here; a later
        // call replaces the earlier value.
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
