/*
 * Sends a PUT that either changes a saved card alias or updates the user's profile, then maps the
 * JSON reply into a PersonalDetailUpdateEntity. The branch depends on whether AliasName is null;
 * both send the stored access token in an X-Auth-Token header and append the app language as a
 * lang query. The raw reply is kept in Subscribe.urlString, a static field of another class,
 * before being parsed into success, userMessage and a list of errors. generatechangePasswordJSON
 * builds the profile body for the non-alias branch.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;

import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.PersonalDetailUpdateEntity;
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

public class PersonalDetailUpdateParser {

	static Context mcontext;
	static JSONObject jsonObject;

	/*
	 * Entity
	 */
	static String SUCCESS = "success", USERMESSAGE = "userMessage",REQ_LANG = "lang";

	static String ERRORS = "errors", DEVELOPERMESSAGE = "developerMessage",ERRORCODE = "errorCode", MOREINFO = "moreInfo";
	/**
	 * Replaced only when the reply contains errors; otherwise the previous call's list stays here
	 * but is not attached to the new entity.
	 */
	static ArrayList<ErrorEntity> alErrorEntities;
	static ErrorEntity errorEntity;

	static PersonalDetailUpdateEntity personalDetailUpdateEntity;

	static String userMessage;
	
	/*
	 * Header Entity
	 */
	static ArrayList<HeaderEntity> headerEntities = new ArrayList<HeaderEntity>();
	static String X_AUTH_TOKEN = "X-Auth-Token";

	/**
	 * mcontext must be an Activity, since both branches cast it. Returns null when no response
	 * string comes back; a body that is not a JSON object throws JSONException.
	 */
	public static PersonalDetailUpdateEntity personalDetailUpdateParsar(
			Context mcontext,UserEntity userEntity,String AliasName) throws JSONException, ClientProtocolException,
			IOException {

		PersonalDetailUpdateParser.mcontext = mcontext;
		
		// Rebuilt per call so only one token header is sent.
		headerEntities = new ArrayList<HeaderEntity>();
		HeaderEntity headerEntity = new HeaderEntity();
		headerEntity.setKeyValue(X_AUTH_TOKEN, ApplicationPreferences.getValue(
				Tags.profile.ACCESS_TOKEN, mcontext));
		headerEntities.add(headerEntity);
		
		// A non-null AliasName selects the card-alias request and is sent as aliasId alongside the
		// common parameters.
		if(AliasName!=null){
			
			String urlString = URLS.MANAGE_CREDIT_CARDS;
			String lang=UDF.getAppLanguageCode(mcontext);
			urlString=urlString+"?"+REQ_LANG+"="+lang;
			JSONObject json=UDF.generateCommonJsonParameter((Activity) PersonalDetailUpdateParser.mcontext);
			json.put("aliasId", AliasName);
			// The reply is stored in the static Subscribe.urlString, so it is shared with any
			// other code that reads that field.
			Subscribe.urlString = UDF.getResponseStringFromURLWithHeaderPUT(urlString,json.toString() ,headerEntities);
		}
		else{
			
			String urlString = URLS.PERSONAL_DETAIL_URL;
			String lang=UDF.getAppLanguageCode(mcontext);
			urlString=urlString+"?"+REQ_LANG+"="+lang;
			Subscribe.urlString = UDF.getResponseStringFromURLWithHeaderPUT(urlString,generatechangePasswordJSON((Activity)mcontext, userEntity) ,headerEntities);
		
		}

		if (Subscribe.urlString == null)
			return null;

		jsonObject = new JSONObject(Subscribe.urlString);

		personalDetailUpdateEntity = new PersonalDetailUpdateEntity();

		if (jsonObject != null) {

			// For Success
			if (UDF.hasData(jsonObject, SUCCESS))
				personalDetailUpdateEntity.setSuccess(jsonObject
						.getString(SUCCESS));
			
			// For User Message
			if (UDF.hasData(jsonObject, USERMESSAGE))
				personalDetailUpdateEntity.setUserMessage(jsonObject
						.getString(USERMESSAGE));

			//For Error Entity

			if(UDF.hasData(jsonObject,ERRORS)){

				alErrorEntities=new ArrayList<ErrorEntity>();

				JSONArray jsonArrayError=jsonObject.getJSONArray(ERRORS);

				// Each error object becomes one ErrorEntity in array order; missing fields leave
				// the matching setter uncalled.
				for (int i = 0; i < jsonArrayError.length(); i++) {

					errorEntity=new ErrorEntity();

					JSONObject jsonObjectError=jsonArrayError.getJSONObject(i);

					if(UDF.hasData(jsonObjectError, DEVELOPERMESSAGE))
						errorEntity.setDeveloperMessage(jsonObjectError.getString(DEVELOPERMESSAGE));
					if(UDF.hasData(jsonObjectError, ERRORCODE))
						errorEntity.setErrorCode(jsonObjectError.getString(ERRORCODE));
					if(UDF.hasData(jsonObjectError, MOREINFO))
						errorEntity.setMoreInfo(jsonObjectError.getString(MOREINFO));
					if(UDF.hasData(jsonObjectError, USERMESSAGE))
						errorEntity.setUserMessage(jsonObjectError.getString(USERMESSAGE));

					alErrorEntities.add(errorEntity);

				}
				personalDetailUpdateEntity.setErrorEntities(alErrorEntities);
			}

		}

		return personalDetailUpdateEntity;

	}


	/**
	 * Builds the profile-update body on top of the common parameters. Getter names differ from the
	 * keys: getName maps to firstName, getSurname to lastName, getCountrySlug to country and
	 * getCitySlug to city.
	 */
	public static String generatechangePasswordJSON(Activity mActivity,UserEntity userEntity) throws JSONException {

		JSONObject json=UDF.generateCommonJsonParameter(mActivity);

		// org.json's put removes a key when given a null value, so any getter that returns null
		// leaves that field out of the body.
		try {

			json.put("firstName", userEntity.getName());
			json.put("lastName", userEntity.getSurname());
			json.put("password", userEntity.getPassword());
			json.put("email", userEntity.getEmail());
			json.put("gender", userEntity.getGender());
			json.put("address", userEntity.getAddress());
			json.put("landmark", userEntity.getLandmark());
			json.put("pobox", userEntity.getPobox());
			json.put("country", userEntity.getCountrySlug());
			json.put("city", userEntity.getCitySlug());
			json.put("contactNumber", userEntity.getContactNumber());
			json.put("language", userEntity.getLanguage());
		} catch (JSONException e) {

			// A JSONException here is only printed, so the fields put before the failure are still
			// returned as the body.
			e.printStackTrace();
		}

		return json.toString();

	}

}
