/*
 * Receives the mapped banner list on success and saves it to PushHandler's banner storage. Only
 * then does it notify the listener, so storage is always updated before the listener runs.
 */
package com.ixlera.sdk.injector;

import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;

import io.reactivex.functions.Consumer;

import java.util.List;

class BannerLoadConsumer implements Consumer<List<TemplateBanner>> {

    final PushHandler injector;
    final DataActionListener listener;

    BannerLoadConsumer(PushHandler injector, DataActionListener listener) {
        this.injector = injector;
        this.listener = listener;
    }

    @Override
    public void accept(List<TemplateBanner> templateBanners) throws Exception {
        injector.bannerStorage.saveBanners(templateBanners);
        listener.onDataAction(templateBanners);
    }

}
