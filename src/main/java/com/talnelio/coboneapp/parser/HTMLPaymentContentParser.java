/*
 * Sends one of three payment requests and maps the JSON reply onto a fresh
 * CreditCardResponseEntity. parsePaymentHtmlResponse picks the request from the url and the
 * calling screen. A nicyber purchase url posts a body built by CreditCardHelper to
 * URLS.CYBERSOURCE_PURCHASE. A CreditCardActivity whose methodIdentifier contains "nicyber" posts
 * a tokenization body to URLS.CYBERSOURCE_TOKENIZATION, and anything else posts the common
 * parameters to url. Reply fields and any errors array are copied where UDF.hasData finds them,
 * into static fields that each call reassigns.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.CreditCardResponseEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.paymentmethods.CreditCardActivity;
import com.talnelio.coboneapp.paymentmethods.CreditCardHelper;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class is parser class it is parse the HTML Content Parser
 * 
 * 
 */
public class HTMLPaymentContentParser {
	/**
	 * The reply uses rememberMe and tokenName, while the tokenization request writes remember_me
	 * and token_name, so these paired constants are not interchangeable. PROCEEDTOPURCHASE,
	 * ORDERID and SOURCE serve both directions. STATUS, TOKEN_NAME, METHOD_IDENTIFIER, LANGUAGE,
	 * CVC, CLIENT_IP and REMEMBER_ME are only written into the request, and the other keys are
	 * only read from the reply.
	 */
	static String SUCCESS = "success", STATUS = "status",
			PROCEEDTOPURCHASE = "proceedToPurchase",
			THREEDSECURE = "threeDsecure",
			THREEDSECUREURL = "threeDSecureUrl",
			DEVELOPERMESSAGE = "developerMessage",
			ERRORCODE = "errorCode", MOREINFO = "moreInfo",
			USERMESSAGE = "userMessage", PURCHASEORDERID = "purchaseOrderId",
			ORDERID = "orderId", REMEMBERME = "rememberMe", TOKENNAME = "tokenName",
			ERRORS = "errors", SOURCE = "source",
			TOKEN_NAME = "token_name",
			METHOD_IDENTIFIER = "methodIdentifier", LANGUAGE = "language",
			CVC = "cvc", CLIENT_IP = "client_ip", REMEMBER_ME = "remember_me",
			MESSAGE = "message";

	// tags for cybersource data parameters
	static String OVERRIDE_CUSTOM_RECEIPT_PAGE = "override_custom_receipt_page";
	/**
	 * These snake_case keys are only read from the reply, never written into a request built here.
	 * Each one found is copied as a string onto the matching setter.
	 */
	static String ACCESS_KEY = "access_key";
	static String SIGNED_DATE_TIME = "signed_date_time";
	static String PROFILE_ID = "profile_id";
	static String TRANSACTION_TYPE = "transaction_type";
	static String PAYMENT_TOKEN = "payment_token";
	static String LOCALE = "locale";
	static String TRANSACTION_UUID = "transaction_uuid";
	static String ACTION = "action";
	static String REFERENCE_NUMBER = "reference_number";
	static String AUTH_TRANS_REF_NO = "auth_trans_ref_no";
	static String UNSIGNED_FIELD_NAMES = "unsigned_field_names";
	static String CONSUMER_ID = "consumer_id";
	static String DEVICE_FINGERPRINT_ID = "device_fingerprint_id";
	static String SIGNED_FIELD_NAMES = "signed_field_names";
	static String SIGNATURE = "signature";
	static String CURRENCY = "currency";
	static String AMOUNT = "amount";
	static String CARD_CVN = "card_cvn";
	static String MERCHANT_DEFINED_DATA1 = "merchant_defined_data1";
	static String MERCHANT_DEFINED_DATA2 = "merchant_defined_data2";
	static String MERCHANT_DEFINED_DATA18 = "merchant_defined_data18";
	static String MERCHANT_DEFINED_DATA4 = "merchant_defined_data4";
	static String MERCHANT_DEFINED_DATA7 = "merchant_defined_data7";
	static String MERCHANT_DEFINED_DATA31 = "merchant_defined_data31";
	static String MERCHANT_DEFINED_DATA32 = "merchant_defined_data32";
	static String MERCHANT_DEFINED_DATA34 = "merchant_defined_data34";
	static String CUSTOMER_IP_ADDRESS = "customer_ip_address";

	@SuppressWarnings("unused")
	private static String paymentJason;
	/**
	 * A new object is assigned at the start of each call and returned, so a caller holding an
	 * earlier result keeps its own object.
	 */
	static CreditCardResponseEntity creditCardResponseEntity;
	/**
	 * Replaced only when a reply carries errors. A reply without them leaves an earlier call's
	 * list here, but that list is not set on the new entity.
	 */
	static ArrayList<ErrorEntity> alErrorEntities;
	static ErrorEntity errorEntity;
	static ArrayList<HeaderEntity> headerEntities;

	/**
	 * Fetch HTMLPaymentContent data Model from HTMLPaymentContent.
	 * 
	 * @param aty
	 *            The Activity Contex
	 * @return object
	 * @throws JSONException
	 *             if parsing exception
	 * @throws IOException
	 *             if IO exception
	 */
	public static CreditCardResponseEntity parsePaymentHtmlResponse(
			Activity aty, String url, PaymentEntity paymentEntity,
			CreditCardResponseEntity cyberSourceCreditCardResponseEntity,
			String password, String tokenName) throws IOException,
			JSONException {

		// Stays null if UDF returns no reply, and the method then returns the empty entity instead
		// of null.
		String json = null;

		creditCardResponseEntity = new CreditCardResponseEntity();
		// Branch order matters: a url containing the purchase path always goes to
		// CYBERSOURCE_PURCHASE, even when methodIdentifier contains "nicyber". Only otherwise, and
		// only from the card screen, is methodIdentifier checked, so it must be non-null then.
		// Everything else posts the common parameters to url itself.
		headerEntities = new ArrayList<HeaderEntity>();

		// request parameters
		if (url.contains("/niCyber/purchase/request")) {

			// calling WebServices
			json = UDF.getResponseStringFromURL(URLS.CYBERSOURCE_PURCHASE,
					generateCybersourceTokenizationRequest(aty, url), aty);

		} else if (aty instanceof CreditCardActivity && CreditCardActivity.methodIdentifier
				.contains("nicyber")) {

			// calling WebServices
			json = UDF.getResponseStringFromURL(URLS.CYBERSOURCE_TOKENIZATION,
					generateCybersourceTokenization(aty, paymentEntity,
							cyberSourceCreditCardResponseEntity, password,
							tokenName), aty);

		} else {
			// calling WebServices
			json = UDF.getResponseStringFromURL(url,
					UDF.generateCommonJsonParameter(aty).toString(), aty);
			
		}

		// Parsing Data
		if (json != null) {
			// A reply that is not a JSON object makes this constructor throw JSONException, which
			// propagates to the caller.
			JSONObject jsonObject = new JSONObject(json);

			// Parsing the Response Parameters

			if (UDF.hasData(jsonObject, SUCCESS)) {
				// UDF.hasData gates every reply field read below, so a missing key is skipped
				// instead of making getBoolean or getString throw. success and proceedToPurchase
				// are read as booleans: getBoolean accepts a boolean or the strings "true" and
				// "false", and throws JSONException for anything else.
				creditCardResponseEntity.setSuccess(jsonObject
						.getBoolean(SUCCESS));
			}
			// getString coerces non-string values, so a numeric purchaseOrderId such as 12345 is
			// stored as the string "12345".
			if (UDF.hasData(jsonObject, PURCHASEORDERID)) {
				creditCardResponseEntity.setPurchaseOrderId(jsonObject
						.getString(PURCHASEORDERID));
			}
			if (UDF.hasData(jsonObject, MESSAGE)) {
				creditCardResponseEntity.setMessage(jsonObject
						.getString(MESSAGE));
			}
			// threeDsecure and threeDSecureUrl differ only in case and are read as separate keys.
			if (UDF.hasData(jsonObject, THREEDSECURE)) {
				creditCardResponseEntity.setThreeDsecure(jsonObject
						.getString(THREEDSECURE));
			}
			if (UDF.hasData(jsonObject, THREEDSECUREURL)) {
				creditCardResponseEntity.setThreeDSecureUrl(jsonObject
						.getString(THREEDSECUREURL));
			}
			if (UDF.hasData(jsonObject, PROCEEDTOPURCHASE)) {
				creditCardResponseEntity.setProceedToPurchase(jsonObject
						.getBoolean(PROCEEDTOPURCHASE));
			}
			if (UDF.hasData(jsonObject, ORDERID)) {
				creditCardResponseEntity.setOrderId(jsonObject
						.getString(ORDERID));
			}
			if (UDF.hasData(jsonObject, REMEMBERME)) {
				creditCardResponseEntity.setRememberMe(jsonObject
						.getString(REMEMBERME));
			}
			if (UDF.hasData(jsonObject, TOKENNAME)) {
				creditCardResponseEntity.setTokenName(jsonObject
						.getString(TOKENNAME));
			}
			if (UDF.hasData(jsonObject, SOURCE)) {
				creditCardResponseEntity.setSource(jsonObject
						.getString(SOURCE));
			}

			// From here the reply's signed form fields are copied one to one onto the entity's
			// snake_case setters, with no checks on their content.
			if (UDF.hasData(jsonObject, ACCESS_KEY)) {
				creditCardResponseEntity.setAccess_key(jsonObject
						.getString(ACCESS_KEY));
			}
			if (UDF.hasData(jsonObject, SIGNED_DATE_TIME)) {
				creditCardResponseEntity.setSigned_date_time(jsonObject
						.getString(SIGNED_DATE_TIME));
			}
			if (UDF.hasData(jsonObject, PROFILE_ID)) {
				creditCardResponseEntity.setProfile_id(jsonObject
						.getString(PROFILE_ID));
			}
			if (UDF.hasData(jsonObject, TRANSACTION_TYPE)) {
				creditCardResponseEntity.setTransaction_type(jsonObject
						.getString(TRANSACTION_TYPE));
			}
			if (UDF.hasData(jsonObject, PAYMENT_TOKEN)) {
				creditCardResponseEntity.setPayment_token(jsonObject
						.getString(PAYMENT_TOKEN));
			}
			if (UDF.hasData(jsonObject, LOCALE)) {
				creditCardResponseEntity.setLocale(jsonObject
						.getString(LOCALE));
			}
			if (UDF.hasData(jsonObject, CURRENCY)) {
				creditCardResponseEntity.setCurrency(jsonObject
						.getString(CURRENCY));
			}
			if (UDF.hasData(jsonObject, TRANSACTION_UUID)) {
				creditCardResponseEntity.setTransaction_uuid(jsonObject
						.getString(TRANSACTION_UUID));
			}
			if (UDF.hasData(jsonObject, CUSTOMER_IP_ADDRESS)) {
				creditCardResponseEntity.setCustomer_ip_address(jsonObject
						.getString(CUSTOMER_IP_ADDRESS));
			}
			if (UDF.hasData(jsonObject, MERCHANT_DEFINED_DATA1)) {
				creditCardResponseEntity.setMerchant_defined_data1(jsonObject
						.getString(MERCHANT_DEFINED_DATA1));
			}
			if (UDF.hasData(jsonObject, MERCHANT_DEFINED_DATA2)) {
				creditCardResponseEntity.setMerchant_defined_data2(jsonObject
						.getString(MERCHANT_DEFINED_DATA2));
			}
			if (UDF.hasData(jsonObject, MERCHANT_DEFINED_DATA18)) {
				creditCardResponseEntity.setMerchant_defined_data18(jsonObject
						.getString(MERCHANT_DEFINED_DATA18));
			}
			if (UDF.hasData(jsonObject, MERCHANT_DEFINED_DATA4)) {
				creditCardResponseEntity.setMerchant_defined_data4(jsonObject
						.getString(MERCHANT_DEFINED_DATA4));
			}
			if (UDF.hasData(jsonObject, MERCHANT_DEFINED_DATA7)) {
				creditCardResponseEntity.setMerchant_defined_data7(jsonObject
						.getString(MERCHANT_DEFINED_DATA7));
			}
			if (UDF.hasData(jsonObject, MERCHANT_DEFINED_DATA31)) {
				creditCardResponseEntity.setMerchant_defined_data31(jsonObject
						.getString(MERCHANT_DEFINED_DATA31));
			}
			if (UDF.hasData(jsonObject, MERCHANT_DEFINED_DATA32)) {
				creditCardResponseEntity.setMerchant_defined_data32(jsonObject
						.getString(MERCHANT_DEFINED_DATA32));
			}
			if (UDF.hasData(jsonObject, MERCHANT_DEFINED_DATA34)) {
				creditCardResponseEntity.setMerchant_defined_data34(jsonObject
						.getString(MERCHANT_DEFINED_DATA34));
			}
			if (UDF.hasData(jsonObject, AUTH_TRANS_REF_NO)) {
				creditCardResponseEntity.setAuth_trans_ref_no(jsonObject
						.getString(AUTH_TRANS_REF_NO));
			}
			if (UDF.hasData(jsonObject, REFERENCE_NUMBER)) {
				creditCardResponseEntity.setReference_number(jsonObject
						.getString(REFERENCE_NUMBER));
			}

			// The field-name lists are kept as the raw strings the reply sends; nothing here
			// splits them.
			if (UDF.hasData(jsonObject, UNSIGNED_FIELD_NAMES)) {
				creditCardResponseEntity.setUnsigned_field_names(jsonObject
						.getString(UNSIGNED_FIELD_NAMES));
			}

			if (UDF.hasData(jsonObject, AMOUNT)) {
				creditCardResponseEntity.setAmount(jsonObject
						.getString(AMOUNT));
			}
			if (UDF.hasData(jsonObject, CONSUMER_ID)) {
				creditCardResponseEntity.setConsumer_id(jsonObject
						.getString(CONSUMER_ID));
			}
			if (UDF.hasData(jsonObject, DEVICE_FINGERPRINT_ID)) {
				creditCardResponseEntity.setDevice_fingerprint_id(jsonObject
						.getString(DEVICE_FINGERPRINT_ID));
			}
			if (UDF.hasData(jsonObject, CARD_CVN)) {
				creditCardResponseEntity.setCard_cvn(jsonObject
						.getString(CARD_CVN));
			}
			// signature is stored as received and is not checked against the signed fields here.
			if (UDF.hasData(jsonObject, SIGNED_FIELD_NAMES)) {
				creditCardResponseEntity.setSigned_field_names(jsonObject
						.getString(SIGNED_FIELD_NAMES));
			}
			if (UDF.hasData(jsonObject, SIGNATURE)) {
				creditCardResponseEntity.setSignature(jsonObject
						.getString(SIGNATURE));
			}
			if (UDF.hasData(jsonObject, OVERRIDE_CUSTOM_RECEIPT_PAGE)) {
				creditCardResponseEntity
						.setOverride_custom_receipt_page(jsonObject
								.getString(OVERRIDE_CUSTOM_RECEIPT_PAGE));
			}
			if (UDF.hasData(jsonObject, ACTION)) {
				creditCardResponseEntity.setAction(jsonObject
						.getString(ACTION));
			}

			// Error Casting
			if (UDF.hasData(jsonObject, ERRORS)) {
				alErrorEntities = new ArrayList<ErrorEntity>();
				JSONArray jsonArray = jsonObject.getJSONArray(ERRORS);
				for (int i = 0; i < jsonArray.length(); i++) {
					errorEntity = new ErrorEntity();
					// Each errors element must be an object, or getJSONObject throws
					// JSONException. Each of its four fields is set only when UDF.hasData finds
					// it.
					JSONObject objLng = jsonArray.getJSONObject(i);
					if (UDF.hasData(objLng, DEVELOPERMESSAGE))
						errorEntity.setDeveloperMessage(objLng
								.getString(DEVELOPERMESSAGE));
					if (UDF.hasData(objLng, ERRORCODE))
						errorEntity.setErrorCode(objLng.getString(ERRORCODE));
					if (UDF.hasData(objLng, MOREINFO))
						errorEntity
								.setMoreInfo(objLng.getString(MOREINFO));
					if (UDF.hasData(objLng, USERMESSAGE))
						errorEntity.setUserMessage(objLng
								.getString(USERMESSAGE));
					// Every element adds one ErrorEntity, even when none of its four fields is
					// present.
					alErrorEntities.add(errorEntity);
				}
				creditCardResponseEntity.setErrorEntities(alErrorEntities);
			}

		}

		// Returned even when json was null, so callers get an entity with no reply fields set
		// instead of null.
		return creditCardResponseEntity;
	}

	/**
	 * Builds the purchase body by passing the url and UDF's common parameters to
	 * CreditCardHelper.createNiCyberPurchaseRequest, then serializing the object it returns.
	 */
	private static String generateCybersourceTokenizationRequest(Activity aty,
			String url) throws JSONException {

		JSONObject jsonPurchesObject;
		// Preparing the Post JSON String
		jsonPurchesObject = CreditCardHelper.createNiCyberPurchaseRequest(url,
				UDF.generateCommonJsonParameter(aty));
		return jsonPurchesObject.toString();

	}

	/**
	 * This method is used to generate JSON parameters for nicyber
	 * tokenization
	 * 
	 * 
	 */
	private static String generateCybersourceTokenization(Activity aty,
			PaymentEntity paymentEntity,
			CreditCardResponseEntity response, String password,
			String defaultTokenName) throws JSONException {

		// order Id generation
		SimpleDateFormat orderIDFormat = new SimpleDateFormat("yyMMddHHmmss");
		// The stamp is twelve digits, yyMMddHHmmss. Because HH is the 24-hour clock, 09:05:07 and
		// 21:05:07 on the same day end in "090507" and "210507".
		Calendar cal = Calendar.getInstance();
		String orderID = orderIDFormat.format(cal.getTime());
		System.out.println(orderID);

		JSONObject commonJsonObject = new JSONObject();
		// status 0 and proceedToPurchase true are fixed values on every tokenization request.
		commonJsonObject.put(STATUS, 0);

		commonJsonObject.put(PROCEEDTOPURCHASE, true);
		// Reads the same static CreditCardActivity.methodIdentifier that chose this branch in
		// parsePaymentHtmlResponse.
		commonJsonObject.put(METHOD_IDENTIFIER,
				CreditCardActivity.methodIdentifier);
		// The order id joins the stamp, an X and the purchase order id, so stamp S and purchase
		// order id 987 give "SX987". A null purchase order id gives a trailing "Xnull".
		commonJsonObject.put(ORDERID,
				String.valueOf(orderID + "X"
						+ paymentEntity.getPurchaseOrderId()));
		// remember_me is always sent as YES, whatever rememberMe an earlier reply carried.
		commonJsonObject.put(REMEMBER_ME, "YES");
		// The token name from an earlier response is reused only when that response exists and
		// allowed proceeding to purchase. Otherwise the caller's defaultTokenName is sent, even if
		// it is null.
		if (response != null && response.isProceedToPurchase()) {
			commonJsonObject.put(TOKEN_NAME, response.getTokenName());
		} else {
			commonJsonObject.put(TOKEN_NAME, defaultTokenName);
		}
		commonJsonObject.put(SOURCE, Tags.SOURCETAG);
		commonJsonObject.put(LANGUAGE,
				ApplicationPreferences.getValue(Tags.profile.LANG, aty));
		commonJsonObject.put(CLIENT_IP, UDF.getLocalIpAddress());
		// The password argument is sent as the cvc field.
		commonJsonObject.put(CVC, password);

		return commonJsonObject.toString();
	}
}
