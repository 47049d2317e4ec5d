/*
 * Posts the stored city slug to SUBSCRIPTION_URL, with the stored access token as the X-Auth-Token
 * header. The reply's userMessage and errors are kept in static fields instead of being returned,
 * so callers in this package read userMessage and alErrorEntities after SubscribeParser returns.
 * Only a call whose reply parses resets them, so they then reflect that latest reply.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Subscribe {

	static String X_AUTH_TOKEN="X-Auth-Token";
	static String CITY="city";
	static ArrayList<HeaderEntity> headerEntities;
	static String  urlString;
	static String DEVELOPERMESSAGE = "developerMessage";
	static String USERMESSAGE = "userMessage";
	static String ERRORCODE = "errorCode";
	static String MOREINFO = "moreInfo";
	static String ERRORS = "errors";
	static String userMessage;
	static ArrayList<ErrorEntity> alErrorEntities;
	static ErrorEntity errorEntity;
	static String LANG="lang";
	
	public static  void  SubscribeParser(Activity activity) throws IOException, JSONException
	{
		
		headerEntities=new ArrayList<HeaderEntity>();
		HeaderEntity headerEntity=new HeaderEntity();
		headerEntity.setKeyValue(X_AUTH_TOKEN, ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN, activity));
		headerEntities.add(headerEntity);
		JSONObject json = UDF.generateCommonJsonParameter(activity);
		try {
			// A JSONException here is only printed, and the request is still sent without the city
			// key.
			json.put(CITY, ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity));
		
		} catch (JSONException e) {
			e.printStackTrace();
		
		}
		
		// urlString holds the reply body from the server, and it is parsed right away.
		urlString=UDF.getResponseStringFromURLWithHeader(URLS.SUBSCRIPTION_URL, json.toString(), headerEntities);
		// If parsing throws, the exception leaves this method before the reset below, so
		// userMessage and alErrorEntities keep the values from the previous call.
		JSONObject object=new JSONObject(urlString);

		// userMessage and alErrorEntities are cleared, then set only when the reply has them.
		userMessage = null;
		alErrorEntities = null;
		if (UDF.hasData(object, USERMESSAGE)) {
			userMessage = object.getString(USERMESSAGE);
		}

		if (UDF.hasData(object, ERRORS)) {
			alErrorEntities = new ArrayList<ErrorEntity>();
			JSONArray jsonArray = object.getJSONArray(ERRORS);

			for (int i = 0; i < jsonArray.length(); i++) {

				errorEntity = new ErrorEntity();

				// Each element must be a JSON object, or getJSONObject throws JSONException and
				// the list stays half built; keys that an element lacks are left unset.
				JSONObject jsonObjecterror = jsonArray.getJSONObject(i);
				if (UDF.hasData(jsonObjecterror, DEVELOPERMESSAGE)) {
					errorEntity.setDeveloperMessage(jsonObjecterror
							.getString(DEVELOPERMESSAGE));
				}
				if (UDF.hasData(jsonObjecterror, ERRORCODE)) {
					errorEntity.setErrorCode(jsonObjecterror
							.getString(ERRORCODE));
				}
				if (UDF.hasData(jsonObjecterror, MOREINFO)) {
					errorEntity.setMoreInfo(jsonObjecterror
							.getString(MOREINFO));
				}
				if (UDF.hasData(jsonObjecterror, USERMESSAGE)) {
					errorEntity.setUserMessage(jsonObjecterror
							.getString(USERMESSAGE));
				}
				alErrorEntities.add(errorEntity);
			}

		}
		
		
	}
}
