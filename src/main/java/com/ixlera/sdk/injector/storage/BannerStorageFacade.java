/*
 * Lazily created singleton that implements BannerStorage by passing each call unchanged to the
 * SharedPreferences-backed local storage. The clear operations that LocalBannerStorage offers are
 * not exposed. Callers holding a BannerStorage can save and query stored data but cannot wipe it.
 */
package com.ixlera.sdk.injector.storage;

import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;
import com.ixlera.sdk.injector.storage.prefs.LocalBannerStorage;
import com.ixlera.sdk.injector.storage.prefs.SharedPrefsBannerStorage;

import java.util.List;

public class BannerStorageFacade implements BannerStorage {

    /**
     * Fetched once in the constructor; every method forwards to this same instance.
     */
    private final LocalBannerStorage storage;

    private static BannerStorage instance;

    private BannerStorageFacade() {
        storage = SharedPrefsBannerStorage.getInstance();
    }

    /**
     * The first call creates the facade; later calls return that instance.
     */
    public static BannerStorage getInstance() {
        if (instance == null) {
            instance = new BannerStorageFacade();
        }
        return instance;
    }

    @Override
    public String getWalkthroughId() {
        return storage.getWalkthroughId();
    }

    @Override
    public void saveBanner(TemplateBanner banner) {
        storage.saveBanner(banner);
    }

    @Override
    public void addDisplayedBanner(String id) {
        storage.addDisplayedBanner(id);
    }

    @Override
    public void saveBanners(List<TemplateBanner> banners) {
        storage.saveBanners(banners);
    }

    @Override
    public List<TemplateBanner> getBanners() {
        return storage.getBanners();
    }

    @Override
    public void saveWalkthroughId(String id) {
        storage.saveWalkthroughId(id);
    }

    @Override
    public boolean isBannerDisplayed(String id) {
        return storage.isBannerDisplayed(id);
    }
}
