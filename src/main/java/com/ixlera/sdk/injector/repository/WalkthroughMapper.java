/*
 * RxJava flatMap step that runs once the session emits a token holder. It requests the walkthrough
 * for the client's uuid and the installed app version through the repository's Retrofit service.
 */
package com.ixlera.sdk.injector.repository;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.session.TokenHolder;
import com.ixlera.sdk.core.utils.DeviceInfo;
import com.ixlera.sdk.injector.net.model.inject.walkthrough.WalkthroughResponse;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class WalkthroughMapper implements Function<TokenHolder, ObservableSource<? extends WalkthroughResponse>> {
    final CampaignRepositoryImpl impl;

    WalkthroughMapper(CampaignRepositoryImpl impl) {
        this.impl = impl;
    }

    @Override
    public ObservableSource<? extends WalkthroughResponse> apply(TokenHolder holder) throws Exception {
        // The version from DeviceInfo is sent as the app-version query parameter.
        return impl.service.getWalkthrough(Client.getUuid(), DeviceInfo.getAppVersion());
    }
}
