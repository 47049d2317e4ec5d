/*
 * Turns DocumentSource observables into IDataApiCall objects for the static Content facade. Each
 * fetch method asks the shared source for an Observable, runs the work on RxJava's io scheduler
 * and delivers results on the Android main thread. It then wraps the Observable in
 * BasicDataApiCall.
 */
package com.ixlera.sdk.content;

import com.ixlera.sdk.content.data.source.DocumentSource;
import com.ixlera.sdk.content.data.source.DocumentSourceImpl;
import com.ixlera.sdk.content.model.DocumentsApiQuery;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.core.net.BasicDataApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ContentRepository {

    /**
     * Set once from DocumentSourceImpl.getInstance(), which returns its cached static instance
     * after the first call.
     */
    private final DocumentSource source;

    public ContentRepository() {
        source = DocumentSourceImpl.getInstance();
    }

    public IDataApiCall<List<Object>> fetchDocuments(DocumentsApiQuery query) {
        // A null query or query.type throws NullPointerException here, before any request is
        // built. getPathType() fills the {type} path segment, typeValue fills {type_value}, and
        // version becomes the version query parameter.
        final String queryType = query.type.getPathType();
        final String queryTypeValue = query.typeValue;
        final String version = query.version;

        // subscribeOn puts the session lookup and HTTP call on the io scheduler. observeOn
        // delivers results and errors on the Android main thread.
        Observable<List<Object>> call = source.fetchDocumentsByType(
                queryType,
                queryTypeValue,
                version
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        //noinspection unchecked
        return new BasicDataApiCall<>(call);
    }

    public IDataApiCall<Object> fetchDocument(String slugName) {
        // Uses the same scheduling as fetchDocuments and does no local check on the slug.
        final Observable<Object> call = source.fetchDocumentBySlug(slugName)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        //noinspection unchecked
        return new BasicDataApiCall<Object>(call);
    }

    public IDataApiCall<RecommendationResponse> fetchRecommendations(String slugName,
                                                                     RecommendationRequestBody params) {

        // The slug and params are passed through unchanged, to become the path segment and POST
        // body of the request.
        final Observable<RecommendationResponse> call = source.fetchRecommendations(slugName, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        //noinspection unchecked
        return new BasicDataApiCall<>(call);
    }
}
