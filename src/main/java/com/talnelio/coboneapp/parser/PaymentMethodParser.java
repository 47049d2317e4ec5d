/*
 * Requests the payment options for a purchase order from the server and turns the JSON reply into
 * a PaymentEntity tree. parsePaymentMethodResponse builds a GET query from the order, stored
 * preferences and device values, and sends it with an X-Auth-Token header. It then reads the
 * top-level totals, each payment method with its optional paymentData (saved card aliases, billing
 * fields and a country-to-city list), and any error objects. The two private helpers supply the
 * device token and the device type for the query. Working lists and entities live in static fields
 * that every call reassigns, so they are shared by all callers.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.CountryEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.PaymentDataEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PaymentMethodEntity;
import com.talnelio.coboneapp.entityclass.PersonAliasesEntity;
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

/**
 * Used only through static members. It holds JSON key names plus scratch references to whatever
 * entity is being filled during a parse.
 */
public class PaymentMethodParser {
	/**
	 * Scratch state: each list is replaced by a new one when its section of the response starts,
	 * and each entity field points at the item currently being filled before it is added to its
	 * list.
	 */
	static ArrayList<PaymentMethodEntity> al_PaymentMethodEntity;
	static ArrayList<ErrorEntity> al_ErrorEntity;
	static ArrayList<HeaderEntity> headerEntities;
	static PaymentEntity paymentEntity;
	static PaymentMethodEntity paymentMethodEntity;
	static PaymentDataEntity paymentDataEntity;
	static PersonAliasesEntity personAliasesEntity;
	/**
	 * Created once when the class loads and replaced only when a paymentData object has aliases,
	 * so a method without aliases never has an alias list set on it.
	 */
	static ArrayList<PersonAliasesEntity> al_PersonAliasesEntity = new ArrayList<PersonAliasesEntity>();
	static ArrayList<CountryEntity> al_CountryEntity;
	static ArrayList<CityEntity> al_CityEntity;
	static CityEntity cityEntity;
	static CountryEntity countryEntity;
	static ErrorEntity errorEntity;

	/**
	 * Key names for both the query string and the response. Several keys share the value "title"
	 * or "slug" because they are read from different nested objects. PURCHASEORDEID is used when
	 * building the query and PURCHASEORDERID when reading the reply.
	 */
	static String METHODS = "methods";
	static String PAYMENTDATA = "paymentData";
	static String KEY = "key";
	static String METHOD_TITLE = "title";
	static String DESCRIPTION = "description";
	static String LOGO = "logo";
	static String CURRENCY = "currency";
	static String CREDITUSED = "creditUsed";
	static String DONATION = "donation";
	static String PURCHASEORDERID = "purchaseOrderId";
	static String TOTALPAYABLE = "totalPayable";
	static String TOTALPAYABLEWITHOUTCHARGE = "totalPayableWithoutCharge";
	static String TOTALPAYABLEWITHOUTDISCOUNT = "totalPayableWithoutDiscount";
	static String ADDEDCHARGE = "addedCharge";
	static String PROMODISCOUNT = "promoDiscount";
	static String ALLOWEDBIN = "allowedBin";
	static String NOTALLOWEDBIN = "notAllowedBin";
	static String ERRORS = "errors";
	static String DEVELOPERMESSAGE = "developerMessage";
	static String ERRORCODE = "errorCode";
	static String MOREINFO = "moreInfo";
	static String USERMESSAGE = "userMessage";
	static String ALIASES = "aliases";
	static String PERSONALIASID = "personAliasId";
	static String ALIAS = "alias";
	static String MASKEDCARDNO = "maskedCardNo";
	static String NAMEONCARD = "nameOnCard";
	static String EXPIRYMONTH = "expiryMonth";
	static String EXPIRYYEAR = "expiryYear";
	static String MERCHANT_REFERENCE = "merchant_reference";
	static String ALIAS_ACTION = "alias_action";
	static String FIRSTNAME = "firstName";
	static String LASTNAME = "lastName";
	static String ADDRESS = "address";
	static String POBOX = "poBox";
	static String COUNTRY = "country";
	static String CITY = "city";
	static String COUNTRYCITIESDATA = "countryCitiesData";
	static String CONTACTNUMBER = "contactNumber";
	static String COUNTRIES = "countries";
	static String COUNTRY_TITLE = "title";
	static String COUNTRY_SLUG = "slug";
	static String CITIES = "cities";
	static String CITIES_TITLE = "title";
	static String CITIES_SLUG = "slug";
	static String PURCHASEORDEID = "purchaseOrderId";
	static String DONATIONID = "donationId";
	static String LANG = "lang";
	static String PUSHNOTIFICATIONID = "pushNotificationId";
	static final String DEVICETYPE = "deviceType";
	static String SOURCE = "source";
	static String VERSIONCODE = "versionCode";
	static String APPVERSION = "appVersion";
	static String DEVICETOKEN = "deviceToken";
	static String X_AUTH_TOKEN = "X-Auth-Token";
	static String PURCHASES = "purchases";
	static String PURCHASES_TITLE = "title";
	static String PURCHASES_DONATION = "donation";
	/**
	 * ORDERSHA is used both as a query parameter and as a response key; RES_ORDERSHA holds the
	 * same value.
	 */
	static String ORDERSHA="orderSHA";
	static String RES_ORDERSHA="orderSHA";
	static String PRICE = "price";
	static String QUANTITY = "quantity";
	static String TOTALPRICE = "totalPrice";

	/**
	 * Returns null when no response string comes back; otherwise it returns a new PaymentEntity
	 * holding only the fields the server sent. A JSONException escapes if the reply is not a JSON
	 * object or a present key holds the wrong type.
	 */
	public static PaymentEntity parsePaymentMethodResponse(
			Context context, PurchaseOrderEntity mPurchaseOrderEntity) throws IOException,
			JSONException {
		// Build the query string for the payment methods request

		String url = URLS.PAYMENT_URL;
		// Every parameter except the last one ends with "&". For example, an order id of 42 gives
		// "?purchaseOrderId=42&".
		url = url + "?" + PURCHASEORDEID + "=" + mPurchaseOrderEntity.getId()+ "&";
		// donationId is taken from the first purchase only, and the parameter is left out when the
		// purchase list is null or empty.
		if(mPurchaseOrderEntity.getPurchaseEntities()!=null && mPurchaseOrderEntity.getPurchaseEntities().size()>0){
		url = url + DONATIONID + "=" + mPurchaseOrderEntity.getPurchaseEntities().get(0).getDonationId() + "&";
		}
		url = url + ORDERSHA + "=" + mPurchaseOrderEntity.getOrderSHA() + "&";
		url = url + LANG + "="
				+ ApplicationPreferences.getValue(Tags.profile.LANG, context)
				+ "&";
		// The device token sent is the Settings.Secure ANDROID_ID, read by getDeviceToken.
		url = url + DEVICETOKEN + "=" + getDeviceToken(context) + "&";
		url = url + APPVERSION + "=" + UDF.getAppVersion(context) + "&";
		// An empty string is the default when no registration id has been stored.
		url = url + PUSHNOTIFICATIONID + "="
				+ ApplicationPreferences.getValue(Tags.preferences.REGID, "",context)
				+ "&";
		url = url + DEVICETYPE + "=" + getDeviceType() + "&";
		url = url + SOURCE + "=" + Tags.SOURCETAG + "&";
		url = url + VERSIONCODE + "=" + "12";
		// The header list is rebuilt on each call with the single access-token header from
		// preferences.
		headerEntities=new ArrayList<HeaderEntity>();
		HeaderEntity mHeaderEntity=new HeaderEntity();
		mHeaderEntity.setKeyValue(X_AUTH_TOKEN, ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN, context));
		headerEntities.add(mHeaderEntity);
		
		// The context is cast to Activity for the common JSON parameter, so passing any other kind
		// of Context throws a ClassCastException here.
		String urlString = UDF.getResponseStringFromURLWithHeaderGET(url,UDF.generateCommonJsonParameter((Activity) context).toString(),headerEntities);		
		// The response carries card aliases and personal data, so only its size is logged
		Log.d("urlString", "::" + (urlString == null ? "null" : urlString.length() + " chars"));
		// Callers must handle a null result, which is the no-response case.
		if (urlString == null) {
			return null;
		}
		JSONObject object = new JSONObject(urlString);
		paymentEntity = new PaymentEntity();
		// Each field is set only when UDF.hasData reports data for its key; any other field keeps
		// the entity's default.
		if(UDF.hasData(object, CREDITUSED)) paymentEntity.setCreditUsed(object.getString(CREDITUSED));
		if(UDF.hasData(object, CURRENCY)) paymentEntity.setCurrency(object.getString(CURRENCY));
		if(UDF.hasData(object, DONATION)) paymentEntity.setDonation(object.getString(DONATION));
		if (UDF.hasData(object, METHODS))// check if "methods" data exist or not
		{
			// A fresh list per call, filled in the same order as the "methods" array.
			al_PaymentMethodEntity = new ArrayList<PaymentMethodEntity>();
			JSONArray jarrry = object.getJSONArray(METHODS);
			for (int x = 0; x < jarrry.length(); x++) {
				paymentMethodEntity = new PaymentMethodEntity();
				JSONObject obj = jarrry.getJSONObject(x);
				if(UDF.hasData(obj, ADDEDCHARGE))paymentMethodEntity.setAddedCharge(obj.getString(ADDEDCHARGE));
				if(UDF.hasData(obj, DESCRIPTION))paymentMethodEntity.setDescription(obj.getString(DESCRIPTION));
				if(UDF.hasData(obj, KEY))paymentMethodEntity.setKey(obj.getString(KEY));
				if(UDF.hasData(obj, LOGO))paymentMethodEntity.setLogo(obj.getString(LOGO));

				// paymentData is optional per method. When it is absent, the method has no
				// PaymentDataEntity.
				if (UDF.hasData(obj, PAYMENTDATA)) {
					JSONObject paymentDataObject = obj.getJSONObject(PAYMENTDATA);
					paymentDataEntity = new PaymentDataEntity();
					// Aliases
					if (UDF.hasData(paymentDataObject, ALIASES))// check if
																// "aliases"
																// data exist
																// or not
					{

						// Each method that has aliases gets its own new list, so aliases from one
						// method do not carry into the next.
						al_PersonAliasesEntity = new ArrayList<PersonAliasesEntity>();
						JSONArray aliasesArray = paymentDataObject.getJSONArray(ALIASES);
						for (int y = 0; y < aliasesArray.length(); y++) {
							personAliasesEntity = new PersonAliasesEntity();
							JSONObject aliasesObject = aliasesArray.getJSONObject(y);
							// Alias fields are checked with has() rather than UDF.hasData, so only
							// the key's presence decides whether getString is called.
							if (aliasesObject.has(PERSONALIASID)) personAliasesEntity.setPersonAliasId(aliasesObject.getString(PERSONALIASID));
							if (aliasesObject.has(ALIAS)) personAliasesEntity.setAlias(aliasesObject.getString(ALIAS));
							if (aliasesObject.has(MASKEDCARDNO)) personAliasesEntity.setMaskedCardNo(aliasesObject.getString(MASKEDCARDNO));
							if (aliasesObject.has(NAMEONCARD)) personAliasesEntity.setNameOnCard(aliasesObject.getString(NAMEONCARD));
							if (aliasesObject.has(EXPIRYMONTH)) personAliasesEntity.setExpiryMonth(aliasesObject.getString(EXPIRYMONTH));
							if (aliasesObject.has(EXPIRYYEAR)) personAliasesEntity.setExpiryYear(aliasesObject.getString(EXPIRYYEAR));
							al_PersonAliasesEntity.add(personAliasesEntity);
						}
						paymentDataEntity.setAlpersonAliasesEntities(al_PersonAliasesEntity);
					}
					if(UDF.hasData(paymentDataObject, MERCHANT_REFERENCE))paymentDataEntity.setMerchant_reference(paymentDataObject.getString(MERCHANT_REFERENCE));
					if(UDF.hasData(paymentDataObject, ALIAS_ACTION))paymentDataEntity.setAlias_action(paymentDataObject.getString(ALIAS_ACTION));
					if(UDF.hasData(paymentDataObject, FIRSTNAME))paymentDataEntity.setFirstName(paymentDataObject.getString(FIRSTNAME));
					if(UDF.hasData(paymentDataObject, LASTNAME))paymentDataEntity.setLastName(paymentDataObject.getString(LASTNAME));
					if(UDF.hasData(paymentDataObject, ADDRESS))paymentDataEntity.setAddress(paymentDataObject.getString(ADDRESS));
					if(UDF.hasData(paymentDataObject, POBOX))paymentDataEntity.setPoBox(paymentDataObject.getString(POBOX));
					if(UDF.hasData(paymentDataObject, COUNTRY))paymentDataEntity.setCountry(paymentDataObject.getString(COUNTRY));
					if(UDF.hasData(paymentDataObject, CITY))paymentDataEntity.setCity(paymentDataObject.getString(CITY));
					if(UDF.hasData(paymentDataObject, CONTACTNUMBER))paymentDataEntity.setContactNumber(paymentDataObject.getString(CONTACTNUMBER));
					if(UDF.hasData(paymentDataObject, POBOX))paymentDataEntity.setPoBox(paymentDataObject.getString(POBOX));
					
					// Country Cities data
					if (UDF.hasData(paymentDataObject,COUNTRYCITIESDATA))// check if "CountryCities" data exist or not
					{
						// The country list is created whenever countryCitiesData exists, but it is
						// attached to paymentDataEntity only if that object also has a "countries"
						// array.
						al_CountryEntity = new ArrayList<CountryEntity>();
						JSONObject obj_CountryCities = paymentDataObject.getJSONObject(COUNTRYCITIESDATA);
						// Countries data
						if (UDF.hasData(obj_CountryCities, COUNTRIES))// check if "countries" data exist or not
						{
							JSONArray jarry_Countries = obj_CountryCities.getJSONArray(COUNTRIES);
							for (int z = 0; z < jarry_Countries.length(); z++) {
								countryEntity = new CountryEntity();
								JSONObject obj_Countries = jarry_Countries.getJSONObject(z);
								if(UDF.hasData(obj_Countries, COUNTRY_TITLE))countryEntity.setTitle(obj_Countries.getString(COUNTRY_TITLE));
								if(UDF.hasData(obj_Countries, COUNTRY_SLUG))countryEntity.setSlug(obj_Countries.getString(COUNTRY_SLUG));

								// cities data
								if (UDF.hasData(obj_Countries,CITIES))// check if "cities" data exist or not
								{
									// Each country with a "cities" array gets its own city list. A
									// country without one is still added, with no cities set.
									al_CityEntity = new ArrayList<CityEntity>();
									JSONArray jarray_Cities = obj_Countries.getJSONArray(CITIES);
									for (int a = 0; a < jarray_Cities.length(); a++) {
										JSONObject obj_Cities = jarray_Cities.getJSONObject(a);
										cityEntity = new CityEntity();
										// The city "title" key is stored through setName, while
										// the country "title" is stored through setTitle.
										if(UDF.hasData(obj_Cities, CITIES_TITLE))cityEntity.setName(obj_Cities.getString(CITIES_TITLE));
										if(UDF.hasData(obj_Cities, CITIES_SLUG))cityEntity.setSlug(obj_Cities.getString(CITIES_SLUG));
										al_CityEntity.add(cityEntity);
									}
									countryEntity.setCities(al_CityEntity);
								}
								al_CountryEntity.add(countryEntity);
							}
							paymentDataEntity.setCountryEntities(al_CountryEntity);
						}
					}
					// Set only after aliases, billing fields and countries are filled, so the
					// entity is complete when it is attached.
					paymentMethodEntity.setPaymentDataEntity(paymentDataEntity);
				}
				// Title and BIN lists are read after paymentData. Their order in this loop does
				// not affect the result.
				if(UDF.hasData(obj,METHOD_TITLE))paymentMethodEntity.setTitle(obj.getString(METHOD_TITLE));
				// getJSONArray throws a JSONException if the allowedBin value is present but not
				// an array; UDF.jsonArrayToStringArray does the conversion.
				if(UDF.hasData(obj,ALLOWEDBIN))paymentMethodEntity.setLlAllowBin(UDF.jsonArrayToStringArray(obj.getJSONArray(ALLOWEDBIN)));
				if(UDF.hasData(obj,NOTALLOWEDBIN))paymentMethodEntity.setLlNotAllowBin(UDF.jsonArrayToStringArray(obj.getJSONArray(NOTALLOWEDBIN)));
				al_PaymentMethodEntity.add(paymentMethodEntity);
			}
			paymentEntity.setPaymentMethodEntities(al_PaymentMethodEntity);
		}
		// The remaining top-level totals are read after the methods and are independent of them.
		if(UDF.hasData(object, ORDERSHA)) paymentEntity.setOrderSHA(object.getString(ORDERSHA));
		if(UDF.hasData(object, PROMODISCOUNT)) paymentEntity.setPromoDiscount(object.getString(PROMODISCOUNT));
		if(UDF.hasData(object, PURCHASEORDERID)) paymentEntity.setPurchaseOrderId(object.getString(PURCHASEORDERID));
		if(UDF.hasData(object, TOTALPAYABLE)) paymentEntity.setTotalPayable(object.getString(TOTALPAYABLE));
		if(UDF.hasData(object, TOTALPAYABLEWITHOUTCHARGE)) paymentEntity.setTotalPayableWithoutCharge(object.getString(TOTALPAYABLEWITHOUTCHARGE));
		if(UDF.hasData(object, TOTALPAYABLEWITHOUTDISCOUNT)) paymentEntity.setTotalPayableWithoutDiscount(object.getString(TOTALPAYABLEWITHOUTDISCOUNT));
		//Error Object
		if (UDF.hasData(object, ERRORS))// check if "errors" data exist or
										// not
		{
			// Errors are read even when methods were parsed, so a result can carry both, and
			// callers need to check the error list as well as the methods.
			al_ErrorEntity = new ArrayList<ErrorEntity>();
			JSONArray jerror = object.getJSONArray(ERRORS);
			for (int x = 0; x < jerror.length(); x++) {
				errorEntity = new ErrorEntity();
				JSONObject objerror = jerror.getJSONObject(x);
				if(UDF.hasData(objerror, DEVELOPERMESSAGE))errorEntity.setDeveloperMessage(objerror.getString(DEVELOPERMESSAGE));
				if(UDF.hasData(objerror, ERRORCODE))errorEntity.setErrorCode(objerror.getString(ERRORCODE));
				if(UDF.hasData(objerror, MOREINFO))errorEntity.setMoreInfo(objerror.getString(MOREINFO));
				if(UDF.hasData(objerror, USERMESSAGE))errorEntity.setUserMessage(objerror.getString(USERMESSAGE));
				al_ErrorEntity.add(errorEntity);
			}
			paymentEntity.setErrorEntities(al_ErrorEntity);
		}
		return paymentEntity;
	}

	/**
	 * Reads ANDROID_ID from Settings.Secure through the context's content resolver and returns it
	 * unchanged.
	 */
	private static String getDeviceToken(Context context) {
		String deviceToken = Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return deviceToken;
	}

	/**
	 * The constant sent as the deviceType query value.
	 */
	private static String getDeviceType() {
		return "Android";
	}

}
