/*
 * Looks up the profile's stored city slug on the city endpoint and copies the city object's
 * fields, with its nested country, into a CityBySlugEntity. The URL is the city-by-slug base, then
 * the slug, then a lang query from UDF.getAppLanguageCode. The request carries UDF's common
 * multipart entity. The parsed result is kept in a static field and returned.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.util.Log;

import com.talnelio.coboneapp.entityclass.CityByCountryEntity;
import com.talnelio.coboneapp.entityclass.CityBySlugEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CityBySlugParser {

	/**
	 * Hold the last parsed city and country; a call that gets no response returns the city left by
	 * the previous call, or null if none has parsed yet.
	 */
	static CityBySlugEntity cityBySlugEntity;
	static CityByCountryEntity cityByCountryEntity;
	static String ACTIVE = "active";
	static String NAME = "name";
	static String CODE = "code";
	static String CURRENCY = "currency";
	static String SLUG = "slug";
	static String CSSPATH = "cssPath";
	static String FACEBOOKPAGEID = "facebookPageId";
	static String GOOGLEPLUSID = "googlePlusId";
	static String HIDEDEALCOUNTER = "hideDealCounter";
	static String ID = "id";
	static String INSTAGRAMID = "instagramId";
	static String ISDESTINATIONSVERTICAL = "isDestinationsVertical";
	static String ISPROMOTIONVERTICAL = "isPromotionVertical";
	static String PARENTSLUG = "parentSlug";
	static String PINTERESTID = "pinterestId";
	static String TEMPLATE = "template";
	static String TWITTERACCOUNT = "twitterAccount";
	static String VALIDCITY = "validCity";
	static String VERTICAL = "vertical";
	static String CITY = "city";
	static String COUNTRY = "country";
	/**
	 * These reuse the key names name and slug but are read from the nested country object, so they
	 * do not clash with the city's own keys.
	 */
	static String COUNTRY_NAME = "name";
	static String COUNTRY_SLUG = "slug";
	static String REQ_SLUG = "slug";
	static String REQ_LANG = "lang";

	private static String url;

	public static CityBySlugEntity cityBySlugParser(Activity activity) throws JSONException {

		// For a stored slug dubai and language en the URL is the base followed by dubai?lang=en;
		// the slug is appended as stored, with no encoding.
		url = URLS.CITYBY_SLUG_URL + ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity) + "?" + REQ_LANG + "=" + UDF.getAppLanguageCode(activity);

		MultipartEntity multipartEntity = UDF.getCommonRequestEntity(activity);

		Log.d("City by Slug", "::" + url);
		// The value 3000 is passed to the helper as given, alongside the multipart body.
		String responseString = UDF.getResponseStringFromURL(url, 3000, multipartEntity);

		if (responseString != null) {
			JSONObject jsonObject = new JSONObject(responseString);

			// A new entity is created for every response, so a reply without a city key returns an
			// empty entity rather than the previous one.
			cityBySlugEntity = new CityBySlugEntity();

			if (UDF.hasData(jsonObject, CITY)) {
				JSONObject json_Object_City = jsonObject.getJSONObject(CITY);

				// Every field is guarded by UDF.hasData, so an absent key leaves its setter
				// uncalled; getString returns numbers and booleans in their text form.
				if (UDF.hasData(json_Object_City, ACTIVE)) {
					cityBySlugEntity.setActive(json_Object_City.getString(ACTIVE));
				}

				// A country object, when present, gets a fresh CityByCountryEntity; otherwise the
				// new city entity has no country set.
				if (UDF.hasData(json_Object_City, COUNTRY)) {
					cityByCountryEntity = new CityByCountryEntity();

					JSONObject json_Object_Country = json_Object_City.getJSONObject(COUNTRY);

					if (UDF.hasData(json_Object_Country, CODE)) {
						cityByCountryEntity.setCode(json_Object_Country.getString(CODE));
					}
					if (UDF.hasData(json_Object_Country, CURRENCY)) {
						cityByCountryEntity.setCurrency(json_Object_Country.getString(CURRENCY));
					}
					if (UDF.hasData(json_Object_Country, COUNTRY_NAME)) {
						cityByCountryEntity.setName(json_Object_Country.getString(COUNTRY_NAME));
					}
					if (UDF.hasData(json_Object_Country, COUNTRY_SLUG)) {
						cityByCountryEntity.setSlug(json_Object_Country.getString(COUNTRY_SLUG));
					}

					cityBySlugEntity.setCityByCountryEntity(cityByCountryEntity);

				}

				if (UDF.hasData(json_Object_City, CSSPATH)) {
					cityBySlugEntity.setCssPath(json_Object_City.getString(CSSPATH));
				}
				if (UDF.hasData(json_Object_City, FACEBOOKPAGEID)) {
					cityBySlugEntity.setFacebookPageId(json_Object_City.getString(FACEBOOKPAGEID));
				}
				if (UDF.hasData(json_Object_City, GOOGLEPLUSID)) {
					cityBySlugEntity.setGooglePlusId(json_Object_City.getString(GOOGLEPLUSID));
				}
				if (UDF.hasData(json_Object_City, HIDEDEALCOUNTER)) {
					cityBySlugEntity.setHideDealCounter(json_Object_City.getString(HIDEDEALCOUNTER));
				}
				if (UDF.hasData(json_Object_City, ID)) {
					cityBySlugEntity.setId(json_Object_City.getString(ID));
				}
				if (UDF.hasData(json_Object_City, INSTAGRAMID)) {
					cityBySlugEntity.setInstagramId(json_Object_City.getString(INSTAGRAMID));
				}
				if (UDF.hasData(json_Object_City, ISDESTINATIONSVERTICAL)) {
					cityBySlugEntity.setIsDestinationsVertical(json_Object_City.getString(ISDESTINATIONSVERTICAL));

				}
				if (UDF.hasData(json_Object_City, ISPROMOTIONVERTICAL)) {
					cityBySlugEntity.setIsPromotionVertical(json_Object_City.getString(ISPROMOTIONVERTICAL));

				}
				if (UDF.hasData(json_Object_City, NAME)) {
					cityBySlugEntity.setName(json_Object_City.getString(NAME));
				}
				if (UDF.hasData(json_Object_City, PARENTSLUG)) {
					cityBySlugEntity.setParentSlug(json_Object_City.getString(PARENTSLUG));
				}

				if (UDF.hasData(json_Object_City, PINTERESTID)) {
					cityBySlugEntity.setPinterestId(json_Object_City.getString(PINTERESTID));
				}

				if (UDF.hasData(json_Object_City, SLUG)) {
					cityBySlugEntity.setSlug(json_Object_City.getString(SLUG));
				}

				if (UDF.hasData(json_Object_City, TEMPLATE)) {
					cityBySlugEntity.setTemplate(json_Object_City.getString(TEMPLATE));
				}

				if (UDF.hasData(json_Object_City, TWITTERACCOUNT)) {
					cityBySlugEntity.setTwitterAccount(json_Object_City.getString(TWITTERACCOUNT));
				}

				if (UDF.hasData(json_Object_City, VALIDCITY)) {
					cityBySlugEntity.setValidCity(json_Object_City.getString(VALIDCITY));
				}

				if (UDF.hasData(json_Object_City, VERTICAL)) {
					cityBySlugEntity.setVertical(json_Object_City.getString(VERTICAL));
				}

			}

		}
		return cityBySlugEntity;
	}

}
