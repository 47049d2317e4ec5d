package com.ixlera.sdk.injector.callback;

import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;

/**
 * Banner callbacks; every one has a default, so subclasses override only what they need.
 */
public abstract class OnBannerListener {

    /**
     * A listener that presents every banner and does nothing else.
     */
    public static OnBannerListener NULL = new OnBannerListener() {};

    /**
     * @return false to keep the banner from being shown
     */
    public boolean shouldPresent(TemplateBanner banner) {
        return true;
    }

    public void onPresented() {
    }

    public void onClosed() {
    }
}
