package com.ixlera.sdk.core.session.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.config.DefaultSdkSettings;

public abstract class AbstractPreferences {

    protected final SharedPreferences preferences;
    protected final Gson gson;

    protected AbstractPreferences() {
        // Every subclass uses this one private file, so keys must not collide across subclasses.
        // The Ixlera application context must already be available.
        preferences = Ixlera.getApplicationContext().getSharedPreferences("IxleraSDKPrefs", Context.MODE_PRIVATE);
        gson = DefaultSdkSettings.getInstance().getGson();
    }

}
