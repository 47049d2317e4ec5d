/*
 * Carries the already-flattened promotion list filters from the repository to the remote list
 * endpoint. flatMap calls apply once for each session emission.
 */
package com.ixlera.sdk.promotions.repository;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class PromotionsQueryFunction implements Function<ClientSessionManager, ObservableSource<PromotionResponse>> {

    final PromotionsRepositoryImpl repository;

    /**
     * null when no statuses were requested, otherwise a comma-joined string such as "x,y"; the
     * same holds for types.
     */
    final String statuses;
    final String types;
    /**
     * Passed through unchanged; no range checks happen here or before the request.
     */
    final int limit;
    final int page;
    final boolean includeMeta;
    /**
     * Holds "key,order" strings, one for each sort entry; an empty list sends no sort parameter.
     */
    final List sortParameters;

    PromotionsQueryFunction(PromotionsRepositoryImpl repository,
                                   String statuses,
                                   String types,
                                   int limit,
                                   int page,
                                   boolean includeMeta,
                                   List sortParameters) {
        this.repository = repository;
        this.statuses = statuses;
        this.types = types;
        this.limit = limit;
        this.page = page;
        this.includeMeta = includeMeta;
        this.sortParameters = sortParameters;
    }

    @Override
    public ObservableSource<PromotionResponse> apply(ClientSessionManager clientSessionManager) throws Exception {
        return repository.service.getPromotions(
                statuses,
                types,
                limit,
                page,
                includeMeta,
                sortParameters
        );
    }
}
