/*
 * Fetches the city list from the server and turns its JSON into CityEntity objects, each
 * optionally carrying its verticals. cityListParser posts a multipart form built from the shared
 * request fields plus an includeVerticals flag, then reads the "cities" array. For each element it
 * reads name, slug and id, then the nested "verticals" array. Results are kept in static fields,
 * so each call replaces what the previous call left there.
 */
package com.talnelio.coboneapp.parser;

import android.content.Context;
import android.util.Log;

import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.VerticalEntity;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListParser {
	static ArrayList<CityEntity> cityEntities;
	static JSONObject jsonObject;
	static String CITIES="cities", NAME="name", SLUG="slug", ID="id";
	static String VERTICALS="verticals",VERTICALS_NAME="name",VERTICALS_SLUG="slug";
	static String LANG="lang", INCLUDEVERTICALS="includeVerticals";

	/**
	 * Returns null when the request yields no response. A response without a "cities" key gives an
	 * empty list, and a malformed body throws JSONException.
	 */
	public static ArrayList<CityEntity> cityListParser( Context context , String verticals)
			throws JSONException, ClientProtocolException, IOException{
		cityEntities = new ArrayList<CityEntity>();
		String url="";
		url=URLS.CITIES_URL;
		MultipartEntity entity=UDF.getCommonRequestEntity(context);
		// The caller's verticals string is sent unchanged as the includeVerticals part, alongside
		// the common fields from getCommonRequestEntity.
		entity.addPart(INCLUDEVERTICALS, new StringBody(verticals));
		Log.d("Cities Url","::"+url);
		String response = UDF.getResponseStringFromURL(url, 30000, entity);
		if(response==null)
			return null;
		jsonObject=new JSONObject(response);
		if(jsonObject!=null)
		{
			JSONObject jObj;
			JSONArray jsonarray = new JSONArray();
			if(jsonObject.has(CITIES))
			{
				cityEntities=new ArrayList<CityEntity>();
				jsonarray = jsonObject.getJSONArray(CITIES);
				for (int i = 0; i < jsonarray.length(); i ++) 
				{	
					jObj=(JSONObject)jsonarray.get(i); 
					CityEntity cityEntity=new CityEntity();
					cityEntity.setName(UDF.getStringFromJSONObject(jObj, NAME));
					cityEntity.setSlug(UDF.getStringFromJSONObject(jObj, SLUG));
					cityEntity.setId(UDF.getStringFromJSONObject(jObj, ID));
					if(jObj.has(VERTICALS))
					{
						JSONArray jsonarray2 = new JSONArray();
						jsonarray2 = jObj.getJSONArray(VERTICALS);
						ArrayList<VerticalEntity> verticalEntities = new ArrayList<VerticalEntity>();
						for (int j = 0; j < jsonarray2.length(); j ++) 
						{	
							// Reusing jObj for the vertical does not disturb the city, whose name,
							// slug and id were already read, and the outer loop reloads jObj on
							// its next pass.
							jObj=(JSONObject)jsonarray2.get(j); 
							VerticalEntity verticalEntity=new VerticalEntity();
							verticalEntity.setName(UDF.getStringFromJSONObject(jObj, VERTICALS_NAME));
							verticalEntity.setSlug(UDF.getStringFromJSONObject(jObj, VERTICALS_SLUG));
							verticalEntities.add(verticalEntity);
						}
						// Cities lacking a "verticals" key never get this setter called.
						cityEntity.setVerticalEntities(verticalEntities);
					}
					cityEntities.add(cityEntity);	
				}
			}
			return cityEntities;
		}
		return null;
	}

}
