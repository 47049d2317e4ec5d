/*
 * Fetches the signed-in user's profile over HTTP and maps the JSON reply into a
 * PersonalDetailResponseEntity. The single static method builds the request URL with a language
 * query and attaches the stored access token as a header. It posts the common JSON parameters,
 * then walks the "person" object: its scalar fields, the nested address block, the list of saved
 * card aliases, and the entry for the currently selected city with its verticals. Intermediate
 * objects live in static fields shared by every call, and each call replaces the ones it reaches.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;

import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.PersonAliasesEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailResponseEntity;
import com.talnelio.coboneapp.entityclass.SubscribedCitiesEntity;
import com.talnelio.coboneapp.entityclass.VerticalEntity;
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

public class PersonalDetailParser {

	static Context mcontext;
	/**
	 * Root of the most recently parsed reply; replaced on each call that gets a non-null response
	 * string.
	 */
	static JSONObject jsonObject;

	/*
	 * PersonalDetailEntity
	 */
	static PersonalDetailResponseEntity personalDetailResponseEntity;
	/**
	 * JSON key names read from the reply; ID and NAME are reused for both the selected city and
	 * each of its verticals.
	 */
	static String PERSON="person",ID = "id", CONTACTNUMBER = "contactNumber", CURRENCY = "currency", EMAIL = "email";
	static String FIRSTNAME = "firstName", GENDER = "gender", LASTNAME = "lastName", PERSONALIASES = "personAliases";
	static String PERSONADDRESS = "personAddress", SUBSCRIBEDCITIES = "subscribedCities",LOCALE="locale";
	static String ADDRESS = "address", CITYSLUG = "citySlug", COUNTRYSLUG = "countrySlug", LANDMARK = "landmark",POBOX = "pobox";
	/*
	 * PersonAliasesEntity
	 */
	static PersonAliasesEntity personAliasesEntity;
	/**
	 * Replaced with a fresh list only when the reply has personAliases; otherwise it keeps the
	 * previous call's list, which is then not attached to the new entity.
	 */
	static ArrayList<PersonAliasesEntity> alPersonAliasesEntities = new ArrayList<PersonAliasesEntity>();
	static String PERSONALIASID = "personAliasId",MASKEDCARDNO = "maskedCardNo", NAMEONCARD = "nameOnCard";
	static String EXPIRYMONTH = "expiryMonth", EXPIRYYEAR = "expiryYear",ALIAS="alias";
	
	/*
	 * SelectedCityEntity & SubscribedCitiesEntity
	 */
	static SubscribedCitiesEntity subscribedCitiesEntity;
	/**
	 * SELECTED_CITY is not a constant: each call loads the stored city slug into it, and that slug
	 * is then used as the key looked up inside subscribedCities.
	 */
	static String SELECTED_CITY, NAME = "name";

	static CityEntity cityEntity;

	/*
	 * VerticalEntity
	 */
	static VerticalEntity verticalEntity;
	static ArrayList<VerticalEntity> verticalEntities;
	static String VERTICALS = "verticals";

	/*
	 * Header Entity
	 */
	static ArrayList<HeaderEntity> headerEntities = new ArrayList<HeaderEntity>();
	/**
	 * Header name under which the stored access token is sent with the request.
	 */
	static String X_AUTH_TOKEN = "X-Auth-Token";
	static String REQ_LANG="lang";


	/**
	 * Precondition: mcontext must be an Activity, since it is cast for
	 * UDF.generateCommonJsonParameter. Returns null when the request yields no response string; a
	 * body that is not a valid JSON object throws JSONException to the caller.
	 */
	public static PersonalDetailResponseEntity personalDetailParserResponse(
			Context mcontext) throws JSONException, ClientProtocolException,
			IOException {

		String urlString = URLS.PERSONAL_DETAIL_URL;
		String lang=UDF.getAppLanguageCode(mcontext);
		// Example: if getAppLanguageCode returns "ar", the URL becomes PERSONAL_DETAIL_URL
		// followed by "?lang=ar"; because "?" is appended unconditionally, the base URL must not
		// already contain a query.
		urlString=urlString+"?"+REQ_LANG+"="+lang;
		PersonalDetailParser.mcontext = mcontext;

		// Read before parsing because subscribedCities is keyed by city slug and only the entry
		// for this slug is parsed.
		SELECTED_CITY = ApplicationPreferences.getValue(
				Tags.profile.CITY_SLUG, mcontext);

		// A fresh header list per call, so tokens from earlier calls do not pile up in the shared
		// static list.
		headerEntities = new ArrayList<HeaderEntity>();
		HeaderEntity headerEntity = new HeaderEntity();
		headerEntity.setKeyValue(X_AUTH_TOKEN, ApplicationPreferences.getValue(
				Tags.profile.ACCESS_TOKEN, mcontext));
		headerEntities.add(headerEntity);

		// The common JSON parameters go out as the request body together with the token header.
		String urlString2 = UDF.getResponseStringFromURLWithHeader(urlString,
				UDF.generateCommonJsonParameter((Activity) mcontext).toString(),
				headerEntities);

		if (urlString2 == null)
			return null;

		jsonObject = new JSONObject(urlString2);

		// A new entity is returned even when the reply has no person object, so callers get an
		// empty entity rather than null in that case.
		personalDetailResponseEntity = new PersonalDetailResponseEntity();

		if (jsonObject != null) {

			// Each optional field is copied only when UDF.hasData accepts the key; otherwise the
			// matching setter is never called.
			if(UDF.hasData(jsonObject, PERSON)){
				JSONObject jsonObjectPerson=jsonObject.getJSONObject(PERSON);

				if (UDF.hasData(jsonObjectPerson, CURRENCY))
					personalDetailResponseEntity
					.setCurrency(jsonObjectPerson.getString(CURRENCY));
				if (UDF.hasData(jsonObjectPerson, EMAIL))
					personalDetailResponseEntity.setEmail(jsonObjectPerson
							.getString(EMAIL));
				if (UDF.hasData(jsonObjectPerson, FIRSTNAME))
					personalDetailResponseEntity
					.setFirstName(jsonObjectPerson
							.getString(FIRSTNAME));
				if (UDF.hasData(jsonObjectPerson, GENDER))
					personalDetailResponseEntity.setGender(jsonObjectPerson
							.getString(GENDER));
				if (UDF.hasData(jsonObjectPerson, LASTNAME))
					personalDetailResponseEntity
					.setLastName(jsonObjectPerson
							.getString(LASTNAME));
				if (UDF.hasData(jsonObjectPerson, LOCALE))
					personalDetailResponseEntity
					.setLocale(jsonObjectPerson
							.getString(LOCALE));
				// Address fields sit in a nested personAddress object but are flattened onto the
				// same response entity.
				if (UDF.hasData(jsonObjectPerson, PERSONADDRESS)) {

					JSONObject jsonObjectPersonAddress = jsonObjectPerson
							.getJSONObject(PERSONADDRESS);

					if (UDF.hasData(jsonObjectPersonAddress, ADDRESS))
						personalDetailResponseEntity
						.setAddress(jsonObjectPersonAddress
								.getString(ADDRESS));
					if (UDF.hasData(jsonObjectPersonAddress, CITYSLUG))
						personalDetailResponseEntity
						.setCitySlug(jsonObjectPersonAddress
								.getString(CITYSLUG));
					// The contact number is read from personAddress, not from the person object
					// itself.
					if (UDF.hasData(jsonObjectPersonAddress, CONTACTNUMBER))
						personalDetailResponseEntity
						.setContactNumber(jsonObjectPersonAddress
								.getString(CONTACTNUMBER));
					if (UDF.hasData(jsonObjectPersonAddress, COUNTRYSLUG))
						personalDetailResponseEntity
						.setCountrySlug(jsonObjectPersonAddress
								.getString(COUNTRYSLUG));
					if (UDF.hasData(jsonObjectPersonAddress, LANDMARK))
						personalDetailResponseEntity
						.setLandmark(jsonObjectPersonAddress
								.getString(LANDMARK));
					if (UDF.hasData(jsonObjectPersonAddress, POBOX))
						personalDetailResponseEntity
						.setPobox(jsonObjectPersonAddress
								.getString(POBOX));

				}
				if (UDF.hasData(jsonObjectPerson, PERSONALIASES)) {

					alPersonAliasesEntities = new ArrayList<PersonAliasesEntity>();

					JSONArray jsonArrayPersonAliases = jsonObjectPerson
							.getJSONArray(PERSONALIASES);

					// One PersonAliasesEntity per array element, in array order; an empty array
					// still yields an empty list that gets attached.
					for (int i = 0; i < jsonArrayPersonAliases.length(); i++) {

						personAliasesEntity = new PersonAliasesEntity();

						JSONObject jsonObjectPersonAliases = jsonArrayPersonAliases
								.getJSONObject(i);

						// Alias fields are checked with plain JSONObject.has rather than
						// UDF.hasData, so a key present in the reply is enough to call the setter.
						if(jsonObjectPersonAliases.has(PERSONALIASID)){
							personAliasesEntity
							.setPersonAliasId(jsonObjectPersonAliases
									.getString(PERSONALIASID));
						}

						if(jsonObjectPersonAliases.has(ALIAS)){
							personAliasesEntity
							.setAlias(jsonObjectPersonAliases
									.getString(ALIAS));
						}

						if(jsonObjectPersonAliases.has(MASKEDCARDNO)){
							personAliasesEntity
							.setMaskedCardNo(jsonObjectPersonAliases
									.getString(MASKEDCARDNO));
						}

						if(jsonObjectPersonAliases.has(NAMEONCARD)){
							personAliasesEntity
							.setNameOnCard(jsonObjectPersonAliases
									.getString(NAMEONCARD));
						}

						if(jsonObjectPersonAliases.has(EXPIRYMONTH)){
							personAliasesEntity
							.setExpiryMonth(jsonObjectPersonAliases
									.getString(EXPIRYMONTH));
						}

						if(jsonObjectPersonAliases.has(EXPIRYYEAR)){
							personAliasesEntity
							.setExpiryYear(jsonObjectPersonAliases
									.getString(EXPIRYYEAR));
						}

						alPersonAliasesEntities.add(personAliasesEntity);

					}

					// The list is attached only after every element is parsed; an element that is
					// not an object makes getJSONObject throw and the whole call fails.
					personalDetailResponseEntity
					.setAlpersonAliasesEntities(alPersonAliasesEntities);

				}
				if (UDF.hasData(jsonObjectPerson, SUBSCRIBEDCITIES)) {

					subscribedCitiesEntity = new SubscribedCitiesEntity();

					JSONObject jsonObjectSubscribedCities = jsonObjectPerson
							.getJSONObject(SUBSCRIBEDCITIES);

					// Only the subscribed city whose key equals the stored slug is parsed; if it
					// is absent, an empty SubscribedCitiesEntity with no city is still attached.
					if (UDF.hasData(jsonObjectSubscribedCities, SELECTED_CITY)) {

						JSONObject jsonObjectSelectedCity = jsonObjectSubscribedCities
								.getJSONObject(SELECTED_CITY);

						cityEntity = new CityEntity();

						if (UDF.hasData(jsonObjectSelectedCity, ID))
							cityEntity.setId(jsonObjectSelectedCity
									.getString(ID));
						if (UDF.hasData(jsonObjectSelectedCity, NAME))
							cityEntity.setName(jsonObjectSelectedCity
									.getString(NAME));

						if (UDF.hasData(jsonObjectSelectedCity, VERTICALS)) {

							// A fresh vertical list for this call, so verticals parsed earlier are
							// not mixed in.
							verticalEntities = new ArrayList<VerticalEntity>();

							JSONArray jsonArrayVerticals = jsonObjectSelectedCity
									.getJSONArray(VERTICALS);

							for (int j = 0; j < jsonArrayVerticals.length(); j++) {

								verticalEntity = new VerticalEntity();

								JSONObject jsonObjectVertical = jsonArrayVerticals
										.getJSONObject(j);

								// The vertical's id is stored through setDealId.
								if (UDF.hasData(jsonObjectVertical, ID))
									verticalEntity.setDealId(jsonObjectVertical
											.getString(ID));
								if (UDF.hasData(jsonObjectVertical, NAME))
									verticalEntity.setName(jsonObjectVertical
											.getString(NAME));

								verticalEntities.add(verticalEntity);
							}

							cityEntity.setVerticalEntities(verticalEntities);

						}

						subscribedCitiesEntity.setCityEntity(cityEntity);
					}

					personalDetailResponseEntity.setSubscribedCitiesEntity(subscribedCitiesEntity);

				}


			}

			return personalDetailResponseEntity;

		}

		return null;

	}



}
