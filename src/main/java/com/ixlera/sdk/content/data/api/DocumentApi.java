/*
 * Declares the Retrofit endpoints of the schema service that DocumentSourceImpl calls once a
 * client session exists. Each method returns an RxJava Observable of the response body.
 */
package com.ixlera.sdk.content.data.api;

import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DocumentApi {

    /**
     * Shares its path with getDocumentBySlug. Only the HTTP method differs: this one is POST, with
     * the recommendation context as the body.
     */
    @POST("schema-service/document/slug/{slug_name}")
    Observable<RecommendationResponse> postRecommendations(
            @Path("slug_name") String slugName,
            @Body RecommendationRequestBody params
    );

    /**
     * Because version is a query parameter, a null value leaves it off the URL.
     */
    @GET("schema-service/document/{type}/{type_value}")
    Observable<List<Object>> getDocumentsByType(
            @Path("type") String type,
            @Path("type_value") String id,
            @Query("version") String version
    );

    @GET("schema-service/document/slug/{slug_name}")
    Observable<Object> getDocumentBySlug(
            @Path("slug_name") String slugName
    );
}
