/*
 * Fetches recommendations for the configured widget slug and converts each result into a
 * RecommendationItem tagged with the response's campaign hash and id. It reports the list, or the
 * error, to the callback held by the base loader. load() starts the request, and each new request
 * cancels the pending one.
 */
package com.ixlera.sdk.content.widgets.loader;

import com.ixlera.sdk.content.Content;
import com.ixlera.sdk.content.model.recommendation.Recommendation;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.content.widgets.model.ContentWidgetOptions;
import com.ixlera.sdk.content.widgets.product.RecommendationItem;
import com.ixlera.sdk.content.widgets.product.WidgetItem;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.error.ApiError;

import java.util.ArrayList;

public class RecommendationLoader extends WidgetLoader {
    private IDataApiCall<RecommendationResponse> call;

    protected RecommendationLoader(ContentWidgetOptions options) {
        super(options);
    }

    private void fetchRecommendations() {
        // Cancelling the earlier call keeps a slower, older response from reaching the callback
        // after a newer load.
        if (this.call != null) {
            this.call.cancel();
        }
        RecommendationRequestBody recommendationRequestBody = new RecommendationRequestBody();
        // The product id is sent only when the options contain it, and its value goes through
        // toString(), so non-string values are accepted.
        if (options.attributes.containsKey("productId")) {
            recommendationRequestBody.setProductId(options.attributes.get("productId").toString());
        }
        this.call = Content.getRecommendations(this.options.slug, recommendationRequestBody);
        this.call.execute(this::handleResponse, this::handleError);
    }

    private void handleResponse(RecommendationResponse result) {
        // A null result calls neither onSuccess nor onError.
        if (result != null) {
            ArrayList<WidgetItem> converted = new ArrayList<>();
            for (Recommendation recommendation : result.getRecommendations()) {
                converted.add(new RecommendationItem(recommendation, result.getCampaignHash(), result.getCampaignId()));
            }
            // The callback is read when the response arrives, so setCallback takes effect for any
            // request still in flight.
            if (this.callback != null) {
                this.callback.onSuccess(converted);
            }
        }
    }

    private void handleError(ApiError error) {
        if (this.callback != null) {
            this.callback.onError(error);
        }
    }

    @Override
    public void load() {
        fetchRecommendations();
    }
}
