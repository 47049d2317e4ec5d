/*
 * Restores a session token saved by earlier SDK builds. When the source id is in the handled
 * range, it decrypts the JSON stored in shared preferences, reads five fields by single-letter
 * keys and hands the resulting token, or null, to the session holder.
 */
package com.ixlera.sdk.core.types.model.token;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlera.sdk.client.session2.ClientSessionManagerImpl;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.config.DefaultSdkSettings;
import com.ixlera.sdk.core.session.TokenHolder;
import com.ixlera.sdk.core.types.model.Token;
import com.ixlera.sdk.core.utils.CryptoUtils;

import org.json.JSONObject;

public class LegacyTokenLoader extends TokenLoader {

	private String prefsName = "IxleraSDKPrefs";
	private String tokenKey = "client_token";

	private int sourceId;

	public LegacyTokenLoader(int sourceId) {
		this.sourceId = sourceId;
	}

	private void loadLegacyToken() {
		TokenHolder tokenHolder = ClientSessionManagerImpl.getInstance();
		Context context = Ixlera.getApplicationContext();
		SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		DefaultSdkSettings.getInstance().getGson();
		String sessionId = null;
		String refreshToken = null;
		long expirationTime = 0;
		String clientId = null;
		String locale = null;
		try {
			// Any failure in decryption, JSON parsing, key lookup or the numeric expiry parse is
			// caught below. Fields not yet read keep their null or zero defaults.
			String tokenJson = CryptoUtils.decrypt(preferences.getString(tokenKey, null));
			JSONObject jsonObject = new JSONObject(tokenJson);
			sessionId = jsonObject.get("e").toString();
			refreshToken = jsonObject.get("a").toString();
			clientId = jsonObject.get("b").toString();
			expirationTime = Long.parseLong(jsonObject.get("c").toString());
			locale = jsonObject.get("d").toString();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		Token token = null;
		// A token is built only when all five fields were read, and an expiry of 0 counts as
		// missing. Otherwise null is set, which replaces whatever token the holder had.
		if(refreshToken!=null&&clientId!=null&&expirationTime!=0&&locale!=null&&sessionId!=null) {
			token = Token.createToken(refreshToken, clientId, expirationTime, locale, sessionId);
		}
		tokenHolder.setToken(token);
	}

	@Override
	public void load() {
		if (isSupportedVersion()) {
			loadLegacyToken();
		}
	}

	public boolean isSupportedVersion() {
		// ids of the source SDK versions handled by this loader
		return sourceId >= 79 && sourceId <= 86;
	}
}
