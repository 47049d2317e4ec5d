/*
 * Fetches the voucher codes assigned to the current client once the session chain emits. The
 * request has no parameters, so it only needs the repository for its service.
 */
package com.ixlera.sdk.promotions.repository;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class FetchAssignedVoucherCodesFunction implements Function<ClientSessionManager, ObservableSource<VoucherCodesResponse>> {

    final PromotionsRepositoryImpl repository;

    FetchAssignedVoucherCodesFunction(PromotionsRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public ObservableSource<VoucherCodesResponse> apply(ClientSessionManager clientSessionManager) throws Exception {
        return repository.service.getAssignedVoucherCodes();
    }
}
