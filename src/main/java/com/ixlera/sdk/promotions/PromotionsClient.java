/*
 * Builds the asynchronous calls that the public promotions entry points hand out. Each method
 * shapes its arguments into request parameters, asks the shared repository for an Observable, and
 * wraps it in a BasicDataApiCall or, for activate and deactivate, which yield a raw ResponseBody,
 * in a BasicApiCall. Every chain runs its upstream work on the RxJava io scheduler and delivers
 * results on the Android main thread. The status and type lists and the sort map of a query are
 * flattened into strings here, so the repository and network layers only see strings and
 * primitives.
 */
package com.ixlera.sdk.promotions;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.net.BasicApiCall;
import com.ixlera.sdk.core.net.BasicDataApiCall;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.core.types.enums.ApiQuerySortingOrder;
import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionSortingKey;
import com.ixlera.sdk.promotions.model.promotion.PromotionStatus;
import com.ixlera.sdk.promotions.model.promotion.PromotionType;
import com.ixlera.sdk.promotions.model.promotion.PromotionsApiQuery;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;
import com.ixlera.sdk.promotions.repository.PromotionsRepository;
import com.ixlera.sdk.promotions.repository.PromotionsRepositoryImpl;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

class PromotionsClient {

    /**
     * Set once in the constructor from the repository's lazily created singleton, so every client
     * instance shares one repository and its configured service.
     */
    private final PromotionsRepository repository;

    PromotionsClient() {
        repository = PromotionsRepositoryImpl.getInstance();
    }

    /**
     * Reads the query's fields directly, so the query must be non-null. Null or empty status and
     * type lists become null strings, and a null or empty sort map becomes an empty list; each of
     * these leaves that filter out of the request.
     */
    public IDataApiCall<PromotionResponse> getPromotions(PromotionsApiQuery query) {
        String statuses = joinStatuses(query.statuses);
        String types = joinTypes(query.types);
        List<String> sortBy = buildSortParameters(query);

        // subscribeOn moves the session fetch and the network call onto the io pool, and observeOn
        // then hands every emission and error to the main thread, so subscribers may touch UI
        // state.
        Observable<PromotionResponse> observable =
                repository
                        .getPromotions(statuses, types, query.limit, query.page, query.includeMeta, sortBy)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        return new BasicDataApiCall<>(observable);
    }

    IDataApiCall<SinglePromotionResponse> getPromotionByUuid(String uuid) {
        Observable<SinglePromotionResponse> observable =
                repository
                        .getPromotionByUuid(uuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        return new BasicDataApiCall<>(observable);
    }

    IDataApiCall<SinglePromotionResponse> getPromotionByCode(String code) {
        Observable<SinglePromotionResponse> observable =
                repository
                        .getPromotionByCode(code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        return new BasicDataApiCall<>(observable);
    }

    /**
     * The literal "uuid" tells the repository which kind of identifier follows; the code variants
     * pass "code" with the same endpoint.
     */
    IApiCall activatePromotionByUuid(String uuid) {
        Observable<ResponseBody> observable =
                repository
                        .activatePromotion("uuid", uuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        return new BasicApiCall<>(observable);
    }

    IApiCall activatePromotionByCode(String code) {
        Observable<ResponseBody> observable =
                repository
                        .activatePromotion("code", code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        return new BasicApiCall<>(observable);
    }

    /**
     * Same shape as activation, with the "uuid" kind sent to the deactivate endpoint.
     */
    IApiCall deactivatePromotionByUuid(String uuid) {
        Observable<ResponseBody> observable =
                repository
                        .deactivatePromotion("uuid", uuid)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        return new BasicApiCall<>(observable);
    }

    IApiCall deactivatePromotionByCode(String code) {
        Observable<ResponseBody> observable =
                repository
                        .deactivatePromotion("code", code)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        return new BasicApiCall<>(observable);
    }

    /**
     * Client.getUuid() is read when this method runs, not when the call is subscribed, so the
     * payload carries whatever customer uuid was current at that moment.
     */
    IDataApiCall<AssignVoucherResponse> getOrAssignVoucher(String campaignHash) {
        Observable<AssignVoucherResponse> observable =
                repository
                        .getOrAssignVoucher(campaignHash, Client.getUuid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        return new BasicDataApiCall<>(observable);
    }

    /**
     * Same payload as getOrAssignVoucher, sent to the plain assign endpoint instead.
     */
    IDataApiCall<AssignVoucherResponse> assignVoucherCode(String campaignHash) {
        Observable<AssignVoucherResponse> observable =
                repository
                        .assignVoucher(campaignHash, Client.getUuid())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        return new BasicDataApiCall<>(observable);
    }

    IDataApiCall<VoucherCodesResponse> getAssignedVoucherCodes() {
        Observable<VoucherCodesResponse> observable =
                repository
                        .getAssignedVoucherCodes()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());

        return new BasicDataApiCall<>(observable);
    }

    /**
     * Joins each status's getStatus() value with commas. For example, two statuses whose values
     * are "x" and "y" build "x,y," and the last character is then cut to give "x,y".
     */
    private String joinStatuses(List<PromotionStatus> list) {
        String statuses = null;
        if (list != null && !list.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (PromotionStatus status : list) {
                builder.append(status.getStatus()).append(",");
            }

            String temp = builder.toString();
            // Cutting one character removes only the trailing comma, because the non-empty loop
            // always ends by appending one.
            statuses = temp.substring(0, temp.length() - 1);
        }

        return statuses;
    }

    /**
     * Same joining as joinStatuses, using each type's getType() value; a null or empty list gives
     * null.
     */
    private String joinTypes(List<PromotionType> list) {
        String types = null;
        if (list != null && !list.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (PromotionType type : list) {
                builder.append(type.getType()).append(",");
            }

            String temp = builder.toString();
            types = temp.substring(0, temp.length() - 1);
        }

        return types;
    }

    /**
     * Turns each sort map entry into one "key,order" string, so a map with two entries yields a
     * two-element list that goes out as two separate sort parameters. The list order follows the
     * map's iteration order.
     */
    private List<String> buildSortParameters(PromotionsApiQuery query) {
        List<String> sortParameters = new ArrayList<>();
        if (query.sortParameters != null && !query.sortParameters.isEmpty()) {
            for (Map.Entry<PromotionSortingKey, ApiQuerySortingOrder> entry : query.sortParameters.entrySet()) {
                sortParameters.add(entry.getKey().getKey() + "," + entry.getValue().getOrder());
            }
        }
        return sortParameters;
    }
}
