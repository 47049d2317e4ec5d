package com.ixlera.sdk.event.model.ai;

import com.ixlera.sdk.event.TrackerParams;

/**
 * Sent when a recommended product is shown, with the campaign that recommended it.
 */
public final class RecommendationSeenEvent extends RecommendationEvent {

    public RecommendationSeenEvent(String action, String productId, String name, String campaignId, String campaignHash) {
        this(action, productId, name, campaignId, campaignHash, null);
    }

    public RecommendationSeenEvent(String action, String productId, String name, String campaignId, String campaignHash, TrackerParams params) {
        super("recommendation.seen", action, productId, name, campaignId, campaignHash, params);
    }
}
