/*
 * Campaign data source that callers use without passing identifiers. Each method returns an
 * Observable of the walkthrough, the push list or the banner list.
 */
package com.ixlera.sdk.injector.repository;

import com.ixlera.sdk.injector.net.model.inject.walkthrough.WalkthroughResponse;
import com.ixlera.sdk.injector.net.model.push.banner.IxleraBannerResponse;
import com.ixlera.sdk.injector.net.model.push.notification.IxleraPushResponse;

import io.reactivex.Observable;

import java.util.List;

public interface CampaignRepository {

    /**
     * Takes no uuid or version; the implementation supplies both.
     */
    Observable<WalkthroughResponse> getWalkthrough();

    Observable<List<IxleraPushResponse>> getPushes();

    Observable<List<IxleraBannerResponse>> getBanners();

}
