package com.ixlera.sdk.promotions;

import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionsApiQuery;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

/**
 * Module for handling promotions features: checking promotions, vouchers, activating codes
 */
public abstract class Promotions {

    /**
     * Null until init() runs. Every method below dereferences it, so calling any of them before
     * init() throws NullPointerException.
     */
    private static PromotionsClient promotionsClient;

    /**
     * Method for initialization library. It can be called only once.
     */
    public static void init() {
        // A second call throws instead of replacing the client that already exists.
        if (promotionsClient != null) {
            throw new ExceptionInInitializerError("Init method can be called only once");
        }
        promotionsClient = new PromotionsClient();
    }

    /**
     * Call for fetching and asynchronous handling list of promotions with default query filters {@see PromotionsApiQuery}
     *
     * @return {@link IDataApiCall} object when you can subscribe for list result of promotions
     */
    public static IDataApiCall<PromotionResponse> getPromotions() {
        // A new PromotionsApiQuery carries whatever defaults its constructor sets for statuses,
        // types, paging and sorting.
        return getPromotions(new PromotionsApiQuery());
    }

    /**
     * Call for fetching and asynchronous handling list of promotions with given query filters {@see PromotionsApiQuery}
     *
     * @return {@link IDataApiCall} object when you can subscribe for list result of promotions
     */
    public static IDataApiCall<PromotionResponse> getPromotions(PromotionsApiQuery query) {
        // query must not be null, because PromotionsClient reads its fields directly.
        return promotionsClient.getPromotions(query);
    }

    /**
     * Call for fetching and asynchronous handling promotion by uuid
     *
     * @return {@link IDataApiCall} object when you can subscribe for result of certain promotion
     */
    public static IDataApiCall<SinglePromotionResponse> getPromotionByUuid(String uuid) {
        return promotionsClient.getPromotionByUuid(uuid);
    }

    /**
     * Call for fetching and asynchronous handling promotion by voucher code
     *
     * @param code - voucher code
     * @return {@link IDataApiCall} object when you can subscribe for result of certain promotion
     */
    public static IDataApiCall<SinglePromotionResponse> getPromotionByCode(String code) {
        return promotionsClient.getPromotionByCode(code);
    }

    /**
     * Call for activate promotion by uuid
     *
     * @param uuid - promotion uuid
     * @return {@link IApiCall} object
     */
    public static IApiCall activatePromotionByUuid(String uuid) {
        // The promotion is identified by its uuid. The code variants send the voucher code
        // instead.
        return promotionsClient.activatePromotionByUuid(uuid);
    }

    /**
     * Call for activate promotion by voucher code
     *
     * @param code - voucher code
     * @return {@link IApiCall} object
     */
    public static IApiCall activatePromotionByCode(String code) {
        return promotionsClient.activatePromotionByCode(code);
    }

    /**
     * Call for deactivate promotion by uuid
     *
     * @param uuid - promotion uuid
     * @return {@link IApiCall} object
     */
    public static IApiCall deactivatePromotionByUuid(String uuid) {
        return promotionsClient.deactivatePromotionByUuid(uuid);
    }

    /**
     * Call for deactivate promotion by voucher code
     *
     * @param code - voucher code
     * @return {@link IApiCall} object
     */
    public static IApiCall deactivatePromotionByCode(String code) {
        return promotionsClient.deactivatePromotionByCode(code);
    }

    /**
     * Call for check if any voucher is assigned to session client, if there is no assigned voucher, new will be received
     *
     * @param campaignHash - hash of campaign
     * @return {@link IDataApiCall} object when you can subscribe for result of certain voucher (assigned or new)
     */
    public static IDataApiCall<AssignVoucherResponse> getOrAssignVoucher(String campaignHash) {
        // The current client uuid is read when this call object is built, not when it is
        // subscribed.
        return promotionsClient.getOrAssignVoucher(campaignHash);
    }

    /**
     * Call for assign voucher to session client
     *
     * @param campaignHash - hash of campaign
     * @return {@link IDataApiCall} object when you can subscribe for result of certain voucher
     */
    public static IDataApiCall<AssignVoucherResponse> assignVoucherCode(String campaignHash) {
        return promotionsClient.assignVoucherCode(campaignHash);
    }

    /**
     * Call for fetching and asynchronous handling list of assigned vouchers to current session client
     *
     * @return {@link IDataApiCall} object when you can subscribe for list result of vouchers
     */
    public static IDataApiCall<VoucherCodesResponse> getAssignedVoucherCodes() {
        return promotionsClient.getAssignedVoucherCodes();
    }
}
