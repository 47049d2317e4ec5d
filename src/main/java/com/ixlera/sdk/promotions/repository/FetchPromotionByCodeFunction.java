/*
 * Fetches a single promotion by its voucher code after the session chain emits. The code is
 * captured at construction and placed in the URL path.
 */
package com.ixlera.sdk.promotions.repository;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class FetchPromotionByCodeFunction implements Function<ClientSessionManager, ObservableSource<SinglePromotionResponse>> {

    final PromotionsRepositoryImpl repository;

    final String code;

    FetchPromotionByCodeFunction(PromotionsRepositoryImpl repository,
                                 String code) {
        this.repository = repository;
        this.code = code;
    }

    @Override
    public ObservableSource<SinglePromotionResponse> apply(ClientSessionManager clientSessionManager) throws Exception {
        return repository.service.getPromotionByCode(code);
    }
}
