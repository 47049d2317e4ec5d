/*
 * Retrofit definitions for campaign requests keyed by a uuid path segment. They fetch a
 * walkthrough filtered by app version, plus push and banner lists from ANDROID-specific paths.
 * Each call returns an RxJava Observable.
 */
package com.ixlera.sdk.injector.api;

import com.ixlera.sdk.injector.net.model.inject.walkthrough.WalkthroughResponse;
import com.ixlera.sdk.injector.net.model.push.banner.IxleraBannerResponse;
import com.ixlera.sdk.injector.net.model.push.notification.IxleraPushResponse;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface CampaignApi {

    /**
     * The uuid fills the path placeholder, and versionName is sent as the app-version query
     * parameter.
     */
    @GET("campaign-backend/campaign/get-walkthrough/{uuid}")
    Observable<WalkthroughResponse> getWalkthrough(@Path("uuid") String uuid, @Query("app-version") String versionName);

    @GET("campaign-backend/campaign/ANDROID/get-pushes/{uuid}")
    Observable<List<IxleraPushResponse>> getPushes(@Path("uuid") String uuid);

    @GET("campaign-backend/campaign/ANDROID/get-banners/{uuid}")
    Observable<List<IxleraBannerResponse>> getBanners(@Path("uuid") String uuid);
}
