package com.ixlera.sdk.event.model.ai;

import com.ixlera.sdk.event.TrackerParams;

/**
 * Sent when a recommended product is clicked, with the campaign that recommended it.
 */
public final class RecommendationClickEvent extends RecommendationEvent {

    public RecommendationClickEvent(String action, String productId, String name, String campaignId, String campaignHash) {
        this(action, productId, name, campaignId, campaignHash, null);
    }

    public RecommendationClickEvent(String action, String productId, String name, String campaignId, String campaignHash, TrackerParams params) {
        super("recommendation.click", action, productId, name, campaignId, campaignHash, params);
    }
}
