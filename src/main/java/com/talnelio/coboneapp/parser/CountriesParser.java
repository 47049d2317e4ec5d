/*
 * Loads the country list, with each country's cities, over a GET request tagged with the app
 * language, and maps it to CountryEntity objects. Each country gets its slug and its name, stored
 * as title, and a list of CityEntity objects holding slug and name. Any field is set only when
 * hasData reports it present. The list and the last built entities live in static fields shared
 * across calls.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.CountryEntity;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountriesParser {
	public static CountryEntity countriesSEntities;
	static ArrayList<CountryEntity> alCountriesEntities;
	static ArrayList<CityEntity> alCityEntity;
	static CityEntity cityEntity;

	static JSONObject jsonObject ;
	static String COUNTRIES="countries",NAME="name",SLUG="slug",CITIES="cities",
			CITIES_NAME="name",CITIES_SLUG="slug";
	static String REQ_LANG= "lang";
	public static ArrayList<CountryEntity> CountrieslistParser(Activity activity) throws JSONException
	{
		// With language code "ar", for example, the request becomes COUNTRIES_URL followed by
		// "?lang=ar".
		String url =URLS.COUNTRIES_URL+"?"+REQ_LANG+"="+UDF.getAppLanguageCode(activity);
		String response = UDF.getResponseStringFromURLGET(url, activity);
		// If the response is null, or the "countries" key lacks data, the static list is returned
		// as the previous call left it, which is null before any call that filled it.
		if(response!=null)
		{
			JSONObject jsonObject = new JSONObject(response);
			countriesSEntities = new CountryEntity();
			if(UDF.hasData(jsonObject, COUNTRIES))
			{
				alCountriesEntities = new ArrayList<CountryEntity>();
				JSONArray jroot =jsonObject.getJSONArray(COUNTRIES);
				for (int i = 0; i < jroot.length(); i ++) 
				{
					countriesSEntities = new CountryEntity();
					JSONObject jobj = jroot.getJSONObject(i);
					if(UDF.hasData(jobj, SLUG))
						countriesSEntities.setSlug(jobj.getString(SLUG));
					if(UDF.hasData(jobj, NAME))
						countriesSEntities.setTitle(jobj.getString(NAME));

					if(UDF.hasData(jobj, CITIES))
					{
						alCityEntity = new ArrayList<CityEntity>();
						JSONArray jCity = jobj.getJSONArray(CITIES);
						for (int j = 0; j < jCity.length(); j ++) 
						{
							JSONObject jobjCity = jCity.getJSONObject(j);
							cityEntity = new CityEntity();
							if(UDF.hasData(jobjCity, CITIES_SLUG))
								cityEntity.setSlug(jobjCity.getString(CITIES_SLUG));
							if(UDF.hasData(jobjCity, CITIES_NAME))
								cityEntity.setName(jobjCity.getString(CITIES_NAME));
							
							alCityEntity.add(cityEntity);
						}
						countriesSEntities.setCities(alCityEntity);
					}
						// A country is added even when it has no cities.
						alCountriesEntities.add(countriesSEntities);
				}
			}
		}

		return alCountriesEntities;
	}
}
