/*
 * Fetches the current user's credit history and turns the JSON reply into one MyCreditsEntity. The
 * request URL carries the app language, the body is the shared JSON parameters from UDF, and the
 * stored access token goes in an X-Auth-Token header. The reply is read in three independent
 * parts: the transaction list, the summary totals and the paging meta. Results live in static
 * fields, so each call replaces the objects built by the previous call, and callers should use the
 * returned entity rather than these fields.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;

import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.MyCreditsEntity;
import com.talnelio.coboneapp.entityclass.TransactionsEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCreditsParser {
	static Context mcontext;
	/**
	 * JSON key names; the transaction keys are matched with has(), while the summary and meta keys
	 * go through UDF.hasData.
	 */
	static String DETAIL = "detail";
	static String TYPE = "type";
	static String DATE = "date";
	static String CREDIT = "credit";
	static String EXPIRATION = "expiration";
	static String EXPIREDATE = "expireDate";
	static String CURRENCY = "currency";
	static String SUMMARY = "summary";
	static String META = "meta";
	static String TRANSACTIONS = "transactions";
	static String TOTALCREDITPOINTS = "totalCreditPoints";
	static String TOTALCREDITS = "totalCredits";
	static String TOTALCOUNT = "totalCount";
	static String CURRENTMAX = "currentMax";
	static String CURRENTOFFSET = "currentOffset";
	static String NEXT = "next";
	static String PREV = "prev";
	static String REQ_LANG = "lang";
	static JSONObject jsonObject;
	static String X_AUTH_TOKEN = "X-Auth-Token";

	static MyCreditsEntity myCreditsEntity;
	static TransactionsEntity mycreditTransactionsEntity;
	/**
	 * Reassigned to a fresh list on every call before the token header is added, so headers never
	 * pile up across requests.
	 */
	static ArrayList<HeaderEntity> headerEntities = new ArrayList<HeaderEntity>();
	/**
	 * Replaced only when a reply contains "transactions"; otherwise it still holds the previous
	 * call's list, which is not attached to the new entity.
	 */
	static ArrayList<TransactionsEntity> alMycreditTransactionsEntities = new ArrayList<TransactionsEntity>();

	/**
	 * Performs a blocking network request, so it must run off the UI thread; the context is cast
	 * to Activity below, so a plain Context causes a ClassCastException.
	 */
	public static MyCreditsEntity myCreditParserResponse(Context mcontext) throws IOException, JSONException {
		// For example, if the language code is "en", the URL becomes MYCREDITS_URL + "?lang=en".
		String MYCREDITS_URL = URLS.MYCREDITS_URL + "?" + REQ_LANG + "="
				+ UDF.getAppLanguageCode(mcontext);
		MyCreditsParser.mcontext = mcontext;
		headerEntities = new ArrayList<HeaderEntity>();
		HeaderEntity ent = new HeaderEntity();
		ent.setKeyValue(X_AUTH_TOKEN, ApplicationPreferences.getValue(
				Tags.profile.ACCESS_TOKEN, mcontext));
		headerEntities.add(ent);
		String stringData = UDF.getResponseStringFromURLWithHeader(
				MYCREDITS_URL, UDF
						.generateCommonJsonParameter((Activity) mcontext)
						.toString(), headerEntities);
		// A missing reply yields null, which differs from an empty entity; callers must check for
		// both.
		if (stringData == null) {
			return null;
		}
		// A reply that is not a JSON object throws JSONException, and that exception reaches the
		// caller.
		jsonObject = new JSONObject(stringData);

		// A new entity is created on every call, so a reply that lacks all three parts still
		// returns a non-null but empty entity.
		myCreditsEntity = new MyCreditsEntity();

		if (jsonObject != null) {
			if (UDF.hasData(jsonObject, TRANSACTIONS)) {
				alMycreditTransactionsEntities = new ArrayList<TransactionsEntity>();
				JSONArray transactionArray = jsonObject
						.getJSONArray(TRANSACTIONS);
				for (int i = 0; i < transactionArray.length(); i++) {
					mycreditTransactionsEntity = new TransactionsEntity();
					JSONObject transactionObject = transactionArray
							.getJSONObject(i);
					// Each field is set only when its key is present, so absent keys leave the
					// entity's default value; entries keep the order of the JSON array.
					if (transactionObject.has(CREDIT))
						mycreditTransactionsEntity.setCredit(transactionObject
								.getString(CREDIT));
					if (transactionObject.has(DATE))
						mycreditTransactionsEntity.setDate(transactionObject
								.getString(DATE));
					if (transactionObject.has(DETAIL))
						mycreditTransactionsEntity.setDetail(transactionObject
								.getString(DETAIL));
					if (transactionObject.has(EXPIRATION))
						mycreditTransactionsEntity
								.setExpiration(transactionObject
										.getString(EXPIRATION));
					if (transactionObject.has(TYPE))
						mycreditTransactionsEntity.setType(transactionObject
								.getString(TYPE));
					if (transactionObject.has(EXPIREDATE))
						mycreditTransactionsEntity
								.setExpireDate(transactionObject
										.getString(EXPIREDATE));
					alMycreditTransactionsEntities
							.add(mycreditTransactionsEntity);
				}
				myCreditsEntity
						.setAlTrasaction(alMycreditTransactionsEntities);
			}
			// Totals and the currency are kept as the raw strings from the reply; nothing here
			// parses them as numbers.
			if (UDF.hasData(jsonObject, SUMMARY)) {
				JSONObject summaryObject = jsonObject.getJSONObject(SUMMARY);
				if (UDF.hasData(summaryObject, TOTALCREDITPOINTS))
					myCreditsEntity.setTotalCreditPoints(summaryObject
							.getString(TOTALCREDITPOINTS));
				if (UDF.hasData(summaryObject, TOTALCREDITS))
					myCreditsEntity.setTotalCredits(summaryObject
							.getString(TOTALCREDITS));
				if (UDF.hasData(summaryObject, CURRENCY))
					myCreditsEntity
							.setCurrency(summaryObject.getString(CURRENCY));

			}
			// The paging values, including the next and prev links, are copied as strings for the
			// caller to use when requesting further pages.
			if (UDF.hasData(jsonObject, META)) {
				JSONObject metaObject = jsonObject.getJSONObject(META);
				if (UDF.hasData(metaObject, TOTALCOUNT))
					myCreditsEntity.setTotalCount(metaObject
							.getString(TOTALCOUNT));
				if (UDF.hasData(metaObject, CURRENTMAX))
					myCreditsEntity
							.setCurrentMax(metaObject.getString(CURRENTMAX));
				if (UDF.hasData(metaObject, CURRENTOFFSET))
					myCreditsEntity.setCurrentOffset(metaObject
							.getString(CURRENTOFFSET));
				if (UDF.hasData(metaObject, NEXT))
					myCreditsEntity.setNext(metaObject.getString(NEXT));
				if (UDF.hasData(metaObject, PREV))
					myCreditsEntity.setPrev(metaObject.getString(PREV));
			}
		}
		return myCreditsEntity;
	}

}
