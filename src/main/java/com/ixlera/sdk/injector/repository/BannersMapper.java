/*
 * RxJava flatMap step that runs once the session emits a token holder. It requests the banner list
 * for the client's uuid through the repository's Retrofit service.
 */
package com.ixlera.sdk.injector.repository;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.session.TokenHolder;
import com.ixlera.sdk.injector.net.model.push.banner.IxleraBannerResponse;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

class BannersMapper implements Function<TokenHolder, ObservableSource<? extends List<IxleraBannerResponse>>> {
    final CampaignRepositoryImpl impl;

    BannersMapper(CampaignRepositoryImpl impl) {
        this.impl = impl;
    }

    @Override
    public ObservableSource<? extends List<IxleraBannerResponse>> apply(TokenHolder holder) throws Exception {
        // The holder is not read; this runs only after the session fetch has emitted.
        return impl.service.getBanners(Client.getUuid());
    }
}
