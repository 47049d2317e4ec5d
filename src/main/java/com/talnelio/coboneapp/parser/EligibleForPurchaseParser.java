/*
 * Asks the server which cart products may be bought. It sends the cart's product ids in the URL
 * and returns the ids the server lists back as integers, also kept in the static eligibleIDs.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EligibleForPurchaseParser {

	public static ArrayList<Integer> eligibleIDs;

	public static ArrayList<Integer> eligibleForPurchaseParser(Activity act,
			ArrayList<ShoppingCartItemEntity> itemlist) throws IOException,
			JSONException {
		eligibleIDs = new ArrayList<Integer>();
		String url = URLS.ELIGIBLE_FOR_PURCHASE_URL;

		String s = "";

		// Joins product ids with commas, so 12, 34, 56 becomes 12,34,56. An empty cart leaves the
		// URL ending in =.
		for (int i = 0; i < itemlist.size(); i++) {
			if (i == itemlist.size() - 1) {
				s = s + itemlist.get(i).getpId();
			} else {
				s = s + itemlist.get(i).getpId() + ",";
			}
		}
		JSONObject object = UDF.generateCommonJsonParameter(act);
		String ResponseString = UDF.getResponseStringFromURL(url + "=" + s,
				object.toString(), act);
		// No response gives null, not an empty list.
		if (ResponseString == null) {
			return null;
		} else {
			JSONArray array = new JSONArray(ResponseString);

			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					eligibleIDs.add(array.getInt(i));
				}
			}
		}
		return eligibleIDs;
	}
}
