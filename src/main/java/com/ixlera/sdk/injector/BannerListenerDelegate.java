/*
 * Forwards each banner callback to whichever listener PushHandler holds in bannerListener at the
 * moment of the call. Replacing that listener therefore takes effect without recreating this
 * delegate.
 */
package com.ixlera.sdk.injector;

import com.ixlera.sdk.injector.callback.OnBannerListener;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;

class BannerListenerDelegate extends OnBannerListener {

    final PushHandler injector;

    BannerListenerDelegate(PushHandler injector) {
        this.injector = injector;
    }

    @Override
    public boolean shouldPresent(TemplateBanner banner) {
        return injector.bannerListener.shouldPresent(banner);
    }

    @Override
    public void onPresented() {
        injector.bannerListener.onPresented();
    }

    @Override
    public void onClosed() {
        injector.bannerListener.onClosed();
    }

}
