/*
 * Fetches a single promotion by its uuid after the session chain emits. The uuid is captured at
 * construction and placed in the URL path.
 */
package com.ixlera.sdk.promotions.repository;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class FetchPromotionByUuidFunction implements Function<ClientSessionManager, ObservableSource<SinglePromotionResponse>> {

    final PromotionsRepositoryImpl repository;

    final String uuid;

    FetchPromotionByUuidFunction(PromotionsRepositoryImpl repository,
                                 String uuid) {
        this.repository = repository;
        this.uuid = uuid;
    }

    @Override
    public ObservableSource<SinglePromotionResponse> apply(ClientSessionManager clientSessionManager) throws Exception {
        return repository.service.getPromotionByUuid(uuid);
    }
}
