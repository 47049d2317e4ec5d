/*
 * Fetches the remote app configuration and keeps only the entries that describe this Android
 * build, each with its list of upgrade prompts. The request URL gains a lang=ar query when the
 * stored profile language is Arabic. The JSON root.app array is then walked and each entry is
 * matched against the installed version. Results live in static fields that each call replaces, so
 * the returned list is the same object the class holds until the next call.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.util.Log;

import com.talnelio.coboneapp.entityclass.AppEntity;
import com.talnelio.coboneapp.entityclass.Upgrade;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigParser {

	// App level
	public static String ROOT = "root";
	public static String APP = "app";
	public static String ANDROID = "android";
	public static String DEVICETYPE = "type";
	public static String VERSION = "version";
	public static String UPGRADE = "upgrade";
	public static String UPGRADE_TYPE = "type";
	public static String UPGRADE_VERSION = "version";
	public static String URL = "url";
	public static String BUTTON = "button";
	public static String MESSAGE = "message";
	public static String LANG = "lang";

	/**
	 * Static holders that each successful parse overwrites; when the response lacks root or
	 * root.app, the list left by a previous call (initially empty) is what gets returned.
	 */
	static ArrayList<AppEntity> appEntities = new ArrayList<AppEntity>();
	static AppEntity appEntity = new AppEntity();
	static ArrayList<Upgrade> alUpgrade = new ArrayList<Upgrade>();

	public static ArrayList<AppEntity> appConfigParser(Activity context) throws JSONException, IOException,
			URISyntaxException {

		appEntity = new AppEntity();
		String currentVersion = UDF.getAppVersion(context);
		String appConfigURL = URLS.APP_CONFIG_URL;
		// Any stored language other than ar, compared case-insensitively, uses the plain config
		// URL; with nothing stored the default en applies.
		if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", context).equalsIgnoreCase("ar")) {
			appConfigURL = URLS.APP_CONFIG_URL + '?' + LANG + '=' + "ar";
		}

		Log.d("App Config", "::" + appConfigURL);
		UDF.generateCommonJsonParameter(context);
		String responseString = UDF.getResponseStringFromURLGET(appConfigURL, context);

		// A null response yields null, which differs from an empty list, meaning the server
		// answered but no entry matched.
		if (responseString == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject(responseString);

		if (UDF.hasData(jsonObject, ROOT)) {
			JSONObject json_Root = jsonObject.getJSONObject(ROOT);

			if (UDF.hasData(json_Root, APP)) {

				JSONArray json_Array_App = json_Root.getJSONArray(APP);

				appEntities = new ArrayList<AppEntity>();
				alUpgrade = new ArrayList<Upgrade>();

				if (json_Array_App != null && json_Array_App.length() > 0) {

					for (int i = 0; i < json_Array_App.length(); i++) {

						appEntity = new AppEntity();
						appEntity.setType(json_Array_App.getJSONObject(i).getString(DEVICETYPE));
						appEntity.setVersion(json_Array_App.getJSONObject(i).getString(VERSION));

						// Only the entry for this platform and the exact installed version is
						// kept, case-insensitively; with installed version 3.2, entries
						// android/3.2 and ios/3.2 give a one-element list. getString throws
						// JSONException if type or version is absent.
						if (appEntity.getType().equalsIgnoreCase(ANDROID) && appEntity.getVersion().equalsIgnoreCase(currentVersion)) {
							
							// The upgrade key is optional, but each of its items must carry all
							// five keys or getString throws and the whole parse fails.
							if(json_Array_App.getJSONObject(i).has(UPGRADE)){
								JSONArray json_Array_Upgrade = json_Array_App.getJSONObject(i).getJSONArray(UPGRADE);
								alUpgrade = new ArrayList<Upgrade>();

								if (json_Array_Upgrade != null && json_Array_Upgrade.length() > 0) {
									for (int k = 0; k < json_Array_Upgrade.length(); k++) {
										Upgrade upgrade = new Upgrade();
										upgrade.setType(json_Array_Upgrade.getJSONObject(k).getString(UPGRADE_TYPE));
										upgrade.setVersion(json_Array_Upgrade.getJSONObject(k).getString(UPGRADE_VERSION));
										upgrade.setUrl(json_Array_Upgrade.getJSONObject(k).getString(URL));
										upgrade.setButton(json_Array_Upgrade.getJSONObject(k).getString(BUTTON));
										upgrade.setMessage(json_Array_Upgrade.getJSONObject(k).getString(MESSAGE));
										alUpgrade.add(upgrade);
									}// End of UPGRADE for loop

									// An empty upgrade array leaves the entity without an upgrade
									// list rather than with an empty one.
									appEntity.setUpgrade(alUpgrade);
								}
							}
							
							appEntities.add(appEntity);

						}

					}// End of APP for loop
				}

			}

		}

		return appEntities;

	}

}
