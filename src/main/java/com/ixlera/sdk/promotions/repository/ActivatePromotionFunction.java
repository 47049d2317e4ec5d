/*
 * Turns an emitted client session into the activate request. RxJava's flatMap calls apply once for
 * each session emission and merges the request Observable it returns into the chain.
 */
package com.ixlera.sdk.promotions.repository;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.promotions.model.promotion.ActivatePromotion;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class ActivatePromotionFunction implements Function<ClientSessionManager, ObservableSource<ResponseBody>> {

    final PromotionsRepositoryImpl repository;

    /**
     * As PromotionsRepositoryImpl calls it, code receives the identifier kind ("uuid" or "code")
     * and uuid receives the identifier value; both go unchanged into the request body.
     */
    final String code;
    final String uuid;

    ActivatePromotionFunction(PromotionsRepositoryImpl repository,
                              String code,
                              String uuid) {
        this.repository = repository;
        this.code = code;
        this.uuid = uuid;
    }

    @Override
    public ObservableSource<ResponseBody> apply(ClientSessionManager clientSessionManager) throws Exception {
        return repository.service.activatePromotion(
                new ActivatePromotion(code, uuid)
        );
    }
}
