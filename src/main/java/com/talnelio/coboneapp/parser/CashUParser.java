/*
 * Posts a checkout request for a purchase order and maps the JSON reply into a
 * PurchaseOrderEntity. parseCashUResponse first builds an X-Auth-Token header from the stored
 * access token. It then gets the request body from generatePurchaseRequestJson, posts both to the
 * checkout order URL, and reads three parts of the reply: the purchaseOrder object, the flat
 * otherDetail object of payment form fields, and the errors array. Results are held in static
 * fields, so each call overwrites what an earlier call stored and every caller shares those
 * objects. The context passed in must be an Activity, because the body builder needs one.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talnelio.coboneapp.entityclass.CreditCardEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.OtherDetailEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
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

public class CashUParser {

	/**
	 * Rebuilt at the start of every parse call with exactly one entry, the auth token header.
	 * Because it is static, it is shared by every caller of this class rather than owned by one
	 * request.
	 */
	static ArrayList<HeaderEntity> headerEntities;

	/**
	 * Header name under which the access token stored in ApplicationPreferences is sent on the
	 * checkout request.
	 */
	static String X_AUTH_TOKEN = "X-Auth-Token";

	/**
	 * Keys read from the top-level purchaseOrder object and its nested paymentMethod object.
	 * PURCHASE_CURRENCY has the same text as CURRENCY below, but the two are looked up in
	 * different JSON objects, so they never collide.
	 */
	static String PURCHASEORDER = "purchaseOrder";
	static String PURCHASE_CURRENCY = "currency";
	static String ORDERSHA = "orderSHA";
	static String PAYMENTMETHOD = "paymentMethod";
	static String ADDEDCHARGE = "addedCharge";
	static String DESCRIPTION = "description";
	static String KEY = "key";
	static String P_LOGO = "logo";
	static String P_TITLE = "title";
	static String PURCHASEORDERID = "purchaseOrderId";
	static String PURCHASEORDERSTATUS = "purchaseOrderStatus";
	static String TOTALPAYABLE = "totalPayable";
	static String PAYMENTDATA = "paymentData";
	static String LANG = "lang";

	/**
	 * Keys of each element in the top-level errors array. Each element becomes one ErrorEntity,
	 * with only the keys present copied across.
	 */
	static String ERRORS = "errors";
	static String DEVELOPERMESSAGE = "developerMessage";
	static String ERRORCODE = "errorCode";
	static String MOREINFO = "moreInfo";
	static String USERMESSAGE = "userMessage";

	/**
	 * Keys of the flat otherDetail object. Every value found is copied as a string into
	 * OtherDetailEntity. Several groups below reuse the same key text, so one JSON value can be
	 * written into more than one setter, or into the same setter more than once.
	 */
	static String OTHERDETAIL = "otherDetail";
	static String ACCEPTURL = "ACCEPTURL";
	static String AMOUNT = "amount";
	static String BRAND = "BRAND";
	static String CANCELURL = "CANCELURL";
	static String CN = "CN";
	static String COM = "COM";
	static String CUID = "CUID";
	static String CURRENCY = "currency";
	static String DECLINEURL = "DECLINEURL";
	static String EMAIL = "EMAIL";
	static String EXCEPTIONURL = "EXCEPTIONURL";
	static String LANGUAGE = "LANGUAGE";
	static String LOGO = "LOGO";
	static String ORDERID = "ORDERID";
	static String PARAMPLUS = "PARAMPLUS";
	static String PM = "PM";
	static String PSPID = "PSPID";
	static String TITLE = "TITLE";
	static String OPERATION = "OPERATION";
	static String BGCOLOR = "BGCOLOR";
	static String BUTTONBGCOLOR = "BUTTONBGCOLOR";
	static String BUTTONTXTCOLOR = "BUTTONTXTCOLOR";
	static String FONTTYPE = "FONTTYPE";
	static String TXTCOLOR = "TXTCOLOR";
	static String TBLBGCOLOR = "TBLBGCOLOR";
	static String TBLTXTCOLOR = "TBLTXTCOLOR";
	static String SHASign = "SHASign";

	/**
	 * CASHU_ACTION, ONECARD_ACTION, CREDITCARD_ACTION, FORT_ACTION and ACTION all hold "action".
	 * When that key is present, setAction is therefore called five times with the same value, and
	 * the last write matches the first.
	 */
	static String CASHU_ACTION = "action";

	static String ONECARD_MERCHID = "OneCard_MerchID";
	static String ONECARD_TRANSID = "OneCard_TransID";
	static String ONECARD_AMOUNT = "OneCard_Amount";
	static String ONECARD_CURRENCY = "OneCard_Currency";
	static String ONECARD_TIMEIN = "OneCard_Timein";
	static String ONECARD_MPROD = "OneCard_MProd";
	static String ONECARD_RETURNURL = "OneCard_ReturnURL";
	static String ONECARD_FIELD1 = "OneCard_Field1";
	static String ONECARD_FIELD2 = "OneCard_Field2";
	static String ONECARD_HASHKEY = "OneCard_HashKey";
	static String ONECARD_ACTION = "action";

	/**
	 * These strings are identical to PSPID, ORDERID, ACCEPTURL, EXCEPTIONURL and SHASign above.
	 * Reading them a second time writes the same value again into the same setters, so the order
	 * of the two groups does not change the result.
	 */
	static String CREDITCARD_PSPID = "PSPID";
	static String CREDITCARD_ORDERID = "ORDERID";
	static String CREDITCARD_ACCEPTURL = "ACCEPTURL";
	static String CREDITCARD_EXCEPTIONURL = "EXCEPTIONURL";
	static String CREDITCARD_SHASign = "SHASign";
	static String CREDITCARD_ACTION = "action";

	/**
	 * FORT_LANGUAGE is "language" in lower case, while LANGUAGE above is "LANGUAGE". JSON keys are
	 * case-sensitive, so the two are separate lookups that fill separate setters.
	 */
	static String SERVICE_COMMAND = "service_command";
	static String MERCHANT_IDENTIFIER = "merchant_identifier";
	static String ACCESS_CODE = "access_code";
	static String MERCHANT_REFERENCE = "merchant_reference";
	static String FORT_LANGUAGE = "language";
	static String RETURN_URL = "return_url";

	/**
	 * SIGNATURE is read twice in the parse, once in this group and once after the signed field
	 * names. Both reads set setSignature to the same value.
	 */
	static String SIGNATURE = "signature";

	static String FORT_ACTION = "action";

	/**
	 * CURRENCY and AMOUNT are read again for the lower-case setters setCurrency and setAmount,
	 * after setCURRENCY and setAMOUNT. Both pairs of setters therefore end up holding the same
	 * string.
	 */
	static String ACCESS_KEY = "access_key";
	static String SIGNED_DATE_TIME = "signed_date_time";
	static String PROFILE_ID = "profile_id";
	static String TRANSACTION_TYPE = "transaction_type";
	static String PAYMENT_METHOD = "payment_method";
	static String LOCALE = "locale";

	/**
	 * Only these ten numbered merchant_defined_data keys are copied. Any other numbered key in the
	 * reply is ignored, so a new one needs both a constant here and a read block in the parse.
	 */
	static String MERCHANT_DEFINED_DATA30 = "merchant_defined_data30";
	static String MERCHANT_DEFINED_DATA31 = "merchant_defined_data31";
	static String MERCHANT_DEFINED_DATA32 = "merchant_defined_data32";
	static String MERCHANT_DEFINED_DATA33 = "merchant_defined_data33";
	static String MERCHANT_DEFINED_DATA1 = "merchant_defined_data1";
	static String MERCHANT_DEFINED_DATA2 = "merchant_defined_data2";
	static String MERCHANT_DEFINED_DATA18 = "merchant_defined_data18";
	static String MERCHANT_DEFINED_DATA4 = "merchant_defined_data4";
	static String MERCHANT_DEFINED_DATA7 = "merchant_defined_data7";
	static String MERCHANT_DEFINED_DATA34 = "merchant_defined_data34";

	static String AUTH_TRANS_REF_NO = "auth_trans_ref_no";
	static String CONSUMER_ID = "consumer_id";
	static String CUSTOMER_IP_ADDRESS = "customer_ip_address";
	static String REFERENCE_NUMBER = "reference_number";
	static String TRANSACTION_UUID = "transaction_uuid";
	static String OVERRIDE_CUSTOM_RECEIPT_PAGE = "override_custom_receipt_page";
	static String UNSIGNED_FIELD_NAMES = "unsigned_field_names";
	static String DEVICE_FINGERPRINT_ID = "device_fingerprint_id";
	static String SIGNED_FIELD_NAMES = "signed_field_names";
	static String ACTION = "action";

	/**
	 * Billing fields are copied from the reply as strings with no checks on format. A field that
	 * is absent leaves the matching entity field as it was when the entity was created.
	 */
	static String BILL_TO_FORENAME = "bill_to_forename";
	static String BILL_TO_SURNAME = "bill_to_surname";
	static String BILL_TO_EMAIL = "bill_to_email";
	static String BILL_TO_ADDRESS_LINE1 = "bill_to_address_line1";
	static String BILL_TO_ADDRESS_CITY = "bill_to_address_city";
	static String BILL_TO_ADDRESS_COUNTRY = "bill_to_address_country";
	static String BILL_TO_ADDRESS_STATE = "bill_to_address_state";
	static String BILL_TO_ADDRESS_POSTAL_CODE = "bill_to_address_postal_code";

	/**
	 * Keys of the request body built by generatePurchaseRequestJson, as opposed to the reply keys
	 * above. REQ_ORDERSHA and REQ_PURCHASEORDERID have the same text as ORDERSHA and
	 * PURCHASEORDERID, so the body and the reply name these two values the same way.
	 */
	static String REQ_ORDERSHA = "orderSHA";
	static String REQ_PURCHASEORDERID = "purchaseOrderId";
	private static String CLIENTIP = "clientIp";
	private static String SELECTEDMETHOD = "selectedMethod";
	/**
	 * These two keys are sent only when a CreditCardEntity is passed and its matching getter
	 * returns a non-null value.
	 */
	static String REMEMBERME = "rememberme";
	static String CARDHOLDERNAME = "cardHoldername";

	/**
	 * Static result slot written by parseCashUResponse. It is replaced only when the reply holds a
	 * purchaseOrder object; otherwise it keeps the entity from an earlier call, or null if there
	 * has been none. The returned reference is therefore shared with whatever a later call does to
	 * it.
	 */
	static PurchaseOrderEntity purchaseOrderEntity;

	static PaymentMethodEntity paymentMethodEntity;

	ArrayList<ErrorEntity> errorEntities;

	static ErrorEntity errorEntity;

	static OtherDetailEntity otherDetailEntity;

	/**
	 * Rebuilt for each reply that carries an errors array, with one entry per array element in
	 * array order.
	 */
	static ArrayList<ErrorEntity> alErrorEntities;

	/**
	 * Sends the checkout request and parses the reply. The context is cast to Activity before any
	 * network work, so a non-Activity context throws ClassCastException first. A reply that is not
	 * valid JSON, or a present key whose value has the wrong type for getJSONObject or
	 * getJSONArray, throws JSONException out of this method. Server-side errors are not thrown;
	 * they come back in the entity's error list.
	 */
	public static PurchaseOrderEntity parseCashUResponse(Context context, PaymentEntity paymentEntity, String selectedMethod, CreditCardEntity creditCardEntity) throws IOException, JSONException {

		HeaderEntity headerEntity;

		// A fresh list on every call keeps headers from piling up across calls. Even so, the list
		// lives in a static field, so two calls running at once would share it.
		headerEntities = new ArrayList<HeaderEntity>();

		headerEntity = new HeaderEntity();

		// The token is read from preferences at call time, so a token updated there is picked up
		// by the next request.
		headerEntity.setKeyValue(X_AUTH_TOKEN, ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN, context));

		headerEntities.add(headerEntity);

		// The body must be built before the post. It is the common parameters from UDF plus the
		// selected method, order id, client IP, order SHA and optional card fields.
		String credit_req_params = generatePurchaseRequestJson((Activity) context, paymentEntity, selectedMethod, creditCardEntity);

		// Only the source tag goes into the query string; everything else about the order travels
		// in the JSON body.
		String order_url = URLS.CHECKOUT_ORDER_URL + "?source=" + Tags.SOURCETAG;

		String urlString = UDF.getResponseStringFromURLWithHeader(order_url, credit_req_params, headerEntities);

		// The response carries payment signatures and access codes, so only its size is logged
		Log.d("urlString", "::" + (urlString == null ? null : urlString.length()));

		// A null string means the helper returned no reply text. In that case the method returns
		// null without touching any of the static result fields.
		if (urlString == null) {
			return null;
		} else {
			// From here on, any JSONException raised while reading the reply leaves the method
			// immediately. Static fields already updated earlier in the parse stay updated.
			JSONObject response = new JSONObject(urlString);

			// A new PurchaseOrderEntity is created only in this branch. If the reply lacks
			// purchaseOrder, the later blocks and the return use whatever the static field already
			// holds.
			if (UDF.hasData(response, PURCHASEORDER)) {
				purchaseOrderEntity = new PurchaseOrderEntity();

				JSONObject jsonAccObject = response.getJSONObject(PURCHASEORDER);

				if (UDF.hasData(jsonAccObject, PURCHASE_CURRENCY)) {
					purchaseOrderEntity.setOrderCurrency(jsonAccObject.getString(PURCHASE_CURRENCY));
				}

				if (UDF.hasData(jsonAccObject, ORDERSHA)) {
					purchaseOrderEntity.setOrderSHA(jsonAccObject.getString(ORDERSHA));
				}

				// The nested paymentMethod object is copied field by field and attached to the
				// order only after all of its optional fields are set. Its entity is also kept in
				// the static paymentMethodEntity field.
				if (UDF.hasData(jsonAccObject, PAYMENTMETHOD)) {
					JSONObject jsonObject = jsonAccObject.getJSONObject(PAYMENTMETHOD);

					paymentMethodEntity = new PaymentMethodEntity();

					if (UDF.hasData(jsonObject, ADDEDCHARGE)) {
						paymentMethodEntity.setAddedCharge(jsonObject.getString(ADDEDCHARGE));
					}

					if (UDF.hasData(jsonObject, DESCRIPTION)) {
						paymentMethodEntity.setDescription(jsonObject.getString(DESCRIPTION));
					}

					if (UDF.hasData(jsonObject, KEY)) {
						paymentMethodEntity.setKey(jsonObject.getString(KEY));
					}

					if (UDF.hasData(jsonObject, P_LOGO)) {
						paymentMethodEntity.setLogo(jsonObject.getString(P_LOGO));
					}

					if (UDF.hasData(jsonObject, P_TITLE)) {
						paymentMethodEntity.setTitle(jsonObject.getString(P_TITLE));
					}

					purchaseOrderEntity.setPaymentMethodEntity(paymentMethodEntity);
				}

				// Values are read with getString, which turns numbers into text. For example, a
				// totalPayable of 150.5 in the JSON is stored as the string "150.5".
				if (UDF.hasData(jsonAccObject, PURCHASEORDERID)) {
					purchaseOrderEntity.setId(jsonAccObject.getString(PURCHASEORDERID));
				}

				if (UDF.hasData(jsonAccObject, PURCHASEORDERSTATUS)) {
					purchaseOrderEntity.setPurchaseOrderStatus(jsonAccObject.getString(PURCHASEORDERSTATUS));
				}

				if (UDF.hasData(jsonAccObject, TOTALPAYABLE)) {
					purchaseOrderEntity.setTotalPayable(jsonAccObject.getString(TOTALPAYABLE));
				}
			}

			/* Other Detail */

			if (UDF.hasData(response, OTHERDETAIL)) {
				// A new OtherDetailEntity is made for each reply that has otherDetail. It is
				// attached to the order only at the end of this block, after every key has been
				// looked at.
				otherDetailEntity = new OtherDetailEntity();

				JSONObject detailObject = response.getJSONObject(OTHERDETAIL);

				if (detailObject != null) {
					// Every key below follows the same pattern: check it with UDF.hasData, then
					// copy its string value into the matching setter. A key that is absent leaves
					// that entity field at its initial value.
					if (UDF.hasData(detailObject, ACCEPTURL)) {
						if (!detailObject.getString(ACCEPTURL).equals(null)) {
							otherDetailEntity.setACCEPTURL(detailObject.getString(ACCEPTURL));
						}
					}

					// AMOUNT ("amount") is read again further down for setAmount, so setAMOUNT and
					// setAmount receive the same string.
					if (UDF.hasData(detailObject, AMOUNT)) {
						if (!detailObject.getString(AMOUNT).equals(null)) {
							otherDetailEntity.setAMOUNT(detailObject.getString(AMOUNT));
						}
					}

					if (UDF.hasData(detailObject, BRAND)) {
						if (!detailObject.getString(BRAND).equals(null)) {
							otherDetailEntity.setBRAND(detailObject.getString(BRAND));
						}
					}

					if (UDF.hasData(detailObject, CANCELURL)) {
						if (!detailObject.getString(CANCELURL).equals(null)) {
							otherDetailEntity.setCANCELURL(detailObject.getString(CANCELURL));
						}
					}

					if (UDF.hasData(detailObject, CN)) {
						if (!detailObject.getString(CN).equals(null)) {
							otherDetailEntity.setCN(detailObject.getString(CN));
						}
					}

					if (UDF.hasData(detailObject, COM)) {
						if (!detailObject.getString(COM).equals(null)) {
							otherDetailEntity.setCOM(detailObject.getString(COM));
						}
					}

					if (UDF.hasData(detailObject, CUID)) {
						if (!detailObject.getString(CUID).equals(null)) {
							otherDetailEntity.setCUID(detailObject.getString(CUID));
						}
					}

					// This is the same "currency" key that is later copied into setCurrency. Both
					// setters get identical values.
					if (UDF.hasData(detailObject, CURRENCY)) {
						if (!detailObject.getString(CURRENCY).equals(null)) {
							otherDetailEntity.setCURRENCY(detailObject.getString(CURRENCY));
						}
					}

					if (UDF.hasData(detailObject, DECLINEURL)) {
						if (!detailObject.getString(DECLINEURL).equals(null)) {
							otherDetailEntity.setDECLINEURL(detailObject.getString(DECLINEURL));
						}
					}

					if (UDF.hasData(detailObject, EMAIL)) {
						if (!detailObject.getString(EMAIL).equals(null)) {
							otherDetailEntity.setEMAIL(detailObject.getString(EMAIL));
						}
					}

					if (UDF.hasData(detailObject, EXCEPTIONURL)) {
						if (!detailObject.getString(EXCEPTIONURL).equals(null)) {
							otherDetailEntity.setEXCEPTIONURL(detailObject.getString(EXCEPTIONURL));
						}
					}

					if (UDF.hasData(detailObject, LANGUAGE)) {
						if (!detailObject.getString(LANGUAGE).equals(null)) {
							otherDetailEntity.setLANGUAGE(detailObject.getString(LANGUAGE));
						}
					}

					if (UDF.hasData(detailObject, LOGO)) {
						if (!detailObject.getString(LOGO).equals(null)) {
							otherDetailEntity.setLOGO(detailObject.getString(LOGO));
						}
					}

					if (UDF.hasData(detailObject, ORDERID)) {
						if (!detailObject.getString(ORDERID).equals(null)) {
							otherDetailEntity.setORDERID(detailObject.getString(ORDERID));
						}
					}

					if (UDF.hasData(detailObject, PARAMPLUS)) {
						if (!detailObject.getString(PARAMPLUS).equals(null)) {
							otherDetailEntity.setPARAMPLUS(detailObject.getString(PARAMPLUS));
						}
					}

					if (UDF.hasData(detailObject, PM)) {
						if (!detailObject.getString(PM).equals(null)) {
							otherDetailEntity.setPM(detailObject.getString(PM));
						}
					}

					if (UDF.hasData(detailObject, PSPID)) {
						if (!detailObject.getString(PSPID).equals(null)) {
							otherDetailEntity.setPSPID(detailObject.getString(PSPID));
						}
					}

					if (UDF.hasData(detailObject, TITLE)) {
						if (!detailObject.getString(TITLE).equals(null)) {
							otherDetailEntity.setTITLE(detailObject.getString(TITLE));
						}
					}

					if (UDF.hasData(detailObject, OPERATION)) {
						if (!detailObject.getString(OPERATION).equals(null)) {
							otherDetailEntity.setOPERATION(detailObject.getString(OPERATION));
						}
					}

					if (UDF.hasData(detailObject, BGCOLOR)) {
						if (!detailObject.getString(BGCOLOR).equals(null)) {
							otherDetailEntity.setBGCOLOR(detailObject.getString(BGCOLOR));
						}
					}

					if (UDF.hasData(detailObject, BUTTONBGCOLOR)) {
						if (!detailObject.getString(BUTTONBGCOLOR).equals(null)) {
							otherDetailEntity.setBUTTONBGCOLOR(detailObject.getString(BUTTONBGCOLOR));
						}
					}

					if (UDF.hasData(detailObject, BUTTONTXTCOLOR)) {
						if (!detailObject.getString(BUTTONTXTCOLOR).equals(null)) {
							otherDetailEntity.setBUTTONTXTCOLOR(detailObject.getString(BUTTONTXTCOLOR));
						}
					}

					if (UDF.hasData(detailObject, FONTTYPE)) {
						if (!detailObject.getString(FONTTYPE).equals(null)) {
							otherDetailEntity.setFONTTYPE(detailObject.getString(FONTTYPE));
						}
					}

					if (UDF.hasData(detailObject, TXTCOLOR)) {
						if (!detailObject.getString(TXTCOLOR).equals(null)) {
							otherDetailEntity.setTXTCOLOR(detailObject.getString(TXTCOLOR));
						}
					}

					if (UDF.hasData(detailObject, TBLBGCOLOR)) {
						if (!detailObject.getString(TBLBGCOLOR).equals(null)) {
							otherDetailEntity.setTBLBGCOLOR(detailObject.getString(TBLBGCOLOR));
						}
					}

					if (UDF.hasData(detailObject, TBLTXTCOLOR)) {
						if (!detailObject.getString(TBLTXTCOLOR).equals(null)) {
							otherDetailEntity.setTBLTXTCOLOR(detailObject.getString(TBLTXTCOLOR));
						}
					}

					if (UDF.hasData(detailObject, SHASign)) {
						if (!detailObject.getString(SHASign).equals(null)) {
							otherDetailEntity.setSHASign(detailObject.getString(SHASign));
						}
					}

					// This is the first of five reads of the shared "action" key. The later reads
					// for each payment group write the same value again.
					if (UDF.hasData(detailObject, CASHU_ACTION)) {
						if (!detailObject.getString(CASHU_ACTION).equals(null)) {
							otherDetailEntity.setAction(detailObject.getString(CASHU_ACTION));
						}
					}

					// OneCard_-prefixed keys fill their own setters. They do not overlap with any
					// other group.
					if (UDF.hasData(detailObject, ONECARD_MERCHID)) {
						if (!detailObject.getString(ONECARD_MERCHID).equals(null)) {
							otherDetailEntity.setOneCard_MerchID(detailObject.getString(ONECARD_MERCHID));
						}
					}

					if (UDF.hasData(detailObject, ONECARD_TRANSID)) {
						if (!detailObject.getString(ONECARD_TRANSID).equals(null)) {
							otherDetailEntity.setOneCard_TransID(detailObject.getString(ONECARD_TRANSID));
						}
					}

					if (UDF.hasData(detailObject, ONECARD_AMOUNT)) {
						if (!detailObject.getString(ONECARD_AMOUNT).equals(null)) {
							otherDetailEntity.setOneCard_Amount(detailObject.getString(ONECARD_AMOUNT));
						}
					}

					if (UDF.hasData(detailObject, ONECARD_CURRENCY)) {
						if (!detailObject.getString(ONECARD_CURRENCY).equals(null)) {
							otherDetailEntity.setOneCard_Currency(detailObject.getString(ONECARD_CURRENCY));
						}
					}

					if (UDF.hasData(detailObject, ONECARD_TIMEIN)) {
						if (!detailObject.getString(ONECARD_TIMEIN).equals(null)) {
							otherDetailEntity.setOneCard_Timein(detailObject.getString(ONECARD_TIMEIN));
						}
					}

					if (UDF.hasData(detailObject, ONECARD_MPROD)) {
						if (!detailObject.getString(ONECARD_MPROD).equals(null)) {
							otherDetailEntity.setOneCard_MProd(detailObject.getString(ONECARD_MPROD));
						}
					}

					if (UDF.hasData(detailObject, ONECARD_RETURNURL)) {
						if (!detailObject.getString(ONECARD_RETURNURL).equals(null)) {
							otherDetailEntity.setOneCard_ReturnURL(detailObject.getString(ONECARD_RETURNURL));
						}
					}

					if (UDF.hasData(detailObject, ONECARD_FIELD1)) {
						if (!detailObject.getString(ONECARD_FIELD1).equals(null)) {
							otherDetailEntity.setOneCard_Field1(detailObject.getString(ONECARD_FIELD1));
						}
					}

					if (UDF.hasData(detailObject, ONECARD_FIELD2)) {
						if (!detailObject.getString(ONECARD_FIELD2).equals(null)) {
							otherDetailEntity.setOneCard_Field2(detailObject.getString(ONECARD_FIELD2));
						}
					}

					if (UDF.hasData(detailObject, ONECARD_HASHKEY)) {
						if (!detailObject.getString(ONECARD_HASHKEY).equals(null)) {
							otherDetailEntity.setOneCard_HashKey(detailObject.getString(ONECARD_HASHKEY));
						}
					}

					if (UDF.hasData(detailObject, ONECARD_ACTION)) {
						if (!detailObject.getString(ONECARD_ACTION).equals(null)) {
							otherDetailEntity.setAction(detailObject.getString(ONECARD_ACTION));
						}
					}

					// CREDIT CARD
					if (UDF.hasData(detailObject, CREDITCARD_PSPID)) {
						if (!detailObject.getString(CREDITCARD_PSPID).equals(null)) {
							// This re-sets PSPID with the value already stored from the PSPID key
							// earlier in this block.
							otherDetailEntity.setPSPID(detailObject.getString(CREDITCARD_PSPID));
						}
					}
					if (UDF.hasData(detailObject, CREDITCARD_ORDERID)) {
						if (!detailObject.getString(CREDITCARD_ORDERID).equals(null)) {
							otherDetailEntity.setORDERID(detailObject.getString(CREDITCARD_ORDERID));
						}
					}
					if (UDF.hasData(detailObject, CREDITCARD_ACCEPTURL)) {
						if (!detailObject.getString(CREDITCARD_ACCEPTURL).equals(null)) {
							otherDetailEntity.setACCEPTURL(detailObject.getString(CREDITCARD_ACCEPTURL));
						}
					}
					if (UDF.hasData(detailObject, CREDITCARD_EXCEPTIONURL)) {
						if (!detailObject.getString(CREDITCARD_EXCEPTIONURL).equals(null)) {
							otherDetailEntity.setEXCEPTIONURL(detailObject.getString(CREDITCARD_EXCEPTIONURL));
						}
					}
					if (UDF.hasData(detailObject, CREDITCARD_SHASign)) {
						if (!detailObject.getString(CREDITCARD_SHASign).equals(null)) {
							otherDetailEntity.setSHASign(detailObject.getString(CREDITCARD_SHASign));
						}
					}

					if (UDF.hasData(detailObject, CREDITCARD_ACTION)) {
						if (!detailObject.getString(CREDITCARD_ACTION).equals(null)) {
							otherDetailEntity.setAction(detailObject.getString(CREDITCARD_ACTION));
						}
					}

					// FORT URL
					if (UDF.hasData(detailObject, SERVICE_COMMAND)) {
						if (!detailObject.getString(SERVICE_COMMAND).equals(null)) {
							// Lower-case snake_case keys from here on fill separate setters from
							// the upper-case ones above. The only exceptions are the "action",
							// "amount", "currency" and "signature" keys, which are shared.
							otherDetailEntity.setService_Command(detailObject.getString(SERVICE_COMMAND));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_IDENTIFIER)) {
						if (!detailObject.getString(MERCHANT_IDENTIFIER).equals(null)) {
							otherDetailEntity.setMerchant_Identifier(detailObject.getString(MERCHANT_IDENTIFIER));
						}
					}

					if (UDF.hasData(detailObject, ACCESS_CODE)) {
						if (!detailObject.getString(ACCESS_CODE).equals(null)) {
							otherDetailEntity.setAccess_Code(detailObject.getString(ACCESS_CODE));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_REFERENCE)) {
						if (!detailObject.getString(MERCHANT_REFERENCE).equals(null)) {
							otherDetailEntity.setMerchant_Reference(detailObject.getString(MERCHANT_REFERENCE));
						}
					}

					// "language" is a different key from "LANGUAGE" above, so a reply may fill
					// setFort_language, setLANGUAGE, both, or neither.
					if (UDF.hasData(detailObject, FORT_LANGUAGE)) {
						if (!detailObject.getString(FORT_LANGUAGE).equals(null)) {
							otherDetailEntity.setFort_language(detailObject.getString(FORT_LANGUAGE));
						}
					}

					if (UDF.hasData(detailObject, RETURN_URL)) {
						if (!detailObject.getString(RETURN_URL).equals(null)) {
							otherDetailEntity.setReturn_url(detailObject.getString(RETURN_URL));
						}
					}

					// This is the first write of "signature". The read after signed_field_names
					// repeats it with the same value.
					if (UDF.hasData(detailObject, SIGNATURE)) {
						if (!detailObject.getString(SIGNATURE).equals(null)) {
							otherDetailEntity.setSignature(detailObject.getString(SIGNATURE));
						}
					}

					if (UDF.hasData(detailObject, FORT_ACTION)) {
						if (!detailObject.getString(FORT_ACTION).equals(null)) {
							otherDetailEntity.setAction(detailObject.getString(FORT_ACTION));
						}
					}

					if (UDF.hasData(detailObject, ACCESS_KEY)) {
						if (!detailObject.getString(ACCESS_KEY).equals(null)) {
							otherDetailEntity.setAccess_key(detailObject.getString(ACCESS_KEY));
						}
					}

					if (UDF.hasData(detailObject, SIGNED_DATE_TIME)) {
						if (!detailObject.getString(SIGNED_DATE_TIME).equals(null)) {
							otherDetailEntity.setSigned_date_time(detailObject.getString(SIGNED_DATE_TIME));
						}
					}

					if (UDF.hasData(detailObject, PROFILE_ID)) {
						if (!detailObject.getString(PROFILE_ID).equals(null)) {
							otherDetailEntity.setProfile_id(detailObject.getString(PROFILE_ID));
						}
					}

					if (UDF.hasData(detailObject, TRANSACTION_TYPE)) {
						if (!detailObject.getString(TRANSACTION_TYPE).equals(null)) {
							otherDetailEntity.setTransaction_type(detailObject.getString(TRANSACTION_TYPE));
						}
					}

					if (UDF.hasData(detailObject, PAYMENT_METHOD)) {
						if (!detailObject.getString(PAYMENT_METHOD).equals(null)) {
							otherDetailEntity.setPayment_method(detailObject.getString(PAYMENT_METHOD));
						}
					}

					if (UDF.hasData(detailObject, LOCALE)) {
						if (!detailObject.getString(LOCALE).equals(null)) {
							otherDetailEntity.setLocale(detailObject.getString(LOCALE));
						}
					}

					// This is the second read of "currency", this time into the lower-case setter.
					// It matches what setCURRENCY received.
					if (UDF.hasData(detailObject, CURRENCY)) {
						if (!detailObject.getString(CURRENCY).equals(null)) {
							otherDetailEntity.setCurrency(detailObject.getString(CURRENCY));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_DEFINED_DATA30)) {
						if (!detailObject.getString(MERCHANT_DEFINED_DATA30).equals(null)) {
							otherDetailEntity.setMerchant_defined_data30(detailObject.getString(MERCHANT_DEFINED_DATA30));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_DEFINED_DATA31)) {
						if (!detailObject.getString(MERCHANT_DEFINED_DATA31).equals(null)) {
							otherDetailEntity.setMerchant_defined_data31(detailObject.getString(MERCHANT_DEFINED_DATA31));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_DEFINED_DATA32)) {
						if (!detailObject.getString(MERCHANT_DEFINED_DATA32).equals(null)) {
							otherDetailEntity.setMerchant_defined_data32(detailObject.getString(MERCHANT_DEFINED_DATA32));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_DEFINED_DATA33)) {
						if (!detailObject.getString(MERCHANT_DEFINED_DATA33).equals(null)) {
							otherDetailEntity.setMerchant_defined_data33(detailObject.getString(MERCHANT_DEFINED_DATA33));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_DEFINED_DATA1)) {
						if (!detailObject.getString(MERCHANT_DEFINED_DATA1).equals(null)) {
							otherDetailEntity.setMerchant_defined_data1(detailObject.getString(MERCHANT_DEFINED_DATA1));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_DEFINED_DATA2)) {
						if (!detailObject.getString(MERCHANT_DEFINED_DATA2).equals(null)) {
							otherDetailEntity.setMerchant_defined_data2(detailObject.getString(MERCHANT_DEFINED_DATA2));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_DEFINED_DATA18)) {
						if (!detailObject.getString(MERCHANT_DEFINED_DATA18).equals(null)) {
							otherDetailEntity.setMerchant_defined_data18(detailObject.getString(MERCHANT_DEFINED_DATA18));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_DEFINED_DATA4)) {
						if (!detailObject.getString(MERCHANT_DEFINED_DATA4).equals(null)) {
							otherDetailEntity.setMerchant_defined_data4(detailObject.getString(MERCHANT_DEFINED_DATA4));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_DEFINED_DATA7)) {
						if (!detailObject.getString(MERCHANT_DEFINED_DATA7).equals(null)) {
							otherDetailEntity.setMerchant_defined_data7(detailObject.getString(MERCHANT_DEFINED_DATA7));
						}
					}

					if (UDF.hasData(detailObject, MERCHANT_DEFINED_DATA34)) {
						if (!detailObject.getString(MERCHANT_DEFINED_DATA34).equals(null)) {
							otherDetailEntity.setMerchant_defined_data34(detailObject.getString(MERCHANT_DEFINED_DATA34));
						}
					}

					if (UDF.hasData(detailObject, AUTH_TRANS_REF_NO)) {
						if (!detailObject.getString(AUTH_TRANS_REF_NO).equals(null)) {
							otherDetailEntity.setAuth_trans_ref_no(detailObject.getString(AUTH_TRANS_REF_NO));
						}
					}

					if (UDF.hasData(detailObject, CONSUMER_ID)) {
						if (!detailObject.getString(CONSUMER_ID).equals(null)) {
							otherDetailEntity.setConsumer_id(detailObject.getString(CONSUMER_ID));
						}
					}

					if (UDF.hasData(detailObject, CUSTOMER_IP_ADDRESS)) {
						if (!detailObject.getString(CUSTOMER_IP_ADDRESS).equals(null)) {
							otherDetailEntity.setCustomer_ip_address(detailObject.getString(CUSTOMER_IP_ADDRESS));
						}
					}

					if (UDF.hasData(detailObject, REFERENCE_NUMBER)) {
						if (!detailObject.getString(REFERENCE_NUMBER).equals(null)) {
							otherDetailEntity.setReference_number(detailObject.getString(REFERENCE_NUMBER));
						}
					}

					if (UDF.hasData(detailObject, TRANSACTION_UUID)) {
						if (!detailObject.getString(TRANSACTION_UUID).equals(null)) {
							otherDetailEntity.setTransaction_uuid(detailObject.getString(TRANSACTION_UUID));
						}
					}

					if (UDF.hasData(detailObject, OVERRIDE_CUSTOM_RECEIPT_PAGE)) {
						if (!detailObject.getString(OVERRIDE_CUSTOM_RECEIPT_PAGE).equals(null)) {
							otherDetailEntity.setOverride_custom_receipt_page(detailObject.getString(OVERRIDE_CUSTOM_RECEIPT_PAGE));
						}
					}

					if (UDF.hasData(detailObject, UNSIGNED_FIELD_NAMES)) {
						if (!detailObject.getString(UNSIGNED_FIELD_NAMES).equals(null)) {
							otherDetailEntity.setUnsigned_field_names(detailObject.getString(UNSIGNED_FIELD_NAMES));
						}
					}

					// This is the second read of "amount", into the lower-case setter, and it
					// matches setAMOUNT.
					if (UDF.hasData(detailObject, AMOUNT)) {
						if (!detailObject.getString(AMOUNT).equals(null)) {
							otherDetailEntity.setAmount(detailObject.getString(AMOUNT));
						}
					}

					if (UDF.hasData(detailObject, DEVICE_FINGERPRINT_ID)) {
						if (!detailObject.getString(DEVICE_FINGERPRINT_ID).equals(null)) {
							otherDetailEntity.setDevice_fingerprint_id(detailObject.getString(DEVICE_FINGERPRINT_ID));
						}
					}

					if (UDF.hasData(detailObject, SIGNED_FIELD_NAMES)) {
						if (!detailObject.getString(SIGNED_FIELD_NAMES).equals(null)) {
							otherDetailEntity.setSigned_field_names(detailObject.getString(SIGNED_FIELD_NAMES));
						}
					}

					// This repeats the earlier "signature" read, so setSignature ends with the
					// same string it already held.
					if (UDF.hasData(detailObject, SIGNATURE)) {
						if (!detailObject.getString(SIGNATURE).equals(null)) {
							otherDetailEntity.setSignature(detailObject.getString(SIGNATURE));
						}
					}

					// This is the last write of the shared "action" key. Because every action
					// constant has the same text, the final value equals the first one written.
					if (UDF.hasData(detailObject, ACTION)) {
						if (!detailObject.getString(ACTION).equals(null)) {
							otherDetailEntity.setAction(detailObject.getString(ACTION));
						}
					}

					// Billing name, email and address fields are copied one to one. This group has
					// no key in common with any other group.
					if (UDF.hasData(detailObject, BILL_TO_FORENAME)) {
						if (!detailObject.getString(BILL_TO_FORENAME).equals(null)) {
							otherDetailEntity.setBill_to_forename(detailObject.getString(BILL_TO_FORENAME));
						}
					}

					if (UDF.hasData(detailObject, BILL_TO_SURNAME)) {
						if (!detailObject.getString(BILL_TO_SURNAME).equals(null)) {
							otherDetailEntity.setBill_to_surname(detailObject.getString(BILL_TO_SURNAME));
						}
					}

					if (UDF.hasData(detailObject, BILL_TO_EMAIL)) {
						if (!detailObject.getString(BILL_TO_EMAIL).equals(null)) {
							otherDetailEntity.setBill_to_email(detailObject.getString(BILL_TO_EMAIL));
						}
					}

					if (UDF.hasData(detailObject, BILL_TO_ADDRESS_LINE1)) {
						if (!detailObject.getString(BILL_TO_ADDRESS_LINE1).equals(null)) {
							otherDetailEntity.setBill_to_address_line1(detailObject.getString(BILL_TO_ADDRESS_LINE1));
						}
					}

					if (UDF.hasData(detailObject, BILL_TO_ADDRESS_CITY)) {
						if (!detailObject.getString(BILL_TO_ADDRESS_CITY).equals(null)) {
							otherDetailEntity.setBill_to_address_city(detailObject.getString(BILL_TO_ADDRESS_CITY));
						}
					}

					if (UDF.hasData(detailObject, BILL_TO_ADDRESS_COUNTRY)) {
						if (!detailObject.getString(BILL_TO_ADDRESS_COUNTRY).equals(null)) {
							otherDetailEntity.setBill_to_address_country(detailObject.getString(BILL_TO_ADDRESS_COUNTRY));
						}
					}

					if (UDF.hasData(detailObject, BILL_TO_ADDRESS_STATE)) {
						if (!detailObject.getString(BILL_TO_ADDRESS_STATE).equals(null)) {
							otherDetailEntity.setBill_to_address_state(detailObject.getString(BILL_TO_ADDRESS_STATE));
						}
					}

					if (UDF.hasData(detailObject, BILL_TO_ADDRESS_POSTAL_CODE)) {
						if (!detailObject.getString(BILL_TO_ADDRESS_POSTAL_CODE).equals(null)) {
							otherDetailEntity.setBill_to_address_postal_code(detailObject.getString(BILL_TO_ADDRESS_POSTAL_CODE));
						}
					}

					// This attaches the detail to purchaseOrderEntity, so it depends on that field
					// holding an entity, set either by the purchaseOrder block above or left there
					// by an earlier call.
					purchaseOrderEntity.setOtherDetailEntity(otherDetailEntity);
				}

			}

			// Errors are collected whether or not purchaseOrder was present. They are attached to
			// the same static order entity as the other details.
			if (UDF.hasData(response, ERRORS)) {
				alErrorEntities = new ArrayList<ErrorEntity>();

				JSONArray errorArray = response.getJSONArray(ERRORS);

				// For example, the errors array [{"errorCode":"E1"},{"userMessage":"x"}] yields
				// two entities in array order. The first has only errorCode set and the second has
				// only userMessage. An empty array yields an empty list that is still attached.
				for (int i = 0; i < errorArray.length(); i++) {
					errorEntity = new ErrorEntity();

					JSONObject errorObj = errorArray.getJSONObject(i);

					if (UDF.hasData(errorObj, DEVELOPERMESSAGE)) {
						errorEntity.setDeveloperMessage(errorObj.getString(DEVELOPERMESSAGE));
					}

					if (UDF.hasData(errorObj, ERRORCODE)) {
						errorEntity.setErrorCode(errorObj.getString(ERRORCODE));
					}

					if (UDF.hasData(errorObj, MOREINFO)) {
						errorEntity.setMoreInfo(errorObj.getString(MOREINFO));
					}

					if (UDF.hasData(errorObj, USERMESSAGE)) {
						errorEntity.setUserMessage(errorObj.getString(USERMESSAGE));
					}

					// The same static errorEntity field is reassigned on each pass, but every list
					// entry is a different object because a new one is created at the top of each
					// pass.
					alErrorEntities.add(errorEntity);
				}

				// Like setOtherDetailEntity above, this depends on purchaseOrderEntity holding an
				// entity when the reply has errors.
				purchaseOrderEntity.setErrorEntities(alErrorEntities);
			}

			// Errors come back inside the returned entity rather than as an exception. A non-null
			// return can therefore carry an error list alongside, or instead of, order data.
			return purchaseOrderEntity;
		}
	}

	/**
	 * Builds the request body. It starts from UDF.generateCommonJsonParameter(activity), adds the
	 * order fields, and adds card fields only when a card entity is given. The result is returned
	 * as a JSON string ready to post.
	 */
	private static String generatePurchaseRequestJson(Activity activity, PaymentEntity paymentEntity, String selectedMethod, CreditCardEntity creditCardEntity) throws JSONException {

		JSONObject jsonLoginObject = UDF.generateCommonJsonParameter(activity);

		try {
			// With Android's JSONObject, putting a null value removes the key. So a null
			// selectedMethod, order id or order SHA is simply left out of the body rather than
			// sent as null.
			jsonLoginObject.put(SELECTEDMETHOD, selectedMethod);

			jsonLoginObject.put(REQ_PURCHASEORDERID, paymentEntity.getPurchaseOrderId());

			// The client IP is taken from the device when the body is built, not passed in by the
			// caller.
			jsonLoginObject.put(CLIENTIP, UDF.getLocalIpAddress());

			jsonLoginObject.put(REQ_ORDERSHA, paymentEntity.getOrderSHA());

			// Card fields are optional. A null CreditCardEntity, or null remember-me and name
			// values, just leave these keys out of the body.
			if (creditCardEntity != null) {
				if (creditCardEntity.getRemME() != null) {
					jsonLoginObject.put(REMEMBERME, creditCardEntity.getRemME());
				}

				if (creditCardEntity.getName() != null) {
					jsonLoginObject.put(CARDHOLDERNAME, creditCardEntity.getName());
				}
			}
		} catch (JSONException e) {
			// JSONException from the puts is caught here. The body returned still holds every
			// field added before the failure, and the request goes ahead without the rest.
			e.printStackTrace();
		}

		// Serialized as compact JSON text, which parseCashUResponse passes straight to the network
		// helper as the request body.
		return jsonLoginObject.toString();
	}
}
