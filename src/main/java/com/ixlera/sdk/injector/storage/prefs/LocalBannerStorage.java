/*
 * Full storage contract for banner templates, displayed banner ids and the walkthrough id. It adds
 * a clear operation for each of those three values beyond what BannerStorage exposes.
 */
package com.ixlera.sdk.injector.storage.prefs;

import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;

import java.util.List;

public interface LocalBannerStorage {

    String getWalkthroughId();

    void saveBanner(TemplateBanner banner);

    void addDisplayedBanner(String id);

    void saveBanners(List<TemplateBanner> banners);

    List<TemplateBanner> getBanners();

    void saveWalkthroughId(String id);

    void clearDisplayedBanners();

    boolean isBannerDisplayed(String id);

    void clearWalkthroughId();

    void clearBanners();
}
