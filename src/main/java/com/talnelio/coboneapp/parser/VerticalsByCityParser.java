/*
 * Loads the list of verticals available for the city slug stored in preferences. The URL wraps
 * that slug between two fixed URL parts, and the request is sent with a timeout argument of 30000
 * and the common request entity. Each element of the verticals array becomes a VerticalEntity
 * carrying its name and slug. The result is null when the helper returns null or the reply has no
 * verticals key; the parsed JSON and list are kept in static fields.
 */
package com.talnelio.coboneapp.parser;

import android.content.Context;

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

public class VerticalsByCityParser {
	static JSONObject jsonObject;
	static String VERTICALS="verticals";
	static String VERTICALS_NAME="name";
	static String VERTICALS_SLUG="slug";
	static ArrayList<VerticalEntity> verticalEntities;
	static VerticalEntity verticalEntity;
	static String LANG="lang";

	/**
	 * For getting list of Verticals by city 
	 */
	public static ArrayList<VerticalEntity> verticalsByCityParser(Context mcontext) throws JSONException, ClientProtocolException, IOException{

		// The city slug saved in the profile preferences sits between the two URL parts, e.g.
		// CITY_VERTICAL_URL1 + slug + CITY_VERTICAL_URL2.
		String url=URLS.CITY_VERTICAL_URL1+ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, mcontext)+URLS.CITY_VERTICAL_URL2;

		String jsonResponse = UDF.getResponseStringFromURL(url,30000,UDF.getCommonRequestEntity(mcontext));
		if(jsonResponse==null){
			return null;
		}
		// Throws JSONException to the caller if the response text is not a JSON object.
		jsonObject=new JSONObject(jsonResponse);
		JSONArray jsonArray;

		if(jsonObject!=null){

			jsonArray=new JSONArray();

			verticalEntities=null;
			// The list is rebuilt only when verticals is present, and is null otherwise. Each element must be a JSON
			// object, or the cast below throws ClassCastException.
			if(jsonObject.has(VERTICALS)){
				verticalEntities=new ArrayList<VerticalEntity>();
				jsonArray=new JSONArray();
				verticalEntities=new ArrayList<VerticalEntity>();
				jsonArray=jsonObject.getJSONArray(VERTICALS);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jObj=(JSONObject) jsonArray.get(i);
					verticalEntity=new VerticalEntity();
					// Name and slug are read through the UDF helper for each vertical, one new
					// entity per array element.
					verticalEntity.setName(UDF.getStringFromJSONObject(jObj, VERTICALS_NAME));
					verticalEntity.setSlug(UDF.getStringFromJSONObject(jObj, VERTICALS_SLUG));
					verticalEntities.add(verticalEntity);
				}
			}
			return verticalEntities;
		}	
		return null;
	}


}
