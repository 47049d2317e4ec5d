/*
 * Sends the deactivate request once the session chain emits. It reuses the ActivatePromotion body
 * type, because deactivation takes the same identifier kind and value as activation.
 */
package com.ixlera.sdk.promotions.repository;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.promotions.model.promotion.ActivatePromotion;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

class DeactivatePromotionFunction implements Function<ClientSessionManager, ObservableSource<ResponseBody>> {

    final PromotionsRepositoryImpl repository;

    /**
     * As PromotionsRepositoryImpl calls it, code holds the identifier kind ("uuid" or "code") and
     * uuid holds the identifier value.
     */
    final String code;
    final String uuid;

    DeactivatePromotionFunction(PromotionsRepositoryImpl repository,
                                String code,
                                String uuid) {
        this.repository = repository;
        this.code = code;
        this.uuid = uuid;
    }

    @Override
    public ObservableSource<ResponseBody> apply(ClientSessionManager clientSessionManager) throws Exception {
        return repository.service.deactivatePromotion(
                new ActivatePromotion(code, uuid)
        );
    }
}
