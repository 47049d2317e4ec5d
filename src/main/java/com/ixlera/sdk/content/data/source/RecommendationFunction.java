/*
 * Holds the slug and body for one recommendation request. This lets DocumentSourceImpl flatMap a
 * client session into the POST call on its DocumentApi service.
 */
package com.ixlera.sdk.content.data.source;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class RecommendationFunction implements Function<ClientSessionManager, ObservableSource<RecommendationResponse>> {
    final DocumentSourceImpl owner;
    final String slug;
    final RecommendationRequestBody body;

    RecommendationFunction(DocumentSourceImpl owner, String slug, RecommendationRequestBody body) {
        this.owner = owner;
        this.slug = slug;
        this.body = body;
    }

    @Override
    public ObservableSource<RecommendationResponse> apply(ClientSessionManager clientSessionManager) throws Exception {
        // clientSessionManager is unused. Reaching apply means the session is ready, and the
        // stored slug and body go to postRecommendations unchanged.
        return owner.service.postRecommendations(slug, body);
    }
}
