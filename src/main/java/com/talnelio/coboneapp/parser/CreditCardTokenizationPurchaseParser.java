/*
 * Sends a card tokenization purchase request and maps the JSON reply into a
 * CreditCardResponseEntity. parseCreditCardTokenization picks the endpoint from
 * CreditCardActivity.methodIdentifier and authenticates with the stored access token in an
 * X-Auth-Token header. It posts a body built by generateTokenizationPurchaseRequestJson. The
 * reply's success flag, purchase order id, 3-D Secure fields and any error list are copied into
 * the entity. A previous response marked proceed-to-purchase switches the body from a new card
 * token with CVC to reusing the earlier token.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;

import com.talnelio.coboneapp.entityclass.CreditCardResponseEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.paymentmethods.CreditCardActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;
import com.welrovex.mobile.android.FraudForceManager;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardTokenizationPurchaseParser {

	/**
	 * JSON keys used both in the request body and in the parsed reply.
	 */
	static String SUCCESS = "success", PURCHASEORDERID = "purchaseOrderId", THREEDSECURE = "threeDsecure",
			THREEDSECUREURL = "threeDSecureUrl", ERRORS = "errors", ORDERID = "orderId", ORDERSHA = "orderSHA",
			DEVICE_FINGERPRINT = "device_fingerprint", SOURCE = "source", CLIENT_IP = "client_ip", LANGUAGE = "language",
			TOKEN_NAME = "token_name", REMEMBER_ME = "remember_me", CVC = "cvc", DEVELOPERMESSAGE = "developerMessage",
			ERRORCODE = "errorCode", MOREINFO = "moreInfo", USERMESSAGE = "userMessage";
	static ErrorEntity errorEntity;
	static ArrayList<ErrorEntity> alErrorEntities;
	/**
	 * Rebuilt on every call, so the returned object belongs to that call until the next call
	 * replaces the static reference.
	 */
	private static CreditCardResponseEntity creditCardTokenizationPurchaseEntity;
	static String X_AUTH_TOKEN = "X-Auth-Token";
	static ArrayList<HeaderEntity> headerEntities;


	/**
	 * The context must be an Activity, since it is cast for body generation. Returns null when no
	 * response arrives and throws JSONException on a malformed reply.
	 */
	public static CreditCardResponseEntity parseCreditCardTokenization(Context context, PaymentEntity paymentEntity, CreditCardResponseEntity prevCreditCardTokenizationPurchaseEntity,
			String cvCNO, String tokenName) throws JSONException, IOException
	{
		creditCardTokenizationPurchaseEntity = new CreditCardResponseEntity();
		headerEntities= new ArrayList<HeaderEntity>();
		HeaderEntity headerEntity = new HeaderEntity();
		headerEntity.setKeyValue(X_AUTH_TOKEN, ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN, context));
		headerEntities.add(headerEntity);
		String url="";
		// Order matters: an identifier containing both "nicyber" and "mada" goes to the
		// CyberSource endpoint because that test runs first. Anything matching neither uses the
		// default FORT endpoint.
		if(CreditCardActivity.methodIdentifier.contains("nicyber"))
			url=URLS.CYBERSOURCE_TOKENIZATION;
		else if(CreditCardActivity.methodIdentifier.contains("mada"))
			url=URLS.FORT_MADA_CC_TOKENIZATION;
		else
			url=URLS.FORT_CC_TOKENIZATION;
		// The source tag is sent both as this query parameter and inside the JSON body.
		url+="?source="+Tags.SOURCETAG;
		String jsondata=generateTokenizationPurchaseRequestJson((Activity)context, paymentEntity, prevCreditCardTokenizationPurchaseEntity, cvCNO, tokenName);
		String response = UDF.getResponseStringFromURLWithHeader(url, jsondata,headerEntities);
		if (response == null)
			return null;
		JSONObject jsonObject = new JSONObject(response);
		// Each field is copied only when hasData reports it, so absent keys leave the entity's
		// defaults untouched.
		if (UDF.hasData(jsonObject, SUCCESS))
			creditCardTokenizationPurchaseEntity.setSuccess(jsonObject.getBoolean(SUCCESS));
		if (UDF.hasData(jsonObject, PURCHASEORDERID))
			creditCardTokenizationPurchaseEntity.setPurchaseOrderId(jsonObject.getString(PURCHASEORDERID));
		if (UDF.hasData(jsonObject, THREEDSECUREURL))
			creditCardTokenizationPurchaseEntity.setThreeDSecureUrl(jsonObject.getString(THREEDSECUREURL));
		if (UDF.hasData(jsonObject, THREEDSECURE))
			creditCardTokenizationPurchaseEntity.setThreeDsecure(jsonObject.getString(THREEDSECURE));
		// Each element yields one ErrorEntity carrying whichever of developerMessage, errorCode,
		// moreInfo and userMessage are present.
		if (UDF.hasData(jsonObject, ERRORS)) {
			alErrorEntities = new ArrayList<ErrorEntity>();
			JSONArray jError = jsonObject.getJSONArray(ERRORS);
			for (int k = 0; k < jError.length(); k++) {
				errorEntity = new ErrorEntity();
				JSONObject jobjCity = jError.getJSONObject(k);
				if (UDF.hasData(jobjCity, DEVELOPERMESSAGE))
					errorEntity.setDeveloperMessage(jobjCity.getString(DEVELOPERMESSAGE));
				if (UDF.hasData(jobjCity, ERRORCODE))
					errorEntity.setErrorCode(jobjCity.getString(ERRORCODE));
				if (UDF.hasData(jobjCity, MOREINFO))
					errorEntity.setMoreInfo(jobjCity.getString(MOREINFO));
				if (UDF.hasData(jobjCity, USERMESSAGE))
					errorEntity.setUserMessage(jobjCity.getString(USERMESSAGE));
				alErrorEntities.add(errorEntity);
			}
			creditCardTokenizationPurchaseEntity.setErrorEntities(alErrorEntities);
		}
		return creditCardTokenizationPurchaseEntity;
	}

	private static String generateTokenizationPurchaseRequestJson(Activity activity, PaymentEntity paymentEntity, 
			CreditCardResponseEntity prevCreditCardTokenizationPurchaseEntity, String cvCNO, String tokenName)
					throws JSONException {
		// Starts from the shared request parameters, then adds order identification, device and
		// client details, source and language.
		JSONObject jsonObject = UDF.generateCommonJsonParameter(activity);
		jsonObject.put(ORDERID, paymentEntity.getPurchaseOrderId());
		jsonObject.put(ORDERSHA, paymentEntity.getOrderSHA());
		// The welrovex FraudForce blackbox is sent as the device fingerprint.
		jsonObject.put(DEVICE_FINGERPRINT, FraudForceManager.getInstance().getBlackbox(activity));
		jsonObject.put(CLIENT_IP, UDF.getLocalIpAddress());
		jsonObject.put(SOURCE, Tags.SOURCETAG);
		jsonObject.put(LANGUAGE, ApplicationPreferences.getValue(Tags.profile.LANG,activity));

		// Example: a previous entity with isProceedToPurchase true sends only its stored
		// token_name. With a null previous entity, the caller's tokenName, remember_me "YES" and
		// the cvc are sent instead.
		if (prevCreditCardTokenizationPurchaseEntity != null && prevCreditCardTokenizationPurchaseEntity.isProceedToPurchase()) {
			jsonObject.put(TOKEN_NAME, prevCreditCardTokenizationPurchaseEntity.getTokenName());
		} else {
			jsonObject.put(TOKEN_NAME, tokenName);
			jsonObject.put(REMEMBER_ME, "YES");
			jsonObject.put(CVC, cvCNO);
		}
		return jsonObject.toString();
	}
}
