/*
 * Declares the Retrofit endpoints of the promotions and vouchers services. Each one returns an
 * RxJava Observable of the parsed body or, for activate and deactivate, of the raw ResponseBody.
 */
package com.ixlera.sdk.promotions.remote;

import com.ixlera.sdk.promotions.model.AssignVoucherPayload;
import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.ActivatePromotion;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PromotionsRemoteApi {

    /**
     * status, type and sort are marked encoded, so the commas in the joined values are sent as
     * they are rather than percent-encoded. A null status or type is left out of the URL, and each
     * element of the sort list becomes its own sort parameter.
     */
    @GET("v4/promotions/promotion/get-for-client")
    Observable<PromotionResponse> getPromotions(@Query(value = "status", encoded = true) String queryString,
                                                @Query(value = "type", encoded = true) String types,
                                                @Query("limit") int limit,
                                                @Query("page") int page,
                                                @Query("includeMeta") boolean includeMeta,
                                                @Query(value = "sort", encoded = true) List<String> sortBy);

    @GET("v4/promotions/promotion/get-item-for-client/uuid/{uuid}")
    Observable<SinglePromotionResponse> getPromotionByUuid(@Path("uuid") String uuid);

    @GET("v4/promotions/promotion/get-item-for-client/code/{code}")
    Observable<SinglePromotionResponse> getPromotionByCode(@Path("code") String code);

    /**
     * Activate and deactivate take the same ActivatePromotion body type and differ only in their
     * path.
     */
    @POST("v4/promotions/promotion/activate")
    Observable<ResponseBody> activatePromotion(@Body ActivatePromotion activateRequest);

    @POST("v4/promotions/promotion/deactivate")
    Observable<ResponseBody> deactivatePromotion(@Body ActivatePromotion activateRequest);

    /**
     * get-or-assign and assign share the same payload and response types and differ only in their
     * path.
     */
    @POST("v4/vouchers/item/get-or-assign")
    Observable<AssignVoucherResponse> getOrAssignVoucher(@Body AssignVoucherPayload payload);

    @GET("v4/vouchers/item/get-assigned")
    Observable<VoucherCodesResponse> getAssignedVoucherCodes();

    @POST("v4/vouchers/item/assign")
    Observable<AssignVoucherResponse> assignVoucher(@Body AssignVoucherPayload payload);

}
