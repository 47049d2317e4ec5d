/*
 * Places a purchase for the items of a shopping cart and turns the server's JSON reply into a
 * PurchaseOrderEntity. purchaseParser gets the request body from generatePurchaseRequestJson and
 * posts it to the purchase URL, sending the stored access token in an X-Auth-Token header. It then
 * copies the order, its purchases with their deal and category, and any error list into entity
 * objects. Every value is read with getString, so numbers and booleans from the server arrive as
 * text. Working objects live in static fields that each call replaces, so all callers share them.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;

import com.talnelio.coboneapp.entityclass.DealCategoryEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.PurchaseDealEntity;
import com.talnelio.coboneapp.entityclass.PurchaseEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseParser {
    /**
     * JSON key names used in both the request and the reply. Several constants map to the same
     * key, such as the five that are all "id", so the object a key is read from decides its
     * meaning: the order, a purchase, its deal or the deal's category.
     */
    static String ACCESS_TOKEN = "access_token";
    static String CATEGORY = "category";
    static String CATEGORY_ID = "id";
    static String CATEGORY_SLUG = "slug";
    static String CATEGORY_TITLE = "title";
    static String CITY = "city";
    static String AMOUNT = "amount";
    static String PAIDBYCREDIT = "paidByCredit";
    static String SHIPPINGFEES = "shippingFees";
    static String PURCHASESTATUS = "purchaseStatus";
    static String TOTALPAYABLE = "totalPayable";
    static String LANG = "lang";
    static String ROLES = "roles";
    static String PURCHASEORDERID = "purchaseOrderId";
    static String ORDERSHA = "orderSHA";
    static String SOURCE = "source";
    static String COUNTRYNAME = "countryName";
    static String ISCOD = "isCod";
    static String METHODIDENTIFIER = "methodIdentifier";
    static String ORDERCURRENCY = "orderCurrency";
    static String PURCHASEORDER = "purchaseOrder";
    static String PURCHASEORDERSTATUS = "purchaseOrderStatus";
    static String TOTALPRICE = "totalPrice";
    static String TRANSACTIONREFERENCE = "transactionReference";
    static String DEAL = "deal";
    static String CITYNAME = "cityName";
    static String DONATION = "donation";
    static String ISGIFT = "isGift";
    static String PAIDBYCREDITUSD = "paidByCreditUSD";
    static String PRICE = "price";
    static String PROMODISCOUNT = "promoDiscount";
    static String PROMODISCOUNTUSD = "promoDiscountUSD";
    static String TOTALPAYABLEUSD = "totalPayableUSD";
    static String TOTALPRICEUSD = "totalPriceUSD";
    static String DEALS = "deals";
    static String PURCHASES = "purchases";
    static String SLUG = "slug";
    static String DEAL_QUANTITY = "quantity";
    static String USERNAME = "username";
    static String DEAL_ID = "id";
    static String DEAL_VENUEID = "venueId";
    static String DONATIONID = "donationId";
    static String ERRORS = "errors";
    static String USERMESSAGE = "userMessage";
    static String ERRORCODE = "errorCode";
    static String MOREINFO = "moreInfo";
    static String DEVELOPERMESSAGE = "developerMessage";
    static String PROMOCODE = "promoCode";
    static String PRICEUSD = "priceUSD";
    static String SHIPPINGFEESUSD = "shippingFeesUSD";
    static String OPTIONTITLE = "optionTitle";
    static String PURCHASEORDER_ID = "id";
    static String PURCHASES_ID = "id";
    static String DEAL_TITLE = "title";
    static String PURCHASES_TOTALPAYABLE = "totalPayable";
    static String PURCHASES_TRANSACTIONREFERENCE = "transactionReference";
    static String PURCHASES_TOTALPAYABLEUSD = "totalPayableUSD";
    static String RES_DEAL_ID = "id";
    static String RES_DONATIONID = "donationId";
    static String PURCHASES_METHODIDENTIFIER = "methodIdentifier";
    /**
     * Static working state written by purchaseParser. Each call assigns fresh objects to these
     * fields, so after a call they point only at the objects from the most recent parse.
     */
    static ArrayList<HeaderEntity> headerEntities = new ArrayList<HeaderEntity>();
    static Context mcontext;
    static PurchaseOrderEntity purchaseOrderEntity;
    static ArrayList<PurchaseEntity> alPurchaseEntity;
    static PurchaseEntity purchaseEntity;
    static PurchaseDealEntity purchaseDealEntity;
    static DealCategoryEntity dealCategoryEntity;
    static ArrayList<ErrorEntity> alErrorEntities;
    static ErrorEntity errorEntity;

    /*
     * Purchase Parser
     */
    public static PurchaseOrderEntity purchaseParser(Context context, ShoppingCartEntity shoppingCartEntity) throws JSONException, ClientProtocolException, IOException {
        // The header list is rebuilt on each call, so the token added here is the only header sent
        // and headers do not pile up across calls.
        headerEntities = new ArrayList<>();
        HeaderEntity entity = new HeaderEntity();
        // The token is read from preferences at call time, so a token stored after an earlier call
        // is used without further setup.
        entity.setKeyValue("X-Auth-Token", ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN, context));
        headerEntities.add(entity);
        // The cast means context must be an Activity; any other Context throws ClassCastException
        // before the request is sent. The query string adds the source tag, and the body is the
        // JSON text built by generatePurchaseRequestJson.
        String result = UDF.getResponseStringFromURLWithHeader(URLS.PURCHASE_URL + "?source=" + Tags.SOURCETAG, generatePurchaseRequestJson((Activity) context, shoppingCartEntity), headerEntities);
        JSONObject jsonObject;
        // A null reply yields null. A reply that carries errors instead yields an entity with its
        // error list set, so callers must handle both outcomes.
        if (result == null)
            return null;
        else {
            // A reply body that is not a JSON object makes the constructor throw JSONException out
            // of this method.
            jsonObject = new JSONObject(result);

            // A new order entity is made for every non-null reply, so a reply with neither
            // purchaseOrder nor errors still returns an empty entity rather than null.
            purchaseOrderEntity = new PurchaseOrderEntity();
            if (UDF.hasData(jsonObject, PURCHASEORDER)) {
                JSONObject jsonPurchaseOrder = jsonObject.getJSONObject(PURCHASEORDER);
                if (UDF.hasData(jsonObject, PURCHASEORDER_ID) || jsonPurchaseOrder.has(PURCHASEORDER_ID)) {
                    purchaseOrderEntity.setId(jsonPurchaseOrder.getString(PURCHASEORDER_ID));
                }
                if (UDF.hasData(jsonPurchaseOrder, ISCOD)) {
                    purchaseOrderEntity.setIsCod(jsonPurchaseOrder.getString(ISCOD));
                }
                if (UDF.hasData(jsonPurchaseOrder, METHODIDENTIFIER)) {
                    purchaseOrderEntity.setMethodIdentifier(jsonPurchaseOrder.getString(METHODIDENTIFIER));
                }
                if (UDF.hasData(jsonPurchaseOrder, ORDERCURRENCY)) {
                    purchaseOrderEntity.setOrderCurrency(jsonPurchaseOrder.getString(ORDERCURRENCY));
                }
                if (UDF.hasData(jsonPurchaseOrder, ORDERSHA)) {
                    purchaseOrderEntity.setOrderSHA(jsonPurchaseOrder.getString(ORDERSHA));
                }

                if (UDF.hasData(jsonPurchaseOrder, PURCHASEORDERSTATUS)) {
                    purchaseOrderEntity.setPurchaseOrderStatus(jsonPurchaseOrder.getString(PURCHASEORDERSTATUS));
                }

                // When the purchases array is accepted, it becomes a new list with one
                // PurchaseEntity per element, in array order; otherwise no purchase list is set on
                // the order.
                if (UDF.hasData(jsonPurchaseOrder, PURCHASES)) {
                    alPurchaseEntity = new ArrayList<>();
                    JSONArray jsonArrayPurchases = jsonPurchaseOrder.getJSONArray(PURCHASES);
                    for (int index = 0; index < jsonArrayPurchases.length(); index++) {
                        purchaseEntity = new PurchaseEntity();
                        JSONObject jsonObjectPurchases = jsonArrayPurchases.getJSONObject(index);
                        // Each purchase field is copied only when UDF.hasData accepts it, so a key
                        // missing from the reply leaves the field unset instead of making
                        // getString throw.
                        if (UDF.hasData(jsonObjectPurchases, AMOUNT)) {
                            purchaseEntity.setAmount(jsonObjectPurchases.getString(AMOUNT));
                        }

                        if (UDF.hasData(jsonObjectPurchases, CITYNAME)) {
                            purchaseEntity.setCityName(jsonObjectPurchases.getString(CITYNAME));
                        }

                        if (UDF.hasData(jsonObjectPurchases, COUNTRYNAME)) {
                            purchaseEntity.setCountryName(jsonObjectPurchases.getString(COUNTRYNAME));
                        }
                        if (UDF.hasData(jsonObjectPurchases, CITYNAME)) {
                            purchaseEntity.setCityName(jsonObjectPurchases.getString(CITYNAME));
                        }
                        // The nested deal, and inside it the category, become entities of their
                        // own. A purchase without a deal object gets no PurchaseDealEntity
                        // attached.
                        if (UDF.hasData(jsonObjectPurchases, DEAL)) {
                            purchaseDealEntity = new PurchaseDealEntity();
                            JSONObject jsonDeal = jsonObjectPurchases.getJSONObject(DEAL);
                            if (UDF.hasData(jsonDeal, CATEGORY)) {
                                dealCategoryEntity = new DealCategoryEntity();
                                JSONObject jsonDealCategory = jsonDeal.getJSONObject(CATEGORY);

                                if (UDF.hasData(jsonDealCategory, CATEGORY_ID)) {
                                    dealCategoryEntity.setId(jsonDealCategory.getString(CATEGORY_ID));
                                }

                                if (UDF.hasData(jsonDealCategory, CATEGORY_SLUG)) {
                                    dealCategoryEntity.setSlug(jsonDealCategory.getString(CATEGORY_SLUG));
                                }

                                if (UDF.hasData(jsonDealCategory, CATEGORY_TITLE)) {
                                    dealCategoryEntity.setTitle(jsonDealCategory.getString(CATEGORY_TITLE));
                                }
                                // The category is attached only after its id, slug and title have
                                // been copied, and only when the deal had a category object.
                                purchaseDealEntity.setDealCategoryEntity(dealCategoryEntity);
                            }

                            if (UDF.hasData(jsonDeal, RES_DEAL_ID)) {
                                purchaseDealEntity.setId(jsonDeal.getString(RES_DEAL_ID));
                            }

                            if (UDF.hasData(jsonDeal, OPTIONTITLE)) {
                                purchaseDealEntity.setOptionTitle(jsonDeal.getString(OPTIONTITLE));
                            }

                            if (UDF.hasData(jsonDeal, SLUG)) {
                                purchaseDealEntity.setSlug(jsonDeal.getString(SLUG));
                            }

                            if (UDF.hasData(jsonDeal, DEAL_TITLE)) {
                                purchaseDealEntity.setTitle(jsonDeal.getString(DEAL_TITLE));
                            }
                            // The deal entity is attached after all its fields, including the
                            // category, are filled.
                            purchaseEntity.setPurchaseDealEntity(purchaseDealEntity);
                        }

                        if (UDF.hasData(jsonObjectPurchases, DONATION)) {
                            purchaseEntity.setDonation(jsonObjectPurchases.getString(DONATION));
                        }

                        if (UDF.hasData(jsonObjectPurchases, RES_DONATIONID)) {
                            purchaseEntity.setDonationId(jsonObjectPurchases.getString(RES_DONATIONID));
                        }

                        if (UDF.hasData(jsonObjectPurchases, PURCHASES_ID)) {
                            purchaseEntity.setId(jsonObjectPurchases.getString(PURCHASES_ID));
                        }

                        if (UDF.hasData(jsonObjectPurchases, ISGIFT)) {
                            purchaseEntity.setIsGift(jsonObjectPurchases.getString(ISGIFT));
                        }

                        if (UDF.hasData(jsonObjectPurchases, PURCHASES_METHODIDENTIFIER)) {
                            purchaseEntity.setMethodIdentifier(jsonObjectPurchases.getString(PURCHASES_METHODIDENTIFIER));
                        }

                        if (UDF.hasData(jsonObjectPurchases, PAIDBYCREDIT)) {
                            purchaseEntity.setPaidByCredit(jsonObjectPurchases.getString(PAIDBYCREDIT));
                        }

                        if (UDF.hasData(jsonObjectPurchases, PAIDBYCREDITUSD)) {
                            purchaseEntity.setPaidByCreditUSD(jsonObjectPurchases.getString(PAIDBYCREDITUSD));
                        }

                        if (UDF.hasData(jsonObjectPurchases, PRICE)) {
                            purchaseEntity.setPrice(jsonObjectPurchases.getString(PRICE));
                        }

                        if (UDF.hasData(jsonObjectPurchases, PRICEUSD)) {
                            purchaseEntity.setPriceUSD(jsonObjectPurchases.getString(PRICEUSD));
                        }

                        if (UDF.hasData(jsonObjectPurchases, PROMODISCOUNT)) {
                            purchaseEntity.setPromoDiscount(jsonObjectPurchases.getString(PROMODISCOUNT));
                        }

                        if (UDF.hasData(jsonObjectPurchases, PROMODISCOUNTUSD)) {
                            purchaseEntity.setPromoDiscountUSD(jsonObjectPurchases.getString(PROMODISCOUNTUSD));
                        }

                        if (UDF.hasData(jsonObjectPurchases, PURCHASESTATUS)) {
                            purchaseEntity.setPurchaseStatus(jsonObjectPurchases.getString(PURCHASESTATUS));
                        }

                        if (UDF.hasData(jsonObjectPurchases, SHIPPINGFEES)) {
                            purchaseEntity.setShippingFees(jsonObjectPurchases.getString(SHIPPINGFEES));
                        }

                        if (UDF.hasData(jsonObjectPurchases, SHIPPINGFEESUSD)) {
                            purchaseEntity.setShippingFeesUSD(jsonObjectPurchases.getString(SHIPPINGFEESUSD));
                        }

                        if (UDF.hasData(jsonObjectPurchases, PURCHASES_TOTALPAYABLE)) {
                            purchaseEntity.setTotalPayable(jsonObjectPurchases.getString(PURCHASES_TOTALPAYABLE));
                        }

                        if (UDF.hasData(jsonObjectPurchases, PURCHASES_TOTALPAYABLEUSD)) {
                            purchaseEntity.setTotalPayableUSD(jsonObjectPurchases.getString(PURCHASES_TOTALPAYABLEUSD));
                        }

                        if (UDF.hasData(jsonObjectPurchases, TOTALPRICE)) {
                            purchaseEntity.setTotalPrice(jsonObjectPurchases.getString(TOTALPRICE));
                        }
                        if (UDF.hasData(jsonObjectPurchases, TOTALPRICEUSD)) {
                            purchaseEntity.setTotalPriceUSD(jsonObjectPurchases.getString(TOTALPRICEUSD));
                        }
                        if (UDF.hasData(jsonObjectPurchases, PURCHASES_TRANSACTIONREFERENCE)) {
                            purchaseEntity.setTransactionReference(jsonObjectPurchases.getString(PURCHASES_TRANSACTIONREFERENCE));
                        }
                        // Each purchase is added only after all its fields are set. For a
                        // two-element array the list ends up holding two entities in the server's
                        // order.
                        alPurchaseEntity.add(purchaseEntity);
                    }
                    // The list is set on the order once the loop ends, so a purchases array with
                    // no elements gives an empty list.
                    purchaseOrderEntity.setPurchaseEntities(alPurchaseEntity);
                }

                // Order-level totals are read from the purchaseOrder object itself. They are
                // separate from the per-purchase totalPayable values that use the same key names.
                if (UDF.hasData(jsonPurchaseOrder, TOTALPAYABLE)) {
                    purchaseOrderEntity.setTotalPayable(jsonPurchaseOrder.getString(TOTALPAYABLE));
                }
                if (UDF.hasData(jsonPurchaseOrder, TOTALPAYABLEUSD)) {
                    purchaseOrderEntity.setTotalPayableUSD(jsonPurchaseOrder.getString(TOTALPAYABLEUSD));
                }
                if (UDF.hasData(jsonPurchaseOrder, TRANSACTIONREFERENCE)) {
                    purchaseOrderEntity.setTransactionReference(jsonPurchaseOrder.getString(TRANSACTIONREFERENCE));
                }
            }

            // Errors are read from the top level, not from inside purchaseOrder, so one reply can
            // fill both the order fields and the error list.
            if (UDF.hasData(jsonObject, ERRORS)) {
                alErrorEntities = new ArrayList<>();
                JSONArray errors = jsonObject.getJSONArray(ERRORS);
                for (int index = 0; index < errors.length(); index++) {

                    // Every array element yields an ErrorEntity, even when none of its four
                    // message fields is present.
                    errorEntity = new ErrorEntity();
                    JSONObject errorObj = errors.getJSONObject(index);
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
                    alErrorEntities.add(errorEntity);
                }
                // The errors are added to the same order entity, whether or not any order data was
                // parsed.
                purchaseOrderEntity.setErrorEntities(alErrorEntities);
            }
        }
        return purchaseOrderEntity;
    }

    /**
     * Builds the purchase request body from the common parameters given by UDF. A non-empty cart
     * also adds the deals, the city, the saved order keys and the promo code.
     */
    public static String generatePurchaseRequestJson(Activity context, ShoppingCartEntity shoppingCartEntity) throws JSONException {
        // The common parameters are built outside the try block, so a failure there propagates as
        // JSONException, while failures when adding cart data are only logged.
        JSONObject jsCommon = UDF.generateCommonJsonParameter(context);
        try {

            JSONArray jsonArray = new JSONArray();
            // A null cart, a null item list or an empty list skips the whole block, and the body
            // then holds only the common parameters.
            if (shoppingCartEntity != null && shoppingCartEntity.getCartItemEntities() != null && shoppingCartEntity.getCartItemEntities().size() > 0) {
                for (int i = 0; i < shoppingCartEntity.getCartItemEntities().size(); i++) {
                    ShoppingCartItemEntity shoppingCartItemEntity = shoppingCartEntity.getCartItemEntities().get(i);
                    JSONObject jsonObject = new JSONObject();

                    // Each cart item becomes one object with id, quantity and venueId, taken from
                    // the item's product id, quantity and location id. Two cart items give a deals
                    // array with two elements.
                    jsonObject.put(DEAL_ID, shoppingCartItemEntity.getpId());

                    jsonObject.put(DEAL_QUANTITY, shoppingCartItemEntity.getItemQuantity());
                    jsonObject.put(DEAL_VENUEID, shoppingCartItemEntity.getLocationId());
                    jsonArray.put(jsonObject);
                }

                jsCommon.put(DEALS, jsonArray);
                // Only the first cart item decides the city. If its slug equals destinations-dubai
                // ignoring case, it is sent as it stands, so Destinations-Dubai keeps its
                // capitals. Any other slug, or none, falls back to the city slug saved in the
                // profile.
                if (shoppingCartEntity.getCartItemEntities().get(0).getItemCitySlug() != null && shoppingCartEntity.getCartItemEntities().get(0).getItemCitySlug().equalsIgnoreCase("destinations-dubai")) {
                    jsCommon.put(CITY, shoppingCartEntity.getCartItemEntities().get(0).getItemCitySlug());
                } else {
                    jsCommon.put(CITY, ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, context));
                }
                // The saved purchase order id and orderSHA are sent together, and only when a
                // non-empty orderSHA is stored. The stored id is not checked on its own.
                if (ApplicationPreferences.getValue(Tags.profile.ORDERSHA, context) != null && !ApplicationPreferences.getValue(Tags.profile.ORDERSHA, context).equalsIgnoreCase("")) {
                    jsCommon.put(PURCHASEORDERID, ApplicationPreferences.getValue(Tags.profile.PURCHASEORDERID, context));
                    jsCommon.put(ORDERSHA, ApplicationPreferences.getValue(Tags.profile.ORDERSHA, context));
                }
                // The cart's discount code is added last, for every non-empty cart.
                jsCommon.put(PROMOCODE, shoppingCartEntity.getDiscountCode());
            }

        } catch (JSONException e) {
            // A JSONException while adding cart data is printed and swallowed, so the returned
            // body may hold only the fields added before the failure.
            e.printStackTrace();
        }
        // The returned JSON text is what purchaseParser posts as the request body.
        return jsCommon.toString();
    }
}
