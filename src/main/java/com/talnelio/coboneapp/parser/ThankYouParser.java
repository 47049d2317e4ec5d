/*
 * Fetches the order confirmation for a completed payment and maps the JSON reply into a
 * PurchaseOrderEntity that holds a list of PurchaseEntity items, each with an optional
 * PurchaseDealEntity and DealCategoryEntity. The single method builds a GET URL from the payment's
 * order id and orderSHA plus app and device details, and sends the stored access token as an
 * X-Auth-Token header. It then walks the reply from the top-level object into purchaseOrder, its
 * purchases array, each purchase's deal and that deal's category. The entities being built live in
 * static fields, so each call overwrites the values left by the previous one.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.DealCategoryEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.PaymentEntity;
import com.talnelio.coboneapp.entityclass.PurchaseDealEntity;
import com.talnelio.coboneapp.entityclass.PurchaseEntity;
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

public class ThankYouParser {

	/**
	 * Working objects for the parse, replaced with new instances while a response is read; the
	 * returned order is the same object this field refers to.
	 */
	static PurchaseOrderEntity purchaseOrderEntity;
	static ArrayList<HeaderEntity> headerEntities=new ArrayList<HeaderEntity>();
	static PurchaseDealEntity purchaseDealEntity;
	static ArrayList<PurchaseEntity> alPurchaseEntity;
	static PurchaseEntity purchaseEntity;
	static DealCategoryEntity dealCategoryEntity;

	/**
	 * Query-string key and header name used to build the request, as opposed to the JSON keys
	 * below.
	 */
	static String REQ_ORDERSHA="orderSHA";
	static String X_AUTH_TOKEN="X-Auth-Token";
	static String LANG="lang";

	/**
	 * JSON keys read from the reply; several share the literal "id" because they are looked up on
	 * different objects: purchaseOrder, a purchase, a deal and a category.
	 */
	static String MESSAGE="message";
	static String PURCHASEORDER="purchaseOrder";
	static String ID="id";
	static String ISCOD="isCod";
	static String METHODIDENTIFIER="methodIdentifier";
	static String ORDERCURRENCY="orderCurrency";
	static String ORDERSHA="orderSHA";
	static String PURCHASEORDERSTATUS="purchaseOrderStatus";
	static String PURCHASES="purchases";
	static String AMOUNT="amount";
	static String CITYNAME="cityName";
	static String COUNTRYNAME="countryName";
	static String CATEGORY="category";
	static String CAT_ID="id";
	static String CAT_SLUG="slug";
	static String CAT_TITLE="title";
	static String DONATION="donation";
	static String DONATIONID="donationId";
	static String PURCHASE_ID="id";
	static String ISGIFT="isGift";
	static String PURCHASE_METHODIDENTIFIER="methodIdentifier";
	static String PAIDBYCREDIT="paidByCredit";
	static String PAIDBYCREDITUSD="paidByCreditUSD";
	static String PRICE="price";
	static String PRICEUSD="priceUSD";
	static String PROMODISCOUNT="promoDiscount";
	static String PROMODISCOUNTUSD="promoDiscountUSD";
	static String PURCHASESTATUS="purchaseStatus";
	static String SHIPPINGFEES="shippingFees";
	static String SHIPPINGFEESUSD="shippingFeesUSD";
	static String PURCHASE_TOTALPAYABLE="totalPayable";
	static String PURCHASE_TOTALPAYABLEUSD="totalPayableUSD";
	static String PURCHASE_TOTALPRICE="totalPrice";
	static String PURCHASE_TOTALPRICEUSD="totalPriceUSD";
	static String PURCHASE_TRANSACTIONREFERENCE="transactionReference";
	static String DEAL="deal";
	static String DEAL_ID="id";
	static String DEAL_OPTIONTITLE="optionTitle";
	static String DEAL_SLUG="slug";
	static String DEAL_TITLE="title";
	static String TOTALPAYABLE="totalPayable";
	static String TOTALPAYABLEUSD="totalPayableUSD";
	static String TRANSACTIONREFERENCE="transactionReference";
	static String TRANSACTIONPROMOCODE="transactionPromoCode";

	/**
	 * Returns the parsed order, or null when the HTTP helper returns null; a body that is not a
	 * JSON object makes the JSONObject constructor throw JSONException to the caller.
	 */
	public static PurchaseOrderEntity thankYouResponse(Activity activity,
			PaymentEntity paymentEntity) throws IOException, JSONException {

		// The order id becomes the last path segment and the rest is query parameters, e.g.
		// THANKYOU_URL +
		// "123?orderSHA=abc&lang=en&pushnotificationid=...&appVersion=...&deviceType=Android&source=...".
		String url=URLS.THANKYOU_URL + paymentEntity.getPurchaseOrderId()+"?"+REQ_ORDERSHA+"="+paymentEntity.getOrderSHA()+"&"+LANG+"="+UDF.getAppLanguageCode(activity)+"&pushnotificationid="+ApplicationPreferences.getValue(Tags.preferences.REGID ,activity)+"&appVersion="+UDF.getAppVersion(activity)+"&deviceType=Android&source="+Tags.SOURCETAG;
		// The static header list is replaced on every call; adding to the old list would send one
		// more X-Auth-Token header per call.
		headerEntities=new ArrayList<HeaderEntity>();
		HeaderEntity headerEntity=new  HeaderEntity();
		headerEntity.setKeyValue(X_AUTH_TOKEN, ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN,activity));
		headerEntities.add(headerEntity);
		
		// GET request carrying the common JSON parameters as a string together with the auth
		// header.
		String jsonResponse = UDF.getResponseStringFromURLWithHeaderGET(url, UDF.generateCommonJsonParameter(activity).toString(), headerEntities);
  
		// A null from the helper is passed straight back, so callers must handle a null order.
		if (jsonResponse == null) {
			
			return null;
		}
		
		JSONObject obj=new JSONObject(jsonResponse);

		
		
		// Each field is copied only when UDF.hasData accepts its key, so absent keys leave the
		// entity's setter uncalled and its default in place.
		if(UDF.hasData(obj, PURCHASEORDER)){
			purchaseOrderEntity = new PurchaseOrderEntity();
			
			// getJSONObject throws JSONException if purchaseOrder holds something other than an
			// object.
			JSONObject jobjorder = obj.getJSONObject(PURCHASEORDER);

			// Values are read with getString, which also returns numbers and booleans such as
			// isCod in their string form.
			if(UDF.hasData(jobjorder, ID)){
			purchaseOrderEntity.setId(jobjorder.getString(ID));
			}
			if(UDF.hasData(jobjorder, ISCOD)){
			purchaseOrderEntity.setIsCod(jobjorder.getString(ISCOD));
			}
			if(UDF.hasData(jobjorder, METHODIDENTIFIER)){
			purchaseOrderEntity.setMethodIdentifier(jobjorder.getString(METHODIDENTIFIER));
			}
			if(UDF.hasData(jobjorder, ORDERCURRENCY)){
			purchaseOrderEntity.setOrderCurrency(jobjorder.getString(ORDERCURRENCY));
			}
			if(UDF.hasData(jobjorder, ORDERSHA)){
			purchaseOrderEntity.setOrderSHA(jobjorder.getString(ORDERSHA));
			}
			if(UDF.hasData(jobjorder, PURCHASEORDERSTATUS)){
			purchaseOrderEntity.setPurchaseOrderStatus(jobjorder.getString(PURCHASEORDERSTATUS));
			}
			
			if(UDF.hasData(jobjorder, PURCHASES)){
				// A fresh list is built for this order; an empty purchases array still yields an
				// empty list attached to the order.
				alPurchaseEntity=new  ArrayList<PurchaseEntity>();
				JSONArray jsonArrayPurchaseEntityDetails=jobjorder.getJSONArray(PURCHASES);
				for(int k=0;k<jsonArrayPurchaseEntityDetails.length();k++){
					// A new PurchaseEntity each time round the loop, so list entries never share
					// one object; every array element must be a JSON object or getJSONObject
					// throws.
					purchaseEntity=new PurchaseEntity();
					JSONObject jobjPurchaseEntityDetails=jsonArrayPurchaseEntityDetails.getJSONObject(k);
					if(UDF.hasData(jobjPurchaseEntityDetails, AMOUNT)){
						purchaseEntity.setAmount(jobjPurchaseEntityDetails.getString(AMOUNT));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, CITYNAME)){
						purchaseEntity.setCityName(jobjPurchaseEntityDetails.getString(CITYNAME));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, COUNTRYNAME)){
						purchaseEntity.setCountryName(jobjPurchaseEntityDetails.getString(COUNTRYNAME));
					}
					
					if(UDF.hasData(jobjPurchaseEntityDetails, CITYNAME)){
						purchaseEntity.setCityName(jobjPurchaseEntityDetails.getString(CITYNAME));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, DEAL)){
						// The deal entity is created only when the purchase has a deal; a purchase
						// without one never gets setPurchaseDealEntity called.
						purchaseDealEntity=new PurchaseDealEntity();
						
						JSONObject jobjDeal=jobjPurchaseEntityDetails.getJSONObject(DEAL);
						
						if(UDF.hasData(jobjDeal, CATEGORY)){
						// Category is nested inside the deal, so a deal without category is kept
						// with its category left unset.
						dealCategoryEntity=new DealCategoryEntity();
						
							JSONObject jsonObjectCategory=jobjDeal.getJSONObject(CATEGORY);
							if(UDF.hasData(jsonObjectCategory, CAT_ID))
								dealCategoryEntity.setId(jsonObjectCategory.getString(CAT_ID));
							if(UDF.hasData(jsonObjectCategory, CAT_SLUG))
								dealCategoryEntity.setSlug(jsonObjectCategory.getString(CAT_SLUG));
							if(UDF.hasData(jsonObjectCategory, CAT_TITLE))
								dealCategoryEntity.setTitle(jsonObjectCategory.getString(CAT_TITLE));
						
							// setting to Category entity
							purchaseDealEntity.setDealCategoryEntity(dealCategoryEntity);
						
						}
						
						// This id is the deal's own id, read from the deal object and separate
						// from the purchase id set further down.
						if(UDF.hasData(jobjDeal, DEAL_ID)){
							purchaseDealEntity.setId(jobjDeal.getString(DEAL_ID));
							}
						if(UDF.hasData(jobjDeal, DEAL_OPTIONTITLE)){
							purchaseDealEntity.setOptionTitle(jobjDeal.getString(DEAL_OPTIONTITLE));
							}
						if(UDF.hasData(jobjDeal, DEAL_SLUG)){
							purchaseDealEntity.setSlug(jobjDeal.getString(DEAL_SLUG));
							}
						if(UDF.hasData(jobjDeal, DEAL_TITLE)){
							purchaseDealEntity.setTitle(jobjDeal.getString(DEAL_TITLE));
							}
						
						
						
						
						
						// The deal is attached only after all of its fields and its category have
						// been filled in.
						purchaseEntity.setPurchaseDealEntity(purchaseDealEntity);
						
					}
						
					if(UDF.hasData(jobjPurchaseEntityDetails, DONATION)){
						purchaseEntity.setDonation(jobjPurchaseEntityDetails.getString(DONATION));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, DONATIONID)){
						purchaseEntity.setDonationId(jobjPurchaseEntityDetails.getString(DONATIONID));
					}
					// Purchase-level id, read from the purchase object itself.
					if(UDF.hasData(jobjPurchaseEntityDetails, PURCHASE_ID)){
						purchaseEntity.setId(jobjPurchaseEntityDetails.getString(PURCHASE_ID));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, ISGIFT)){
						purchaseEntity.setIsGift(jobjPurchaseEntityDetails.getString(ISGIFT));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, PURCHASE_METHODIDENTIFIER)){
						purchaseEntity.setMethodIdentifier(jobjPurchaseEntityDetails.getString(PURCHASE_METHODIDENTIFIER));
					}
					// Money values stay strings and come in pairs: the order-currency amount and
					// its USD counterpart, e.g. price and priceUSD.
					if(UDF.hasData(jobjPurchaseEntityDetails, PAIDBYCREDIT)){
						purchaseEntity.setPaidByCredit(jobjPurchaseEntityDetails.getString(PAIDBYCREDIT));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, PAIDBYCREDITUSD)){
						purchaseEntity.setPaidByCreditUSD(jobjPurchaseEntityDetails.getString(PAIDBYCREDITUSD));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, PRICE)){
						purchaseEntity.setPrice(jobjPurchaseEntityDetails.getString(PRICE));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, PRICEUSD)){
						purchaseEntity.setPriceUSD(jobjPurchaseEntityDetails.getString(PRICEUSD));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, PROMODISCOUNT)){
						purchaseEntity.setPromoDiscount(jobjPurchaseEntityDetails.getString(PROMODISCOUNT));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, PROMODISCOUNTUSD)){
						purchaseEntity.setPromoDiscountUSD(jobjPurchaseEntityDetails.getString(PROMODISCOUNTUSD));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, PURCHASESTATUS)){
						purchaseEntity.setPurchaseStatus(jobjPurchaseEntityDetails.getString(PURCHASESTATUS));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, SHIPPINGFEES)){
						purchaseEntity.setShippingFees(jobjPurchaseEntityDetails.getString(SHIPPINGFEES));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, SHIPPINGFEESUSD)){
						purchaseEntity.setShippingFeesUSD(jobjPurchaseEntityDetails.getString(SHIPPINGFEESUSD));
					}
					
					if(UDF.hasData(jobjPurchaseEntityDetails, PURCHASE_TOTALPAYABLE)){
						purchaseEntity.setTotalPayable(jobjPurchaseEntityDetails.getString(PURCHASE_TOTALPAYABLE));
					}
					
					if(UDF.hasData(jobjPurchaseEntityDetails, PURCHASE_TOTALPAYABLEUSD)){
						purchaseEntity.setTotalPayableUSD(jobjPurchaseEntityDetails.getString(PURCHASE_TOTALPAYABLEUSD));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, PURCHASE_TOTALPRICE)){
						purchaseEntity.setTotalPrice(jobjPurchaseEntityDetails.getString(PURCHASE_TOTALPRICE));
					}
					
					if(UDF.hasData(jobjPurchaseEntityDetails, PURCHASE_TOTALPRICEUSD)){
						purchaseEntity.setTotalPriceUSD(jobjPurchaseEntityDetails.getString(PURCHASE_TOTALPRICEUSD));
					}
					if(UDF.hasData(jobjPurchaseEntityDetails, PURCHASE_TRANSACTIONREFERENCE)){
						purchaseEntity.setTransactionReference(jobjPurchaseEntityDetails.getString(PURCHASE_TRANSACTIONREFERENCE));
					}
					
					
					

						
						// The purchase is added only after all of its fields are set, so list
						// order matches the array order in the reply.
						alPurchaseEntity.add(purchaseEntity);
					
					
				}
				// The list is attached to the order only when purchases is present; otherwise
				// setPurchaseEntities is not called.
				purchaseOrderEntity.setPurchaseEntities(alPurchaseEntity);
			}
			
			// Order-level totals and references are read from purchaseOrder itself, not summed
			// from the purchases above.
			if(UDF.hasData(jobjorder, TOTALPAYABLE)){
			purchaseOrderEntity.setTotalPayable(jobjorder.getString(TOTALPAYABLE));
			}
			if(UDF.hasData(jobjorder, TOTALPAYABLEUSD)){
			purchaseOrderEntity.setTotalPayableUSD(jobjorder.getString(TOTALPAYABLEUSD));
			}
			if(UDF.hasData(jobjorder, TRANSACTIONREFERENCE)){
			purchaseOrderEntity.setTransactionReference(jobjorder.getString(TRANSACTIONREFERENCE));
			}
			if(UDF.hasData(jobjorder, TRANSACTIONPROMOCODE)){
			purchaseOrderEntity.setTransactionPromoCode(jobjorder.getString(TRANSACTIONPROMOCODE));
			}
			
			
		}
		
		// set purchase message
		if(UDF.hasData(obj, MESSAGE)){
			purchaseOrderEntity.setMessage(obj.getString(MESSAGE));
		}
		
		
		
		
		// The returned object is also held in the static field and is replaced by the next call
		// that receives a purchaseOrder.
		return purchaseOrderEntity;		
	}

}
