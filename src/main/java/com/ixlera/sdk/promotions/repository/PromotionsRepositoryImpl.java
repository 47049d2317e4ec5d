/*
 * Implements the repository as one shared object on top of a ConfiguredService built from the
 * default SDK settings and the promotions Retrofit interface. Every method uses the same two-step
 * chain: the inherited client fetches a session, then flatMap hands each session emission to a
 * small function object. That object calls the inherited service with the values it captured and
 * returns the request Observable, so no request starts before a session has been emitted.
 */
package com.ixlera.sdk.promotions.repository;

import com.ixlera.sdk.core.config.DefaultSdkSettings;
import com.ixlera.sdk.core.net.service.ConfiguredService;
import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;
import com.ixlera.sdk.promotions.remote.PromotionsRemoteApi;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

public class PromotionsRepositoryImpl extends ConfiguredService<PromotionsRemoteApi> implements PromotionsRepository {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PromotionsRepository instance;

    /**
     * Private, so the only way to obtain an instance is through getInstance.
     */
    private PromotionsRepositoryImpl() {
        super(
                DefaultSdkSettings.getInstance(),
                PromotionsRemoteApi.class
        );
    }

    /**
     * Lazily builds the single instance; the null check has no synchronization.
     */
    public static PromotionsRepository getInstance() {
        if (instance == null) {
            instance = new PromotionsRepositoryImpl();
        }
        return instance;
    }

    /**
     * Passes the filter values into PromotionsQueryFunction, which calls the list endpoint once
     * the session emits. If fetchSession errors, the error passes through flatMap and no request
     * is made.
     */
    @Override
    public Observable<PromotionResponse> getPromotions(String statuses,
                                                       String types,
                                                       int limit,
                                                       int page,
                                                       boolean includeMeta,
                                                       List<String> sortingKeys) {
        return client
                .fetchSession()
                .flatMap(
                        new PromotionsQueryFunction(
                                this,
                                statuses,
                                types,
                                limit,
                                page,
                                includeMeta,
                                sortingKeys
                        )
                );
    }

    @Override
    public Observable<SinglePromotionResponse> getPromotionByUuid(String uuid) {
        return client
                .fetchSession()
                .flatMap(
                        new FetchPromotionByUuidFunction(
                                this,
                                uuid
                        )
                );
    }

    @Override
    public Observable<SinglePromotionResponse> getPromotionByCode(String code) {
        return client
                .fetchSession()
                .flatMap(
                        new FetchPromotionByCodeFunction(
                                this,
                                code
                        )
                );
    }

    /**
     * The entityType and code pair becomes the constructor's code and uuid arguments, so the body
     * receives the kind first and the value second.
     */
    @Override
    public Observable<ResponseBody> activatePromotion(String entityType, String code) {
        return client
                .fetchSession()
                .flatMap(
                        new ActivatePromotionFunction(
                                this,
                                entityType,
                                code
                        )
                );
    }

    /**
     * Same argument order as activatePromotion, but it uses DeactivatePromotionFunction and the
     * deactivate endpoint.
     */
    @Override
    public Observable<ResponseBody> deactivatePromotion(String entityType, String code) {
        return client
                .fetchSession()
                .flatMap(
                        new DeactivatePromotionFunction(
                                this,
                                entityType,
                                code
                        )
                );
    }

    /**
     * campaignHash and customerUuid fill the function's code and uuid fields, in that order.
     */
    @Override
    public Observable<AssignVoucherResponse> getOrAssignVoucher(String campaignHash, String customerUuid) {
        return client
                .fetchSession()
                .flatMap(
                        new GetOrAssignVoucherFunction(
                                this,
                                campaignHash,
                                customerUuid
                        )
                );
    }

    /**
     * Same argument mapping as getOrAssignVoucher, sent to the plain assign endpoint.
     */
    @Override
    public Observable<AssignVoucherResponse> assignVoucher(String campaignHash, String customerUuid) {
        return client
                .fetchSession()
                .flatMap(
                        new AssignVoucherFunction(
                                this,
                                campaignHash,
                                customerUuid
                        )
                );
    }

    /**
     * Needs no arguments: the function object only reaches the service through this repository.
     */
    @Override
    public Observable<VoucherCodesResponse> getAssignedVoucherCodes() {
        return client
                .fetchSession()
                .flatMap(
                        new FetchAssignedVoucherCodesFunction(
                                this
                        )
                );
    }
}
