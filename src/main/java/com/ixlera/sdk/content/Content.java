package com.ixlera.sdk.content;

import com.ixlera.sdk.content.model.DocumentsApiQuery;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.core.net.IDataApiCall;

import java.util.List;

/**
 * Main class providing access to published content.
 * <p>
 * It allows to fetch documents and receive recommendations as {@link IDataApiCall} object.
 * <p>
 * To use {@link Content} class, fetch call methods such as {@link Content#getDocument(String)},
 * {@link Content#getDocuments(DocumentsApiQuery)} or {@link Content#getRecommendations(String, RecommendationRequestBody)}
 * must be executed.
 *
 * @see RecommendationRequestBody
 * @see DocumentsApiQuery
 * @see RecommendationResponse
 */
public abstract class Content {

    /**
     * Null until init() runs. Every fetch method dereferences it, so calling one before init()
     * throws NullPointerException.
     */
    private static ContentRepository repository;

    /**
     * Retrieves a document.
     *
     * @param slug Publication slug value
     * @return {@link IDataApiCall} object with the document inside
     */
    public static IDataApiCall<Object> getDocument(String slug) {
        // Delegates to the repository. The threading set up there applies, so results are
        // delivered on the Android main thread.
        return repository.fetchDocument(slug);
    }

    /**
     * Retrieves a list of documents.
     *
     * @param type query parameters definition
     * @return {@link IDataApiCall} object with list of documents inside
     * @see DocumentsApiQuery
     */
    public static IDataApiCall<List<Object>> getDocuments(DocumentsApiQuery type) {
        return repository.fetchDocuments(type);
    }

    /**
     * Gets recommendations for a given slug.
     *
     * @param slugName             slug name identifying recommendation
     * @param recommendationParams The {@link RecommendationRequestBody} object containing recommendation context
     * @return {@link IDataApiCall} object with {@link RecommendationResponse} inside
     * @see RecommendationResponse
     */
    public static IDataApiCall<RecommendationResponse> getRecommendations(String slugName, RecommendationRequestBody
            recommendationParams) {

        return repository.fetchRecommendations(slugName, recommendationParams);

    }

    /**
     * Initializes content API, allowing to receive recommendations and documents.
     * <p>
     * Can be called only once, otherwise {@link ExceptionInInitializerError} will be thrown.
     */
    public static void init() {
        // A second call throws instead of replacing the repository. Call objects already handed
        // out keep using the same source.
        if (null != repository) {
            throw new ExceptionInInitializerError("Init method can be called only once");
        }
        // Static state, shared by every caller of this class.
        repository = new ContentRepository();
    }
}
