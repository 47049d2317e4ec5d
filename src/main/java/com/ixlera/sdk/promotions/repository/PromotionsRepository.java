/*
 * Gives the promotions client a session-aware data source: every method returns an Observable that
 * performs the matching remote call, and the implementation runs each one after a session fetch.
 */
package com.ixlera.sdk.promotions.repository;

import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

public interface PromotionsRepository {

    /**
     * statuses and types are comma-joined strings or null, and sortingKeys holds one "key,order"
     * string for each sort entry.
     */
    Observable<PromotionResponse> getPromotions(String statuses,
                                                String types,
                                                int limit,
                                                int page,
                                                boolean includeMeta,
                                                List<String> sortingKeys);

    Observable<SinglePromotionResponse> getPromotionByUuid(String uuid);

    Observable<SinglePromotionResponse> getPromotionByCode(String code);

    /**
     * entityType names the kind of identifier, "uuid" or "code" in the client's calls, and code
     * carries its value despite the parameter name.
     */
    Observable<ResponseBody> activatePromotion(String entityType, String code);

    Observable<ResponseBody> deactivatePromotion(String entityType, String code);

    /**
     * customerUuid is the client uuid the caller supplies; the implementation adds no value of its
     * own.
     */
    Observable<AssignVoucherResponse> getOrAssignVoucher(String campaignHash, String customerUuid);

    Observable<VoucherCodesResponse> getAssignedVoucherCodes();

    Observable<AssignVoucherResponse> assignVoucher(String campaignHash, String customerUuid);
}
