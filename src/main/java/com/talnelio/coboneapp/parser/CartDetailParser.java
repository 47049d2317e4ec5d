/*
 * Sends the shopping cart to the cart-detail endpoint and turns the JSON reply into a
 * CartResponseEntity holding priced deals, their venues, totals, currency, gift flag and any
 * server errors. cartDetailParser builds an X-Auth-Token header from the stored access token and
 * has generateCartDetailRequestJson build the body. It sends both and parses the reply key by key.
 * The two methods share the static mcontext, which cartDetailParser sets first;
 * generateCartDetailRequestJson reads city and language through it, so calling it alone relies on
 * an earlier cartDetailParser call. The context passed in must be an Activity because it is cast
 * for the body builder.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;

import com.talnelio.coboneapp.entityclass.CartDealEntity;
import com.talnelio.coboneapp.entityclass.CartDonationEntity;
import com.talnelio.coboneapp.entityclass.CartResponseEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.entityclass.VenueEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartDetailParser {
	static String DEALS = "deals";
	static String ERRORS = "errors";
	static String CURRENCY = "currency";
	static String QUANTITY = "quantity";
	static String DEAL_ID = "id";
	static String OPTION_TITLE = "optionTitle";
	static String TITLE = "title";
	static String PRICE = "price";
	static String OLD_PRICE = "oldPrice";
	static String VENUES_ID = "id";
	static String VENUES_NAME = "name";
	static String SUM = "sum";
	static String VENUES = "venues";
	static String VENUES_SELECTED = "selected";
	static String CITY_SLUG = "citySlug";
	static String IMAGE = "image";
	static String SLUG = "slug";
	static String AVAILABLE_QUANTITY = "availableQuantity";
	static String MIN_QUANTITY = "minQuantity";
	static String TOTAL_PAYABLE_WITHOUT_DISCOUNT = "totalPayableWithoutDiscount";
	static String TOTAL_PAYABLE = "totalPayable";
	static String PROMODISCOUNT = "promoDiscount";
	static String TOTALCREDIT = "totalCredit";
	static String IS_GIFT = "isGift";
	static String DONATION = "donation";
	static String DONATION_LABEL = "label";
	static String DONATION_ID = "id";
	static String DONATION_CHARGE = "charge";
	static String REQ_LANG = "lang";
	static String REQ_PROMOCODE = "promoCode";
	static String REQ_CITY = "city";
	static String REQ_DEALS = "deals";
	static String REQ_QUANTITY = "quantity";
	static String REQ_ID = "id";
	static String REQ_ISGIFT = "isGift";
	static String REQ_VENUEID = "venueId";
	static String REQ_DONATIONID = "donationId";
	static String REQ_ADDDONATION = "addDonation";
	static String ERRORCODE = "errorCode";
	static String MOREINFO = "moreInfo";
	static String USERMESSAGE = "userMessage";
	static String DEVELOPERMESSAGE = "developerMessage";
	static String PURCHASEORDERID = "purchaseOrderId";
	static String ORDERSHA = "orderSHA";

	/**
	 * Static scratch fields reassigned during each parse; after a call they hold the last deal's
	 * venues and the last error read.
	 */
	static CartResponseEntity cartResponseEntity;
	static ArrayList<CartDealEntity> cartDealEntities;
	static VenueEntity venueEntity;
	static ArrayList<VenueEntity> alVenueEntities;
	static ArrayList<ErrorEntity> alErrorEntities;
	static ErrorEntity errorEntity;
	static ArrayList<HeaderEntity> headerEntities;

	/**
	 * Set by cartDetailParser and read by generateCartDetailRequestJson for the city and language
	 * preferences.
	 */
	static Context mcontext;

	public static CartResponseEntity cartDetailParser(Context context, ArrayList<ShoppingCartItemEntity> alShoppingCartItemEntities, ShoppingCartEntity shoppingCartEntity, String isGift) throws JSONException,
			ClientProtocolException,
			IOException {

		String URLString = URLS.CART_DETAIL_URL;
		mcontext = context;
		UDF.getCommonRequestEntity(mcontext);
		headerEntities = new ArrayList<HeaderEntity>();
		HeaderEntity header = new HeaderEntity();
		header.setKeyValue("X-Auth-Token", ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN, mcontext));
		headerEntities.add(header);

		// The body is built before the call and sent with the single auth header; the helper's
		// result is the raw reply string or null.
		String responseString = UDF.getResponseStringFromURLWithHeader(URLString, generateCartDetailRequestJson((Activity) mcontext, alShoppingCartItemEntities, shoppingCartEntity, isGift), headerEntities);

		Gson gson = new Gson();

		cartResponseEntity = new CartResponseEntity();

		cartResponseEntity = gson.fromJson(responseString, CartResponseEntity.class);

		// A null response returns null, which callers must tell apart from a parsed entity whose
		// error list reports a cart problem.
		if (responseString == null) {
			return null;
		}
		JSONObject jsonObject = new JSONObject(responseString);

		cartResponseEntity = new CartResponseEntity();
		cartDealEntities = new ArrayList<CartDealEntity>();

		if (UDF.hasData(jsonObject, DONATION)) {
			JSONObject json_Object_Donation = new JSONObject();
			json_Object_Donation = jsonObject.getJSONObject(DONATION);
			CartDonationEntity cartDonationEntity = new CartDonationEntity();
			cartDonationEntity.setLabel(UDF.getStringFromJSONObject(json_Object_Donation, DONATION_LABEL));
			cartDonationEntity.setId(UDF.getStringFromJSONObject(json_Object_Donation, DONATION_ID));
			cartDonationEntity.setCharge(UDF.getStringFromJSONObject(json_Object_Donation, DONATION_CHARGE));
		}

		// Values come through UDF.getStringFromJSONObject rather than getString, so what an absent
		// key produces depends on that helper.
		cartResponseEntity.setIsGift(UDF.getStringFromJSONObject(jsonObject, IS_GIFT));

		// Without a deals key the entity still gets the empty list created above, never null.
		if (UDF.hasData(jsonObject, DEALS)) {
			JSONArray json_Array_Deals = jsonObject.getJSONArray(DEALS);
			for (int i = 0; i < json_Array_Deals.length(); i++) {
				CartDealEntity cartDealEntity = new CartDealEntity();
				// Each array element is cast to JSONObject; a non-object element throws
				// ClassCastException.
				JSONObject json_Object_Deal = (JSONObject) json_Array_Deals.get(i);
				cartDealEntity.setId(UDF.getStringFromJSONObject(json_Object_Deal, DEAL_ID));
				cartDealEntity.setCitySlug(UDF.getStringFromJSONObject(json_Object_Deal, CITY_SLUG));
				cartDealEntity.setOptionTitle(UDF.getStringFromJSONObject(json_Object_Deal, OPTION_TITLE));
				cartDealEntity.setTitle(UDF.getStringFromJSONObject(json_Object_Deal, TITLE));
				cartDealEntity.setQuantity(UDF.getStringFromJSONObject(json_Object_Deal, QUANTITY));
				cartDealEntity.setPrice(UDF.getStringFromJSONObject(json_Object_Deal, PRICE));
				cartDealEntity.setOldPrice(UDF.getStringFromJSONObject(json_Object_Deal, OLD_PRICE));
				cartDealEntity.setSum(UDF.getStringFromJSONObject(json_Object_Deal, SUM));
				// Venues are attached only when present; a deal without them keeps whatever
				// default its entity has.
				if (UDF.hasData(json_Object_Deal, VENUES)) {
					// A new list per deal, so deals never share a venue list.
					alVenueEntities = new ArrayList<VenueEntity>();
					JSONArray json_Array_Venues = json_Object_Deal.getJSONArray(VENUES);
					for (int j = 0; j < json_Array_Venues.length(); j++) {
						venueEntity = new VenueEntity();
						JSONObject json_Object_Venue = (JSONObject) json_Array_Venues.get(j);
						venueEntity.setId(UDF.getStringFromJSONObject(json_Object_Venue, VENUES_ID));
						venueEntity.setName(UDF.getStringFromJSONObject(json_Object_Venue, VENUES_NAME));
						venueEntity.setSelected(UDF.getStringFromJSONObject(json_Object_Venue, VENUES_SELECTED));
						alVenueEntities.add(venueEntity);
					}
					cartDealEntity.setVenueEntities(alVenueEntities);
				}
				cartDealEntity.setImage(UDF.getStringFromJSONObject(json_Object_Deal, IMAGE));
				cartDealEntity.setSlug(UDF.getStringFromJSONObject(json_Object_Deal, SLUG));
				cartDealEntity.setAvailableQuantity(UDF.getStringFromJSONObject(json_Object_Deal, AVAILABLE_QUANTITY));
				cartDealEntity.setMinQuantity(UDF.getStringFromJSONObject(json_Object_Deal, MIN_QUANTITY));

				cartDealEntities.add(cartDealEntity);

			}
		}

		cartResponseEntity.setCartDealEntities(cartDealEntities);

		cartResponseEntity.setTotalPayableWithoutDiscount(UDF.getStringFromJSONObject(jsonObject, TOTAL_PAYABLE_WITHOUT_DISCOUNT));

		cartResponseEntity.setTotalPayable(UDF.getStringFromJSONObject(jsonObject, TOTAL_PAYABLE));
		cartResponseEntity.setPromoDiscount(UDF.getStringFromJSONObject(jsonObject, PROMODISCOUNT));
		cartResponseEntity.setTotalCredit(UDF.getStringFromJSONObject(jsonObject, TOTALCREDIT));

		cartResponseEntity.setCurrency(UDF.getStringFromJSONObject(jsonObject, CURRENCY));

		// Errors are attached only when the reply has an errors key, and each message part is set
		// only when present, so one reply can carry both deals and errors.
		if (UDF.hasData(jsonObject, ERRORS)) {
			alErrorEntities = new ArrayList<ErrorEntity>();
			JSONArray errors = jsonObject.getJSONArray(ERRORS);
			for (int i = 0; i < errors.length(); i++) {
				errorEntity = new ErrorEntity();
				JSONObject object = errors.getJSONObject(i);

				if (UDF.hasData(object, DEVELOPERMESSAGE)) {
					errorEntity.setDeveloperMessage(object.getString(DEVELOPERMESSAGE));
				}

				if (UDF.hasData(object, ERRORCODE)) {
					errorEntity.setErrorCode(object.getString(ERRORCODE));
				}

				if (UDF.hasData(object, MOREINFO)) {
					errorEntity.setMoreInfo(object.getString(MOREINFO));
				}

				if (UDF.hasData(object, USERMESSAGE)) {
					errorEntity.setUserMessage(object.getString(USERMESSAGE));
				}

				alErrorEntities.add(errorEntity);
			}
			cartResponseEntity.setErrorEntities(alErrorEntities);
		}

		return cartResponseEntity;

	}

	/**
	 * Builds the body on top of UDF's common parameters: deals as an array of id and quantity
	 * pairs, the city, an optional promo code, the language and, when a stored order hash exists,
	 * the pending order id and hash.
	 */
	public static String generateCartDetailRequestJson(Activity activity, ArrayList<ShoppingCartItemEntity> alShoppingCartItemEntities, ShoppingCartEntity shoppingCartEntity, String isGift) throws JSONException {
		ShoppingCartItemEntity item;

		JSONObject commonjSon = UDF.generateCommonJsonParameter(activity);
		try {

			JSONArray jsonArray = new JSONArray();

			// Each cart item becomes an object with its pId as id and its item quantity; two items
			// give a two-element array in cart order.
			for (int i = 0; i < alShoppingCartItemEntities.size(); i++) {
				item = alShoppingCartItemEntities.get(i);
				JSONObject json = new JSONObject();
				json.put(REQ_ID, item.getpId());
				json.put(REQ_QUANTITY, item.getItemQuantity());

				jsonArray.put(json);
			}
			commonjSon.put(REQ_DEALS, jsonArray);

			// The first item's city slug is sent only when it equals destinations-dubai, otherwise
			// the stored profile city is used. Reading element 0 needs a non-empty cart, since an
			// empty list throws IndexOutOfBoundsException, which the JSONException handler does
			// not catch.
			if (alShoppingCartItemEntities.get(0).getItemCitySlug() != null && alShoppingCartItemEntities.get(0).getItemCitySlug().equalsIgnoreCase("destinations-dubai")) {
				commonjSon.put(REQ_CITY, alShoppingCartItemEntities.get(0).getItemCitySlug());
			}
			else {
				commonjSon.put(REQ_CITY, ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, mcontext));
			}

			// The promo code is sent whenever both the cart entity and its code are non-null, so
			// an empty-string code is still sent.
			if (shoppingCartEntity != null && shoppingCartEntity.getDiscountCode() != null) {
				commonjSon.put(REQ_PROMOCODE, shoppingCartEntity.getDiscountCode());
			}

			commonjSon.put(REQ_LANG, ApplicationPreferences.getValue(Tags.profile.LANG, mcontext));

			// Order id and hash go together only when the stored hash is non-null and non-empty;
			// the stored order id itself is not checked.
			if (ApplicationPreferences.getValue(Tags.profile.ORDERSHA, activity) != null && !ApplicationPreferences.getValue(Tags.profile.ORDERSHA, activity).equalsIgnoreCase("")) {
				commonjSon.put(PURCHASEORDERID, ApplicationPreferences.getValue(Tags.profile.PURCHASEORDERID, activity));
				commonjSon.put(ORDERSHA, ApplicationPreferences.getValue(Tags.profile.ORDERSHA, activity));
			}

		} catch (JSONException e) {
			// A JSONException from put is printed and the partly built body is still returned.
			e.printStackTrace();
		}

		return commonjSon.toString();

	}
}
