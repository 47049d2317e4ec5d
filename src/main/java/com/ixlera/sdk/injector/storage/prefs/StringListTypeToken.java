/*
 * Gson TypeToken that captures ArrayList of String, used to parse the stored array of displayed
 * banner ids.
 */
package com.ixlera.sdk.injector.storage.prefs;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class StringListTypeToken extends TypeToken<ArrayList<String>> {

    final SharedPrefsBannerStorage storage;

    StringListTypeToken(SharedPrefsBannerStorage storage) {
        this.storage = storage;
    }
}
