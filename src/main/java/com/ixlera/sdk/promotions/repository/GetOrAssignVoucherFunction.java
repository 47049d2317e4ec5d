/*
 * Sends the get-or-assign voucher request after the session chain emits, building the payload from
 * the two values captured at construction.
 */
package com.ixlera.sdk.promotions.repository;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.promotions.model.AssignVoucherPayload;
import com.ixlera.sdk.promotions.model.AssignVoucherResponse;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class GetOrAssignVoucherFunction implements Function<ClientSessionManager, ObservableSource<AssignVoucherResponse>> {

    final PromotionsRepositoryImpl repository;

    /**
     * As PromotionsRepositoryImpl calls it, code receives the campaign hash and uuid receives the
     * customer uuid, which the payload takes in that order.
     */
    final String code;
    final String uuid;

    GetOrAssignVoucherFunction(PromotionsRepositoryImpl repository,
                               String code,
                               String uuid) {
        this.repository = repository;
        this.code = code;
        this.uuid = uuid;
    }

    @Override
    public ObservableSource<AssignVoucherResponse> apply(ClientSessionManager clientSessionManager) throws Exception {
        return repository.service.getOrAssignVoucher(
                new AssignVoucherPayload(code, uuid)
        );
    }
}
