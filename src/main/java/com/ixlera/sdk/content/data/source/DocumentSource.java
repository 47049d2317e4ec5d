/*
 * Lets ContentRepository depend on this interface, while DocumentSourceImpl supplies the network
 * implementation gated on the client session.
 */
package com.ixlera.sdk.content.data.source;

import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;

import io.reactivex.Observable;

import java.util.List;

public interface DocumentSource {

    Observable<RecommendationResponse> fetchRecommendations(String slugName, RecommendationRequestBody params);

    Observable<List<Object>> fetchDocumentsByType(String type, String typeValue, String version);

    Observable<Object> fetchDocumentBySlug(String slugName);

}
