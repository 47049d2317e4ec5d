/*
 * Loads the stored API key and Gson-serialized token from shared preferences into the client
 * store. It runs only when no source SDK id was given. Because -1 lies outside the legacy range,
 * this loader and the legacy one never both act for the same id.
 */
package com.ixlera.sdk.core.types.model.token;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixlera.sdk.client.session.store.ClientStore;
import com.ixlera.sdk.client.session.store.ClientStoreImpl;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.config.DefaultSdkSettings;
import com.ixlera.sdk.core.types.model.Token;

/**
 * {@inheritDoc}
 * <p>
 * Load current token into SDK memory.
 */
public class PrefsTokenLoader extends TokenLoader {

	private String prefsName = "IxleraSDKPrefs";
	private String tokenKey = "client_token";
	private String apiKeyKey = "client_api_key";

	private final ClientStore tokenManager;
	private int sourceId;

	/**
	 * Marker meaning no source SDK id; shouldLoad compares against it.
	 */
	private static int UNSET = -1;

	/**
	 * Default constructor.
	 * @param sourceId An id of SDK from which token is migrated.
	 */
	public PrefsTokenLoader(int sourceId) {
		tokenManager = ClientStoreImpl.getInstance();
		this.sourceId = sourceId;
	}

	private void loadToken() {
		Context context = Ixlera.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Gson gson = DefaultSdkSettings.getInstance().getGson();
		String apiKey = preferences.getString(apiKeyKey, null);
		// Saved even when the preference is absent, in which case null is stored.
		tokenManager.saveApiKey(apiKey);
		String tokenJson = preferences.getString(tokenKey, null);
		Token token = null;
		try {
			// An absent preference gives null JSON, which Gson turns into a null token. Malformed
			// JSON is logged and also leaves null, and that null is then saved.
			token = gson.fromJson(tokenJson, Token.class);
		}
		catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		tokenManager.saveToken(token);
	}


	@Override
	public void load() {
		if (shouldLoad()) {
			loadToken();
		}
	}

	public boolean shouldLoad() {
		return sourceId == UNSET;
	}
}
