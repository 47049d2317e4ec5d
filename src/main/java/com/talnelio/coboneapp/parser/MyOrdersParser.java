/*
 * Requests the user's orders for a given filter and converts the reply into an
 * OrderResponseEntity. The URL carries the language and the filter, and the access token goes in
 * an X-Auth-Token header. Each order contributes an OrderEntity holding its own fields, one
 * OrderDealEntity built from its "deal" object, and a list of VoucherEntity built from its
 * "vouchers" array. The "meta" object becomes a DealMetaEntity for paging. A null reply or the
 * literal text "{}" makes the method return null, and the parse state lives in static fields that
 * each call overwrites.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.DealMetaEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.OrderDealEntity;
import com.talnelio.coboneapp.entityclass.OrderEntity;
import com.talnelio.coboneapp.entityclass.OrderResponseEntity;
import com.talnelio.coboneapp.entityclass.VoucherEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersParser {
	/**
	 * Holds the root object of the most recent reply; the meta block further down reads from it as
	 * well.
	 */
	static JSONObject jResponseObject;
	static ArrayList<HeaderEntity> headerEntities = new ArrayList<HeaderEntity>();

	static String X_AUTH_TOKEN = "X-Auth-Token";
	static String REQ_LANG = "lang";
	static String REQ_FILTER = "filter";
	static String REQ_ID = "id";
	static String AMOUNT = "amount";
	static String CURRENCY = "currency";
	static String DATE_CREATED = "dateCreated";
	static String AMOUNT_SAVED = "amountSaved";
	static String CITY_SLUG = "citySlug";
	static String END_DATE = "endDate";
	static String ID = "id";
	/**
	 * ID, DEAL_ID and VOUCHER_ID all name the key "id", but each is read from a different object:
	 * the order, its deal and a voucher.
	 */
	static String DEAL_ID = "id";
	static String IMAGE = "image";
	static String PERCENT_AMOUNT_SAVED = "percentAmountSaved";
	static String SLUG = "slug";
	static String START_DATE = "startDate";
	static String OLD_PRICE = "oldPrice";
	static String PAID_DATE = "paidDate";
	static String PRICE = "price";
	static String PURCHASE_STATUS = "purchaseStatus";
	static String TOTAL_PAYABLE = "totalPayable";
	static String VOUCHER_ID = "id";
	static String VOUCHER_CODE = "voucherCode";
	static String VOUCHER_STATUS = "voucherStatus";
	static String TOTAL_COUNT = "totalCount";
	static String CURRENT_MAX = "currentMax";
	static String CURRENT_OFFSET = "currentOffset";
	static String CLAIMEND = "claimEnd";
	static String CLAIMSTART = "claimStart";
	static String ENCRYPTEDVOUCHERCODE = "encryptedVoucherCode";
	static String EXTERNALVOUCHERCODE = "externalVoucherCode";
	static String DEAL = "deal";
	static String DEAL_TITLE = "title";
	static String REQUIREPAPER = "requirePaper";
	static String DATEUSED = "dateUsed";

	static OrderResponseEntity orderResponseEntity;
	static ArrayList<OrderEntity> orderEntities;
	static DealMetaEntity dealMetaEntity;

	static String ORDERS = "orders";
	static String META = "meta";
	static String NEXT = "next";
	static String PREV = "prev";
	static String VOUCHERS = "vouchers";

	/**
	 * Blocking network call; the filter is appended to the URL unencoded, so it must already be
	 * valid query text.
	 */
	public static OrderResponseEntity parseMyOrderResponse(Activity mcontext,
			String filter) throws IOException, JSONException {
		// For example, with language "en" and filter "all", the query becomes
		// "?lang=en&filter=all".
		String ORDERS_URL = URLS.ORDERS_URL + "?" + REQ_LANG + "="
				+ UDF.getAppLanguageCode(mcontext) + "&" + REQ_FILTER + "="
				+ filter;
		headerEntities = new ArrayList<HeaderEntity>();
		HeaderEntity ent = new HeaderEntity();
		ent.setKeyValue(X_AUTH_TOKEN, ApplicationPreferences.getValue(
				Tags.profile.ACCESS_TOKEN, mcontext));
		headerEntities.add(ent);
		String stringData = UDF.getResponseStringFromURLWithHeader(ORDERS_URL,
				UDF.generateCommonJsonParameter(mcontext).toString(),
				headerEntities);
		if (stringData == null) {
			return null;
		}
		// The comparison matches only the exact two-character text, so "{ }" with a space is
		// parsed normally and returns an entity with no orders instead of null.
		if (stringData.equalsIgnoreCase("{}")) {
			orderResponseEntity = null;
			return orderResponseEntity;
		} else {
			jResponseObject = new JSONObject(stringData);
			orderResponseEntity = new OrderResponseEntity();
		}
		// Without an "orders" key, the entity's order list is left unset, not set to an empty
		// list.
		if (UDF.hasData(jResponseObject, ORDERS)) {
			orderEntities = new ArrayList<OrderEntity>();
			JSONArray orderArray = jResponseObject.getJSONArray(ORDERS);
			for (int k = 0; k < orderArray.length(); k++) {
				OrderEntity orderEntity = new OrderEntity();
				// Every array element must be a JSON object; any other value makes the cast throw
				// ClassCastException.
				JSONObject orderObject = (JSONObject) orderArray.get(k);
				orderEntity.setAmount(UDF.getStringFromJSONObject(orderObject,
						AMOUNT));
				orderEntity.setCurrency(UDF.getStringFromJSONObject(orderObject,
						CURRENCY));
				orderEntity.setDateCreated(UDF.getStringFromJSONObject(
						orderObject, DATE_CREATED));
				// getJSONObject throws JSONException when an order has no "deal" object, which
				// aborts the whole parse rather than skipping that order.
				JSONObject order_deal_Object = orderObject.getJSONObject(DEAL);
				OrderDealEntity odEntity = new OrderDealEntity();
				odEntity.setAmountSaved(UDF.getStringFromJSONObject(
						order_deal_Object, AMOUNT_SAVED));
				odEntity.setCitySlug(UDF.getStringFromJSONObject(
						order_deal_Object, CITY_SLUG));
				odEntity.setEndDate(UDF.getStringFromJSONObject(
						order_deal_Object, END_DATE));
				odEntity.setId(UDF.getStringFromJSONObject(order_deal_Object,
						DEAL_ID));
				odEntity.setImage(UDF.getStringFromJSONObject(order_deal_Object,
						IMAGE));
				odEntity.setPercentAmountSaved(UDF.getStringFromJSONObject(
						order_deal_Object, PERCENT_AMOUNT_SAVED));
				odEntity.setSlug(UDF.getStringFromJSONObject(order_deal_Object,
						SLUG));
				odEntity.setStartDate(UDF.getStringFromJSONObject(
						order_deal_Object, START_DATE));
				odEntity.setTitle(UDF.getStringFromJSONObject(order_deal_Object,
						DEAL_TITLE));
				// The requirePaper value is stored as a string, not converted to a boolean.
				odEntity.setRequirePaper(UDF.getStringFromJSONObject(order_deal_Object,REQUIREPAPER));
				orderEntity.setOrderDealEntity(odEntity);

				orderEntity.setOldPrice(UDF.getStringFromJSONObject(orderObject,
						OLD_PRICE));
				orderEntity.setId(UDF
						.getStringFromJSONObject(orderObject, ID));
				orderEntity.setPaidDate(UDF.getStringFromJSONObject(orderObject,
						PAID_DATE));
				orderEntity.setPrice(UDF.getStringFromJSONObject(orderObject,
						PRICE));
				orderEntity.setPurchaseStatus(UDF.getStringFromJSONObject(
						orderObject, PURCHASE_STATUS));
				orderEntity.setTotalPayable(UDF.getStringFromJSONObject(
						orderObject, TOTAL_PAYABLE));

				// voucher data
				JSONArray voucherArray = orderObject.getJSONArray(VOUCHERS);
				// The "vouchers" array read just above is equally required and throws when
				// missing, but an empty array produces an empty list, not null.
				ArrayList<VoucherEntity> vouchersEntities = new ArrayList<VoucherEntity>();
				for (int j = 0; j < voucherArray.length(); j++) {
					VoucherEntity voucherEntity = new VoucherEntity();
					JSONObject voucherObject = (JSONObject) voucherArray.get(j);
					voucherEntity.setClaimEnd(UDF.getStringFromJSONObject(
							voucherObject, CLAIMEND));
					voucherEntity.setClaimStart(UDF.getStringFromJSONObject(
							voucherObject, CLAIMSTART));
					voucherEntity.setDateUsed(UDF.getStringFromJSONObject(
							voucherObject, DATEUSED));
					voucherEntity.setClaimEnd(UDF.getStringFromJSONObject(
							voucherObject, CLAIMEND));
					voucherEntity.setEncryptedVoucherCode(UDF
							.getStringFromJSONObject(voucherObject,
									ENCRYPTEDVOUCHERCODE));
					voucherEntity.setExternalVoucherCode(UDF
							.getStringFromJSONObject(voucherObject,
									EXTERNALVOUCHERCODE));
					voucherEntity.setId(UDF.getStringFromJSONObject(
							voucherObject, VOUCHER_ID));
					voucherEntity.setVoucherCode(UDF
							.getStringFromJSONObject(voucherObject,
									VOUCHER_CODE));
					voucherEntity.setVoucherStatus(UDF.getStringFromJSONObject(
							voucherObject, VOUCHER_STATUS));

					vouchersEntities.add(voucherEntity);
				}
				// Each order gets its own voucher list, created inside the order loop, so vouchers
				// never leak between orders.
				orderEntity.setVoucherEntities(vouchersEntities);

				orderEntities.add(orderEntity);
			}
			// The list is also kept in the static orderEntities field, which the next call that
			// has orders replaces.
			orderResponseEntity.setOrderEntities(orderEntities);
		}
		// The meta values are copied as strings into a new DealMetaEntity on every call that has
		// "meta", for example totalCount, currentMax and currentOffset for paging.
		if (UDF.hasData(jResponseObject, META)) {
			dealMetaEntity = new DealMetaEntity();
			JSONObject meta_Object = jResponseObject.getJSONObject(META);
			dealMetaEntity.setTotalCount(UDF.getStringFromJSONObject(
					meta_Object, TOTAL_COUNT));
			dealMetaEntity.setCurrentMax(UDF.getStringFromJSONObject(
					meta_Object, CURRENT_MAX));
			dealMetaEntity.setCurrentOffset(UDF.getStringFromJSONObject(
					meta_Object, CURRENT_OFFSET));
			dealMetaEntity.setNext(UDF.getStringFromJSONObject(meta_Object,
					NEXT));
			dealMetaEntity.setPrev(UDF.getStringFromJSONObject(meta_Object,
					PREV));
			orderResponseEntity.setDealMetaEntity(dealMetaEntity);
		}
		return orderResponseEntity;
	}

}
