package com.talnelio.coboneapp.parser;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.HTMLContentEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class is used to parse or load the HTML content from a URL
 * 
 * 
 */
public class HTMLContentParser {
	/**
	 * Static slot replaced with a new entity on every call, so fields from an earlier page never
	 * carry into the next result.
	 */
	private static HTMLContentEntity HTMLContentEntity;

	// Request Tag start
	/**
	 * Request Tag LANG
	 */
	static String REQ_LANG = "lang";
	// Request Tag end

	// Response Tag start
	/**
	 * Response Tag CONTENT
	 */
	static String CONTENT = "content";
	/**
	 * Response Tag SLUG
	 */
	static String SLUG = "slug";
	/**
	 * Response Tag TITLE
	 */
	static String TITLE = "title";

	// Response Tag end

	/**
	 * Fetch HTMLContentEntity data Model from HTMLContentEntity.
	 * 
	 * @param aty
	 *            The Activity Contex
	 * @return object
	 * @throws JSONException
	 *             if parsing exception
	 * @throws IOException
	 *             if IO exception
	 */
	public static HTMLContentEntity parsePrivacyPolicyResponse(Activity aty,
			String url) throws IOException, JSONException {

		// request parameters
		url += "?" + Tags.profile.LANG + "="
				+ ApplicationPreferences.getValue(Tags.profile.LANG, aty);

		// The url gets "?lang=<saved language>" appended above, so callers must pass it without a
		// query string of its own.
		HTMLContentEntity = new HTMLContentEntity();

		// calling WebServices
		String json = UDF.getResponseStringFromURL(url, 3000,
				UDF.getCommonRequestEntity(aty));

		// Parsing Data
		if (json != null) {
			// A null reply skips parsing and returns an empty entity rather than null.
			JSONObject jsonObject = new JSONObject(json);

			// Missing keys leave the matching field unset; present ones must be convertible to a
			// string.
			if (jsonObject.has(CONTENT)) {
				HTMLContentEntity.setContent(jsonObject.getString(CONTENT));
			}
			if (jsonObject.has(SLUG)) {
				HTMLContentEntity.setSlug(jsonObject.getString(SLUG));
			}
			if (jsonObject.has(TITLE)) {
				HTMLContentEntity.setTitle(jsonObject.getString(TITLE));
			}

		}

		return HTMLContentEntity;
	}

}
