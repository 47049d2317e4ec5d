/*
 * Exchanges a Facebook access token for an app user. The token is posted with the common request
 * fields, and the JSON reply fills a UserEntity whose token, email and id are then saved to
 * preferences. The result is also kept in the static userEntity, which each call replaces.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.FacebookResponseEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLogInParser {

	static String url = URLS.Facebook_Response_URL;

	static String REQ_AccessToken = "fbAccessToken";

	static String ACCESS_TOKEN = "access_token";
	static String ID = "id";
	static String ROLES = "roles";
	static String SUCCESS = "success";
	static String USERNAME = "username";
	static UserEntity userEntity;
	ArrayList<String> alRoles = new ArrayList<String>();
	FacebookResponseEntity facebookResponseEntity;
	
	
	
	/**
	 * Returns null when the response is null. Throws JSONException on a malformed body.
	 */
	public static UserEntity parseFacebookResponse(Activity act,FacebookResponseEntity facebookresponseentity) throws IOException,JSONException {

		MultipartEntity entity=UDF.getCommonRequestEntity(act);
		// The token is the only part added to the common request entity.
		entity.addPart(REQ_AccessToken,new StringBody(facebookresponseentity.getAccess_token()));

		String ResponseString = UDF.getResponseStringFromURL(url,3000,entity);
		userEntity = null;
		if(ResponseString !=null){
			JSONObject googleOuterObject = new JSONObject(ResponseString);
			userEntity = new UserEntity();
			UDF.hasData(googleOuterObject, SUCCESS);
			if(UDF.hasData(googleOuterObject, USERNAME)){
				// The reply's username is stored as the user's email.
				userEntity.setEmail(googleOuterObject.getString(USERNAME));
			}
			if(UDF.hasData(googleOuterObject, ID)){
				userEntity.setId(googleOuterObject.getString(ID));
			}
			if(UDF.hasData(googleOuterObject, ACCESS_TOKEN)){
				userEntity.setAccessToken(googleOuterObject.getString(ACCESS_TOKEN));
				// Preferences are written only when the reply has an access token, using whatever
				// username and id were read above and before roles are parsed.
				updatePreference(userEntity,act);

			}
			if(UDF.hasData(googleOuterObject, ROLES)){
				ArrayList<String> alRoles = new ArrayList<String>();
				JSONArray resultObject = googleOuterObject.getJSONArray(ROLES);
				for(int i=0;i<resultObject.length();i++){
					// Each role element is converted with toString, so non-string entries are kept
					// as their text form.
					alRoles.add(resultObject.get(i).toString());
				}
				userEntity.setRoles(alRoles);
			}

		}
		return userEntity;
	}

	/**
	 * Copies the entity's token, email and id into preferences under the profile tags.
	 */
	public static void updatePreference(UserEntity us,Activity act) {

		ApplicationPreferences.setValue(
				Tags.profile.ACCESS_TOKEN, us.getAccessToken(), act);

		ApplicationPreferences.setValue(
				Tags.profile.EMAIL, us.getEmail(), act);
		ApplicationPreferences.setValue(
				Tags.profile.USER_ID, us.getId(), act);
	}

}
