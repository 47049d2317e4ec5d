/*
 * Persists banner state in the inherited SharedPreferences under three keys: a JSON array of
 * banner templates, a JSON array of displayed banner ids, and a plain walkthrough id string. Lists
 * are read by parsing the stored JSON with Gson and written by serializing the whole list back.
 * Every add is therefore a read-modify-write of the full array. All writes use apply, which
 * updates memory at once and saves to disk asynchronously.
 */
package com.ixlera.sdk.injector.storage.prefs;

import com.ixlera.sdk.core.session.prefs.AbstractPreferences;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPrefsBannerStorage extends AbstractPreferences implements LocalBannerStorage {

    private static final String IXLERA_SHARED_PREFERENCES_BANNERS = "ixlera_banners";
    private static final String IXLERA_SHARED_PREFERENCES_DISPLAYED_BANNERS = "displayed_ixlera_banners";
    private static final String IXLERA_SHARED_PREFERENCES_WALKTHROUGH_ID = "walkthrough_id";

    private static LocalBannerStorage instance;

    private SharedPrefsBannerStorage() {
        // Do nothing
    }

    public static LocalBannerStorage getInstance() {
        if (instance == null) {
            instance = new SharedPrefsBannerStorage();
        }
        return instance;
    }

    @Override
    public String getWalkthroughId() {
        // Returns null if no id was ever saved or after clearWalkthroughId.
        return preferences.getString(IXLERA_SHARED_PREFERENCES_WALKTHROUGH_ID, null);
    }

    @Override
    public void saveBanner(TemplateBanner banner) {
        // Loads the full list, appends, and rewrites the whole array; no duplicate check is made.
        List<TemplateBanner> banners = getBanners();
        banners.add(banner);
        saveBanners(banners);
    }

    @Override
    public void addDisplayedBanner(String id) {
        List<String> displayedBanners = getDisplayedBanners();
        // Skips the write when the id is already recorded, so adding "b1" twice stores it once.
        if (!displayedBanners.contains(id)) {
            displayedBanners.add(id);
            preferences.edit().putString(IXLERA_SHARED_PREFERENCES_DISPLAYED_BANNERS, gson.toJson(displayedBanners)).apply();
        }
    }

    @Override
    public void saveBanners(List<TemplateBanner> banners) {
        preferences.edit().putString(IXLERA_SHARED_PREFERENCES_BANNERS, gson.toJson(banners)).apply();
    }

    @Override
    public void saveWalkthroughId(String id) {
        preferences.edit().putString(IXLERA_SHARED_PREFERENCES_WALKTHROUGH_ID, id).apply();
    }

    @Override
    public List<TemplateBanner> getBanners() {
        // The TypeToken subclass carries the generic element type, so Gson builds TemplateBanner
        // objects.
        Type type = new BannerListTypeToken(this).getType();
        // The default is an empty string, for which Gson returns null. The next line then
        // substitutes a new mutable list that saveBanner can append to.
        List<TemplateBanner> banners = gson.fromJson(preferences.getString(IXLERA_SHARED_PREFERENCES_BANNERS, ""), type);
        return banners == null ? new ArrayList<>() : banners;
    }

    private List<String> getDisplayedBanners() {
        Type type = new StringListTypeToken(this).getType();
        // The default "[]" parses to an empty list; the null check still covers a stored value
        // that parses to null.
        List<String> displayedBanners = gson.fromJson(preferences.getString(IXLERA_SHARED_PREFERENCES_DISPLAYED_BANNERS, "[]"), type);
        return displayedBanners == null ? new ArrayList<>() : displayedBanners;
    }

    @Override
    public void clearWalkthroughId() {
        // After removal, getWalkthroughId returns null again.
        preferences.edit().remove(IXLERA_SHARED_PREFERENCES_WALKTHROUGH_ID).apply();
    }

    @Override
    public void clearBanners() {
        // After removal, getBanners falls back to an empty list.
        preferences.edit().remove(IXLERA_SHARED_PREFERENCES_BANNERS).apply();
    }

    @Override
    public void clearDisplayedBanners() {
        preferences.edit().remove(IXLERA_SHARED_PREFERENCES_DISPLAYED_BANNERS).apply();
    }

    @Override
    public boolean isBannerDisplayed(String id) {
        List<String> displayedBanners = getDisplayedBanners();
        // Loads and parses the whole displayed-id list on every call, so cost grows with the
        // number of recorded ids.
        return displayedBanners.contains(id);
    }
}
