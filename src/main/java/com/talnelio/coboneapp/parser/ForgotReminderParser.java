/*
 * Posts a password-reminder request and turns the server's JSON reply into a SignUpResponseEntity.
 * The caller builds the request body, and forgotReminderParser sends it to the reminder URL
 * through UDF. It then copies the success, userMessage and logged strings and any errors array
 * into the entity. A null reply yields null rather than an empty entity, so callers must check for
 * it.
 */
package com.talnelio.coboneapp.parser;

import android.content.Context;

import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.SignUpResponseEntity;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotReminderParser {

	static String USERNAME="username";
	static String LANG="lang";
	static String NEWPASSWORD="newPassword";
	static String PASSWORDREMINDERCODE="passwordReminderCode";

	static String PERSONID="personId";
	static String ACCESS_TOKEN="access_token";
	static String SUCCESS="success";
	static String LOGGED="logged";
	static String ROLES="roles";
	static String USERMESSAGE="userMessage";
	static String DEVELOPERMESSAGE="developerMessage";
	static String ERRORCODE="errorCode";
	static String ERRORS="errors";
	static String MOREINFO="moreInfo";

	static JSONObject jsonObject;
	@SuppressWarnings("unused")

	public static SignUpResponseEntity forgotReminderParser(Context context,JSONObject forgotPasswordJsonObject) throws JSONException, ClientProtocolException, IOException{

		String url=URLS.PASSWORDREMINDERURL;
		SignUpResponseEntity signUpResponseEntity=new SignUpResponseEntity();

		// The body is the caller's JSON object serialized as is; no keys are added here.
		String json=UDF.getResponseStringFromURL(url,forgotPasswordJsonObject.toString(),context);
		if(json!=null){
			JSONObject jsonObject = new JSONObject(json);
			// These three setters run on every non-null reply, each with whatever
			// UDF.getStringFromJSONObject returns for its key.
			signUpResponseEntity.setSuccess(UDF.getStringFromJSONObject(jsonObject, SUCCESS));
			signUpResponseEntity.setUserMessage(UDF.getStringFromJSONObject(jsonObject, USERMESSAGE));
			signUpResponseEntity.setLogged(UDF.getStringFromJSONObject(jsonObject, LOGGED));
			if(jsonObject.has(ROLES))
			{
				ArrayList<String> alRoles=new ArrayList<String>();
				JSONArray jsonArray = new JSONArray();
				jsonArray=jsonObject.getJSONArray(ROLES);
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each roles entry is cast to String, so a non-string element such as a number
					// throws ClassCastException and ends the parse.
					alRoles.add((String) jsonArray.get(i));
				}
			}
			if(jsonObject.has(ERRORS))
			{
				ArrayList<ErrorEntity> alErrors=new ArrayList<ErrorEntity>();
				JSONArray jsonArray = new JSONArray();
				jsonArray=jsonObject.getJSONArray(ERRORS);
				for (int i = 0; i < jsonArray.length(); i++) {
					ErrorEntity errorEntity=new ErrorEntity();
					// Each errors element must be a JSON object, or this cast throws
					// ClassCastException. An empty errors array still sets an empty list on the
					// entity.
					JSONObject jsonObject2=(JSONObject) jsonArray.get(i);
					errorEntity.setDeveloperMessage(UDF.getStringFromJSONObject(jsonObject2, DEVELOPERMESSAGE));
					errorEntity.setErrorCode(UDF.getStringFromJSONObject(jsonObject2, ERRORCODE));
					errorEntity.setMoreInfo(UDF.getStringFromJSONObject(jsonObject2, MOREINFO));
					errorEntity.setUserMessage(UDF.getStringFromJSONObject(jsonObject2, USERMESSAGE));
					alErrors.add(errorEntity);
				}
				signUpResponseEntity.setErrorEntity(alErrors);
			}

		}
		else
		{
			return null;
		}
		return signUpResponseEntity;

	}

}
