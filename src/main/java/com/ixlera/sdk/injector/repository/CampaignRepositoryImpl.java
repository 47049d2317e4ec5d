/*
 * Lazily created singleton repository that serves campaign data through a configured Retrofit
 * CampaignApi service. Each public method first asks the inherited client for a session, then
 * flatMaps into a mapper that sends the request. So no campaign call is made until the session
 * emits, and a session error ends the stream before any request.
 */
package com.ixlera.sdk.injector.repository;

import com.ixlera.sdk.core.config.DefaultSdkSettings;
import com.ixlera.sdk.core.net.service.ConfiguredService;
import com.ixlera.sdk.injector.api.CampaignApi;
import com.ixlera.sdk.injector.net.model.inject.walkthrough.WalkthroughResponse;
import com.ixlera.sdk.injector.net.model.push.banner.IxleraBannerResponse;
import com.ixlera.sdk.injector.net.model.push.notification.IxleraPushResponse;

import io.reactivex.Observable;

import java.util.List;

public class CampaignRepositoryImpl extends ConfiguredService<CampaignApi> implements CampaignRepository {

    private static CampaignRepository instance;

    private CampaignRepositoryImpl() {
        // Builds the service and client fields, which the mappers read back through this instance,
        // from the shared default SDK settings and the CampaignApi interface.
        super(DefaultSdkSettings.getInstance(), CampaignApi.class);
    }

    public static CampaignRepository getInstance() {
        if (instance == null) {
            instance = new CampaignRepositoryImpl();
        }
        return instance;
    }

    @Override
    public Observable<WalkthroughResponse> getWalkthrough() {
        return client.fetchSession().flatMap(new WalkthroughMapper(this));
    }

    @Override
    public Observable<List<IxleraPushResponse>> getPushes() {
        return client.fetchSession().flatMap(new PushesMapper(this));
    }

    @Override
    public Observable<List<IxleraBannerResponse>> getBanners() {
        return client.fetchSession().flatMap(new BannersMapper(this));
    }
}
