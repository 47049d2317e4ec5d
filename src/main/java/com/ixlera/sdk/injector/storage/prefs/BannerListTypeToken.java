/*
 * Gson TypeToken subclass that captures ArrayList of TemplateBanner. Stored JSON then parses into
 * banner objects rather than untyped maps.
 */
package com.ixlera.sdk.injector.storage.prefs;

import com.google.gson.reflect.TypeToken;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;

import java.util.ArrayList;

class BannerListTypeToken extends TypeToken<ArrayList<TemplateBanner>> {

    final SharedPrefsBannerStorage storage;

    BannerListTypeToken(SharedPrefsBannerStorage storage) {
        this.storage = storage;
    }
}
