/*
 * Public contract for persisting banner templates and the walkthrough id, and for recording which
 * banner ids have been shown.
 */
package com.ixlera.sdk.injector.storage;

import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;

import java.util.List;

public interface BannerStorage {

    String getWalkthroughId();

    void saveBanner(TemplateBanner banner);

    void addDisplayedBanner(String bannerId);

    void saveBanners(List<TemplateBanner> banners);

    List<TemplateBanner> getBanners();

    void saveWalkthroughId(String id);

    boolean isBannerDisplayed(String id);
}
