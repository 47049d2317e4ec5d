/*
 * Sends a checkout request built from a PayAtHomeEntity's address and contact details, then reads
 * the reply into a PurchaseOrderEntity. generatePurchaseRequestJson builds the request body from
 * the shared UDF parameters. parsePayAtHomeResponse adds the X-Auth-Token header, posts that body
 * to the checkout URL, and reads two independent blocks from the reply: "purchaseOrder" and
 * "errors". Both blocks can fill the same returned entity, so callers should check the error list
 * as well as the order fields. Parse results are held in static fields that each call overwrites.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;

import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.PayAtHomeEntity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayAtHomeParser {

	/**
	 * Some constants name the same key twice, such as PURCHASEORDERID and REQ_PURCHASEORDERID: one
	 * copy is read from the reply and the other is written into the request.
	 */
	static String SELECTEDMETHOD = "selectedMethod";
	static String PURCHASEORDERID = "purchaseOrderId";
	static String REQ_PURCHASEORDERID = "purchaseOrderId";
	static String ORDERSHA = "orderSHA";
	static String REQ_ORDERSHA = "orderSHA";
	static String LANG = "lang";
	static String FIRSTNAME = "firstName";
	static String LASTNAME = "lastName";
	static String LANDMARK = "landmark";
	static String ADDRESS = "address";
	static String ADDRESSCOUNTRY = "addressCountry";
	static String ADDRESSCITY = "addressCity";
	static String CONTACTNUMBER = "contactNumber";
	/**
	 * Null until the first call to parsePayAtHomeResponse, which rebuilds it each time with only
	 * the token header.
	 */
	static ArrayList<HeaderEntity> headerEntities;
	static String X_AUTH_TOKEN = "X-Auth-Token";

	static String CURRENCY = "currency";
	static String TOTALPAYABLE = "totalPayable";
	static String PURCHASEORDERSTATUS = "purchaseOrderStatus";
	static String PURCHASEORDER = "purchaseOrder";
	static String PAYMENTMETHOD = "paymentMethod";
	static String ADDEDCHARGE = "addedCharge";
	static String KEY = "key";
	static String LOGO = "logo";
	static String DESCRIPTION = "description";
	static String PAYMENTDATA = "paymentData";
	static String TITLE = "title";
	static String POBOX = "pobox";
	static String SOURCE = "source";
	
	static PurchaseOrderEntity purchaseOrderEntity;
	static PaymentMethodEntity paymentMethodEntity;

	static String ERRORS = "errors";
	/**
	 * Each reply that contains "errors" replaces this list; replies without that key leave the
	 * previous list here, but it is not attached to the new entity.
	 */
	static ArrayList<ErrorEntity> alErrorEntities;

	static String DEVELOPERMESSAGE = "developerMessage";
	static String ERRORCODE = "errorCode";
	static String MOREINFO = "moreInfo";
	static String USERMESSAGE = "userMessage";

	static ErrorEntity errorEntity;

	/**
	 * Blocking network call; the context is cast to Activity when the body is built, so a
	 * non-Activity context throws ClassCastException.
	 */
	public static PurchaseOrderEntity parsePayAtHomeResponse(
			Context mcontext, PayAtHomeEntity payAtHomeEntity)
			throws IOException, JSONException {

		headerEntities = new ArrayList<HeaderEntity>();
		HeaderEntity headerEntity = new HeaderEntity();
		headerEntity.setKeyValue(X_AUTH_TOKEN, ApplicationPreferences.getValue(
				Tags.profile.ACCESS_TOKEN, mcontext));
		headerEntities.add(headerEntity);

		// The source tag is sent both as a query parameter here and as a "source" field in the
		// JSON body.
		String urlString = URLS.CHECKOUT_ORDER_URL + "?source="+Tags.SOURCETAG;

		String json = generatePurchaseRequestJson((Activity) mcontext,
				payAtHomeEntity);
		String stringData = UDF.getResponseStringFromURLWithHeader(urlString,
				json, headerEntities);
		// A null reply returns null and leaves the static purchaseOrderEntity holding the previous
		// call's result.
		if (stringData == null) {
			return null;
		} else {
			// A reply that is not a JSON object throws JSONException to the caller.
			JSONObject jsonObject = new JSONObject(stringData);

			purchaseOrderEntity = new PurchaseOrderEntity();
			// The presence of "purchaseOrder" gates this block. Each field inside the block is
			// read from that object, and each is copied only when UDF.hasData reports it.
			if (UDF.hasData(jsonObject, PURCHASEORDER)) {
				JSONObject jsonOrder = jsonObject.getJSONObject(PURCHASEORDER);
				if(UDF.hasData(jsonOrder, CURRENCY))
					purchaseOrderEntity.setOrderCurrency(jsonOrder
						.getString(CURRENCY));
				if(UDF.hasData(jsonOrder, ORDERSHA))
					purchaseOrderEntity.setOrderSHA(jsonOrder
						.getString(ORDERSHA));
				if (UDF.hasData(jsonOrder, PAYMENTMETHOD)) {
					paymentMethodEntity = new PaymentMethodEntity();
					JSONObject paymentMethodObject = jsonOrder
							.getJSONObject(PAYMENTMETHOD);
					if(UDF.hasData(paymentMethodObject, ADDEDCHARGE))
						paymentMethodEntity.setAddedCharge(paymentMethodObject
							.getString(ADDEDCHARGE));
					if(UDF.hasData(paymentMethodObject, DESCRIPTION))
						paymentMethodEntity.setDescription(paymentMethodObject
							.getString(DESCRIPTION));
					if(UDF.hasData(paymentMethodObject, KEY))
						paymentMethodEntity.setKey(paymentMethodObject
							.getString(KEY));
					if(UDF.hasData(paymentMethodObject, LOGO))
						paymentMethodEntity.setLogo(paymentMethodObject
							.getString(LOGO));
					UDF.hasData(paymentMethodObject, PAYMENTDATA);
					if(UDF.hasData(paymentMethodObject, TITLE))
						paymentMethodEntity.setTitle(paymentMethodObject
						.getString(TITLE));
				}
				if(UDF.hasData(jsonOrder, PURCHASEORDERID))
					purchaseOrderEntity.setId(jsonOrder
					.getString(PURCHASEORDERID));
				if(UDF.hasData(jsonOrder, PURCHASEORDERSTATUS))
					purchaseOrderEntity.setPurchaseOrderStatus(jsonOrder
					.getString(PURCHASEORDERSTATUS));
				if(UDF.hasData(jsonOrder, TOTALPAYABLE))
					purchaseOrderEntity.setTotalPayable(jsonOrder
					.getString(TOTALPAYABLE));
				
			}
			// Errors are read even when "purchaseOrder" was present, so one entity can carry both
			// order data and errors.
			if (UDF.hasData(jsonObject, ERRORS)) {
				alErrorEntities = new ArrayList<ErrorEntity>();
				JSONArray errorArray = jsonObject.getJSONArray(ERRORS);
				// Each element of "errors" must be a JSON object; getJSONObject throws
				// JSONException otherwise, which ends the whole parse.
				for (int j = 0; j < errorArray.length(); j++) {
					errorEntity = new ErrorEntity();
					JSONObject errorObject = errorArray.getJSONObject(j);
					if(UDF.hasData(errorObject, DEVELOPERMESSAGE))
						errorEntity.setDeveloperMessage(errorObject
						.getString(DEVELOPERMESSAGE));
					if(UDF.hasData(errorObject, ERRORCODE))
						errorEntity.setErrorCode((errorObject
						.getString(ERRORCODE)));
					if(UDF.hasData(errorObject, MOREINFO))
						errorEntity.setMoreInfo(errorObject
						.getString(MOREINFO));
					if(UDF.hasData(errorObject, USERMESSAGE))
						errorEntity.setUserMessage(errorObject
							.getString(USERMESSAGE));
					alErrorEntities.add(errorEntity);
				}
				purchaseOrderEntity.setErrorEntities(alErrorEntities);
			}
		}
		return purchaseOrderEntity;

	}

	/**
	 * Starts from UDF's common parameters and adds the purchase and address fields. With the
	 * org.json library, putting a null value removes that key, so any getter that returns null
	 * leaves its field out of the body.
	 */
	public static String generatePurchaseRequestJson(Activity mcontext,
			PayAtHomeEntity payAtHomeEntity) throws JSONException {
		JSONObject jobject = UDF.generateCommonJsonParameter(mcontext);
		// A JSONException inside this block is only printed, so the method still returns the
		// fields added before the failure.
		try {
			jobject.put(SELECTEDMETHOD, payAtHomeEntity.getSelected_method());
			jobject
					.put(REQ_PURCHASEORDERID, payAtHomeEntity.getPurchaseOrderId());
			jobject.put(LANG, payAtHomeEntity.getLang());
			jobject.put(FIRSTNAME, payAtHomeEntity.getFirstname());
			jobject.put(LASTNAME, payAtHomeEntity.getLastname());
			jobject.put(LANDMARK, payAtHomeEntity.getLandmark());
			jobject.put(ADDRESS, payAtHomeEntity.getAddress());
			jobject.put(ADDRESSCOUNTRY, payAtHomeEntity.getCountry());
			jobject.put(ADDRESSCITY, payAtHomeEntity.getCity());
			jobject.put(CONTACTNUMBER, payAtHomeEntity.getMobile());
			jobject.put(REQ_ORDERSHA, payAtHomeEntity
					.getOrder_sha());
			jobject.put(SOURCE, Tags.SOURCETAG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject.toString();

	}
}
