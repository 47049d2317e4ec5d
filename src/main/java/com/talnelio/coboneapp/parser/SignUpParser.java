/*
 * Registers a user by posting to SIGNUP_URL and wraps the reply in a SignUpResponseEntity with
 * success, userMessage, logged, the UserEntity and any errors. The body comes from
 * generateSignUpRequestJson, which asks the server to log the new user in at once. Account fields
 * from the reply are copied into userEntity and saved to preferences only when the errors array is
 * missing or empty. Roles are copied whenever present, and each error object becomes an
 * ErrorEntity.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;

import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.SignUpResponseEntity;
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

public class SignUpParser {
	static String FIRSTNAME = "firstName";
	static String LASTNAME = "lastName";
	static String EMAIL = "email\t";
	static String PASSWORD = "password\t";
	static String GENDER = "gender";
	static String CITY = "city";
	static String AUTOLOGIN = "autoLogin";
	static String LANG = "lang";
	static String SUCCESS = "success";
	static String USERMESSAGE = "userMessage";
	static String LOGGED = "logged";
	static String USERNAME = "username";
	static String ID = "id";
	static String ACCESS_TOKEN = "access_token";
	static String ROLES = "roles";
	static JSONObject jsonObject;

	static String DEVELOPERMESSAGE = "developerMessage";
	static String ERRORCODE = "errorCode";
	static String MOREINFO = "moreInfo";
	static String ERRORS = "errors";

	/**
	 * serverContext must be an Activity for the cast in the body builder. The result object is
	 * made before the request but is dropped when the reply is null.
	 */
	public static SignUpResponseEntity signUpParser(Context serverContext,
			UserEntity userEntity) throws JSONException,
			ClientProtocolException, IOException {
		String urlString = URLS.SIGNUP_URL;
		SignUpResponseEntity signUpResponseEntity = new SignUpResponseEntity();
		String output = UDF.getResponseStringFromURL(urlString,
				generateSignUpRequestJson((Activity) serverContext, userEntity),
				serverContext);
		if (output == null) {
			return null;
		}
		jsonObject = new JSONObject(output);
		if (jsonObject != null) {
			signUpResponseEntity.setSuccess(UDF.getStringFromJSONObject(
					jsonObject, SUCCESS));
			signUpResponseEntity.setUserMessage(UDF.getStringFromJSONObject(
					jsonObject, USERMESSAGE));
			signUpResponseEntity.setLogged(UDF.getStringFromJSONObject(
					jsonObject, LOGGED));
			// optJSONArray gives null when the key is absent or not an array, so {"errors":[]} and
			// a reply with no errors key both count as success here.
			JSONArray replyErrors = jsonObject.optJSONArray(ERRORS);
			if (replyErrors == null || replyErrors.length() == 0) {
				userEntity.setEmail(UDF.getStringFromJSONObject(jsonObject,
						USERNAME));
				userEntity.setId(UDF.getStringFromJSONObject(jsonObject, ID));
				userEntity.setAccessToken(UDF.getStringFromJSONObject(jsonObject,
						ACCESS_TOKEN));
				// Preferences are written only on a parsed reply that carries no errors.
				// Whatever getStringFromJSONObject gave for username, id and access_token is stored.
				updatePreference(userEntity, serverContext);
			}
			// Roles are read even on an error reply; a role that is not a JSON string makes the
			// cast throw ClassCastException.
			if (jsonObject.has(ROLES)) {

				ArrayList<String> roles = new ArrayList<String>();
				JSONArray jsonArray = new JSONArray();
				jsonArray = jsonObject.getJSONArray(ROLES);
				for (int i = 0; i < jsonArray.length(); i++) {
					roles.add((String) jsonArray.get(i));
				}
				userEntity.setRoles(roles);
			}
			// The user entity is attached on error replies too; there its email, id and token keep
			// the values the caller passed in.
			signUpResponseEntity.setUserEntity(userEntity);
			// has is true for an empty array as well, so {"errors":[]} gives an empty error list
			// rather than none.
			if (jsonObject.has(ERRORS)) {
				ArrayList<ErrorEntity> errorEntities = new ArrayList<ErrorEntity>();
				JSONArray jsonArray = new JSONArray();
				jsonArray = jsonObject.getJSONArray(ERRORS);
				for (int i = 0; i < jsonArray.length(); i++) {
					ErrorEntity errorEntity = new ErrorEntity();
					// Each element must be a JSON object, or this cast throws ClassCastException.
					JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);

					errorEntity.setDeveloperMessage(UDF.getStringFromJSONObject(
							jsonObject1, DEVELOPERMESSAGE));
					errorEntity.setErrorCode(UDF.getStringFromJSONObject(
							jsonObject1, ERRORCODE));
					errorEntity.setMoreInfo(UDF.getStringFromJSONObject(
							jsonObject1, MOREINFO));
					errorEntity.setUserMessage(UDF.getStringFromJSONObject(
							jsonObject1, USERMESSAGE));
					errorEntities.add(errorEntity);
				}
				signUpResponseEntity.setErrorEntity(errorEntities);
			}

		} else {
			return null;
		}

		return signUpResponseEntity;
	}

	/**
	 * Saves the same five profile keys as SignInParser.updatePreference; name and surname come
	 * from what the user typed, since the sign-up reply does not set them.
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

	/**
	 * Builds the sign-up body on top of the common parameters. Gender is always an empty string,
	 * city is the stored city slug, and autoLogin is always true.
	 */
	public static String generateSignUpRequestJson(Activity activity,
			UserEntity userEntity) throws JSONException {
		JSONObject json = UDF.generateCommonJsonParameter(activity);

		try {
			json.put(FIRSTNAME, userEntity.getName());
			json.put(LASTNAME, userEntity.getSurname());
			json.put("email", userEntity.getEmail());
			json.put("password", userEntity.getPassword());
			json.put(GENDER, "");
			json.put(CITY,ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity));
			json.put(AUTOLOGIN, true);
			json.put("subscribedNewsletter",
					userEntity.isSubscribedForNewsLetter());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

}
