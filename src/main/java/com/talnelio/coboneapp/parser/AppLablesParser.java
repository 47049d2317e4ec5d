/*
 * Fetches app labels for the stored profile language and saves the VAT message into preferences
 * under Tags.profile.VAT_STATEMENT, returning nothing, so callers read it from there.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.util.Log;

import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLablesParser {

	// App Labels
	private static String ROOT = "root";
	private static String VAT_MESSAGE = "vat_message";
	static String urlString;

	public static void getAppLables(Activity activity) throws IOException, JSONException {

		// The language is passed exactly as stored, with no default supplied.
		String lang = ApplicationPreferences.getValue(Tags.profile.LANG, activity);
		urlString = UDF.getResponseStringFromURLGET(URLS.APP_LABELS + "?lang=" + lang, activity);

		Log.d("App Labels", "::" + URLS.APP_LABELS + "?lang=" + lang);

		// With no response, or without root.vat_message, the previously stored VAT statement stays
		// unchanged.
		if (urlString == null) {
			return;
		}

		JSONObject jsonObject = new JSONObject(urlString);

		if (UDF.hasData(jsonObject, ROOT)) {
			JSONObject json_Root = jsonObject.getJSONObject(ROOT);

			if (UDF.hasData(json_Root, VAT_MESSAGE)) {
				ApplicationPreferences.setValue(Tags.profile.VAT_STATEMENT, json_Root.getString(VAT_MESSAGE), activity);
			}
		}

	}

}
