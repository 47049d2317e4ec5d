/*
 * Logs in by posting credentials and device details to SIGNIN_URL, then fills the caller's
 * UserEntity from the reply. signInParser gets its body from generateLoginRequestJson and copies
 * username, id, roles and access_token. Only when an access token comes back does updatePreference
 * save the profile, and the other parsers read that token for their X-Auth-Token header. The
 * context and the last parsed reply are kept in static fields.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInParser {

	static String USERNAME = "username";
	static String ROLES = "roles";
	static String ID = "id";
	static String ACCESS_TOKEN = "access_token";
	static Context mcontext;
	static JSONObject jsonObject;
	public static final String DEVICETYPE = "deviceType";
	public static String DEVICETOKEN = "deviceToken";
	public static String APPVERSION = "appVersion";
	public static String PUSHNOTIFICATIONID = "pushNotificationId";
	public static String LANG = "lang";
	public static String SOURCE = "source";
	
	/**
	 * serverContext must be an Activity, because it is cast before the request is sent; otherwise
	 * a ClassCastException is thrown and no call is made. The passed userEntity is changed in
	 * place and returned.
	 */
	public static UserEntity signInParser(Context serverContext,
			UserEntity userEntity) throws JSONException,
			ClientProtocolException, IOException {
		String urlString = URLS.SIGNIN_URL;

		mcontext = serverContext;
		String output = UDF.getResponseStringFromURL(urlString,
				generateLoginRequestJson((Activity) mcontext, userEntity),
				mcontext);

		// On a null reply, null is returned and userEntity is left as the caller passed it.
		if (output == null) {
			return null;
		}
		jsonObject = new JSONObject(output);
		if (jsonObject != null) {
			if (jsonObject.has(USERNAME)) {
				userEntity.setEmail(jsonObject.getString(USERNAME));

			}
			if (jsonObject.has(ID)) {
				userEntity.setId(jsonObject.getString(ID));

			}
			if (jsonObject.has(ROLES)) {
				JSONArray jsonArray = new JSONArray();
				jsonArray = jsonObject.getJSONArray(ROLES);
				ArrayList<String> arrayList = new ArrayList<String>();

				for (int i = 0; i < jsonArray.length(); i++) {
					// Every role must be a JSON string; a number in the roles array, for example,
					// makes this cast throw ClassCastException.
					arrayList.add((String) jsonArray.get(i));
				}
				userEntity.setRoles(arrayList);
			}
			if (jsonObject.has(ACCESS_TOKEN)) {
				userEntity.setAccessToken(jsonObject.getString(ACCESS_TOKEN));

				// Name and surname are also saved here, but the reply never sets them, so they are
				// whatever the caller put in userEntity.
				updatePreference(userEntity, mcontext);

			}
		}

		return userEntity;
	}

	/**
	 * Overwrites five profile keys at once; a null getter value is passed through to
	 * ApplicationPreferences as it is.
	 */
	public static void updatePreference(UserEntity userEntity, Context context) {

		ApplicationPreferences.setValue(Tags.profile.NAME,
				userEntity.getName(), context);
		ApplicationPreferences.setValue(Tags.profile.SURNAME,
				userEntity.getSurname(), context);
		ApplicationPreferences.setValue(Tags.profile.EMAIL,
				userEntity.getEmail(), context);
		ApplicationPreferences.setValue(Tags.profile.ACCESS_TOKEN,
				userEntity.getAccessToken(), context);
		ApplicationPreferences.setValue(Tags.profile.USER_ID,
				userEntity.getId(),context);
		
	}

	public static String generateLoginRequestJson(Activity activity,
			UserEntity userEntity) throws JSONException {

		JSONObject json = UDF.generateCommonJsonParameter(activity);
		try {
			json.put("username", userEntity.getEmail());
			json.put("password", userEntity.getPassword());
			json.put(DEVICETYPE, getDeviceType());
			json.put(DEVICETOKEN, getDeviceToken(activity));
			json.put(APPVERSION, UDF.getAppVersion(activity));
			// If no push registration id is stored, an empty string is sent, and lang falls back
			// to "en" when none is saved.
			json.put(PUSHNOTIFICATIONID, ApplicationPreferences.getValue(Tags.preferences.REGID, "",activity));
			json.put(SOURCE, Tags.SOURCETAG);
			json.put(LANG,ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();

	}

	/**
	 * Sends the device's Settings.Secure.ANDROID_ID as the deviceToken.
	 */
	private static String getDeviceToken(Context context) {

     String Androidid;
     Androidid=Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
		return Androidid;
	}

	private static String getDeviceType() {

		return "Android";
	}
}
