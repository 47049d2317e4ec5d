/*
 * Turns user actions into Firebase Analytics events: login, sign-up, dynamic-link opens, sharing,
 * search, browsing, wishlist, cart, checkout and purchase. Each method builds a Bundle of standard
 * parameters from a deal, order or user entity before logging. Item names follow the pattern slug
 * followed by the id in parentheses. Prices, quantities and totals arrive as strings and are
 * parsed, so a null or non-numeric value throws before that event is logged. The list methods emit
 * one event per element and pass the element's position as INDEX.
 */
package com.talnelio.coboneapp.utilities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnelio.coboneapp.entityclass.DealDetailEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.DetailBundleWithEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

/**
 * Each method fetches the instance for the given activity before logging. Most events are also
 * sent to IxleraAnalytics after the Firebase event.
 */
public class FirebaseAlalytics {

    /**
     * A shared static field that every method overwrites, so it only ever holds the instance from
     * the latest call.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    // user property
    public static void callUserProperty(Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // The user id is set only when it is non-empty, so a missing id leaves any earlier userID
        // property untouched. The id is read from preferences twice.
        if (!TextUtils.isEmpty(ApplicationPreferences.getValue(Tags.profile.USER_ID, activity))) {
            mFirebaseAnalytics.setUserProperty("userID", ApplicationPreferences.getValue(Tags.profile.USER_ID, activity));
        }
        // Language and city are set even when missing; in that case getValue returns null and null
        // is passed on.
        mFirebaseAnalytics.setUserProperty("app_language", ApplicationPreferences.getValue(Tags.profile.LANG, activity));
        mFirebaseAnalytics.setUserProperty("app_city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity));
    }

    public static void callFirebaseLoginEvents(String method, Activity activity, UserEntity userEntity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, method);
        // The Firebase login event is logged before IxleraAnalytics receives the same method and
        // the user entity.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
        IxleraAnalytics.setLoggedInEvent(method, userEntity, activity);
    }

    public static void callFirebaseSignUpEvents(String method, Activity activity, UserEntity userEntity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, method);
        // Uses the same payload as login, but logs the SIGN_UP event and the Ixlera registered
        // event.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
        IxleraAnalytics.setRegisteredEvent(method, userEntity, activity);
    }

    //App Invites and Firebase Dynamic Links
    public static void firebseDynamicLinkAnalytics(String url, String method, String contentType, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        // contentType becomes the medium, method becomes the source, and url becomes the campaign.
        bundle.putString(FirebaseAnalytics.Param.MEDIUM, contentType);
        bundle.putString(FirebaseAnalytics.Param.SOURCE, method);
        bundle.putString(FirebaseAnalytics.Param.CAMPAIGN, url);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.CAMPAIGN_DETAILS, bundle);
        // The same bundle is logged twice: once as campaign details and once as an app open. This
        // function sends no Ixlera event.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
    }

    public static void callFirebaseForShareEvent(DealDetailEntity dealDetailEntity, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "deal");
        // For example, slug "spa-day" with id "42" gives the item name "spa-day(42)".
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, dealDetailEntity.getSlug() + "(" + dealDetailEntity.getId() + ")");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, dealDetailEntity.getId());
        // METHOD is sent as an empty string because no share channel is passed in.
        bundle.putString(FirebaseAnalytics.Param.METHOD, "");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
        IxleraAnalytics.setSharedEvent(dealDetailEntity, activity);
    }

    // call on the search keyword
    public static void callFirebaseSearchKeyword(String search_term, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, search_term);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, bundle);
        IxleraAnalytics.setSearchEvent(search_term, activity);
    }

    // call on the search keyword product list
    public static void callFirebaseSearchProductList(ArrayList<DealEntity> arrEntity, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // A null or empty list logs nothing. Otherwise each deal gets its own
        // "view_search_results" event, a name given as a plain string rather than a
        // FirebaseAnalytics.Event constant.
        if (arrEntity != null && arrEntity.size() > 0) {
            for (int i = 0; i < arrEntity.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, arrEntity.get(i).getId());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, arrEntity.get(i).getSlug() + "(" + arrEntity.get(i).getId() + ")");
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, arrEntity.get(i).getCitySlug());
                bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, arrEntity.get(i).getMerchantName());
                // If a price cannot be parsed, the loop stops with NumberFormatException. Deals
                // earlier in the list have already been logged, and later ones are not.
                bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(arrEntity.get(i).getPrice()));
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, arrEntity.get(i).getCurrency());
                // INDEX is zero-based, so the third deal in the list gets 2.
                bundle.putLong(FirebaseAnalytics.Param.INDEX, i);
                bundle.putString(FirebaseAnalytics.Param.ITEM_LIST, "search-results");
                mFirebaseAnalytics.logEvent("view_search_results", bundle);
            }
        }
    }

    public static void callFirebaseForVerticalSelection(String verticalName, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "vertical");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, verticalName);
        // The vertical name fills both ITEM_NAME and ITEM_ID.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, verticalName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        IxleraAnalytics.setVerticalViewedEvent(verticalName, activity);
    }

    /**
     * Same payload as the vertical selection but with CONTENT_TYPE "filter", and no Ixlera
     * event.
     */
    public static void callFirebaseForFilterSelection(String verticalName, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "filter");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, verticalName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, verticalName);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Logged to Firebase only; no Ixlera event.
     */
    public static void callFirebaseForDealSelection(DealEntity dealEntity, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "deal");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, dealEntity.getSlug() + "(" + dealEntity.getId() + ")");
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, dealEntity.getId());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void callFirebaseDealList(ArrayList<DealEntity> arrEntity, Activity activity, String verticalName) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // A null or empty list logs nothing; otherwise one VIEW_ITEM_LIST event is logged per
        // deal.
        if (arrEntity != null && arrEntity.size() > 0) {
            for (int i = 0; i < arrEntity.size(); i++) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, arrEntity.get(i).getId());
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, arrEntity.get(i).getSlug() + "(" + arrEntity.get(i).getId() + ")");
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, arrEntity.get(i).getCitySlug());
                bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, arrEntity.get(i).getMerchantName());
                // Deals before an unparseable price have already been logged when the exception
                // stops the loop.
                bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(arrEntity.get(i).getPrice()));
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, arrEntity.get(i).getCurrency());
                bundle.putLong(FirebaseAnalytics.Param.INDEX, i);
                // ITEM_LIST carries the vertical name passed in, while ITEM_LIST_NAME carries each
                // deal's own city slug.
                bundle.putString(FirebaseAnalytics.Param.ITEM_LIST, verticalName);
                bundle.putString(FirebaseAnalytics.Param.ITEM_LIST_NAME, arrEntity.get(i).getCitySlug());
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
            }
        }
    }

    public static void callFirebaseForWishList(DealEntity dealEntity, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, dealEntity.getId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, dealEntity.getSlug() + "(" + dealEntity.getId() + ")");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, dealEntity.getCitySlug());
        bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, dealEntity.getMerchantName());
        // The price is parsed before anything is logged, so a bad price stops both the Firebase
        // and the Ixlera event.
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(dealEntity.getPrice()));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, dealEntity.getCurrency());
        // A wishlist add always reports a quantity of 1.
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle);
        IxleraAnalytics.setWishListEvent(dealEntity, activity);
    }

    public static void callFirebaseForWishListToDealdetail(DealDetailEntity dealEntity, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        // Sends the same fields as callFirebaseForWishList, read from a DealDetailEntity instead.
        // The Ixlera call passes the detail entity.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, dealEntity.getId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, dealEntity.getSlug() + "(" + dealEntity.getId() + ")");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, dealEntity.getCitySlug());
        bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, dealEntity.getMerchantName());
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(dealEntity.getPrice()));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, dealEntity.getCurrency());
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, 1);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle);
        IxleraAnalytics.setWishListEvent(dealEntity, activity);
    }

    public static void callFirebaseForAddToCart(DealDetailEntity dealEntity, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, dealEntity.getId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, dealEntity.getSlug() + "(" + dealEntity.getId() + ")");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, dealEntity.getCitySlug());
        bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, dealEntity.getMerchantName());
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(dealEntity.getPrice()));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, dealEntity.getCurrency());
        // Unlike the wishlist events, the quantity comes from the entity's string and is parsed. A
        // null or non-numeric quantity throws before ADD_TO_CART is logged.
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(dealEntity.getQuantity()));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
        IxleraAnalytics.setAddToCartEvent(dealEntity, activity);
    }

    public static void callFirebaseForAddToCartDealBundle(DealDetailEntity dealEntity, ArrayList<DetailBundleWithEntity> detailBundleWithEntities, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        // A null or empty bundle list logs nothing.
        if (detailBundleWithEntities != null && detailBundleWithEntities.size() > 0) {
            for (int i = 0; i < detailBundleWithEntities.size(); i++) {
                // Only bundle items whose parsed quantity is above zero are logged, each as its
                // own ADD_TO_CART event followed by its Ixlera event. An item with quantity "0" is
                // skipped.
                if (Long.parseLong(detailBundleWithEntities.get(i).getQuantity()) > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, detailBundleWithEntities.get(i).getId());
                    // ID, price, currency and quantity come from the bundle item, while the slug,
                    // category and brand come from the parent deal. For example, parent slug
                    // "spa-day" with item id "7" gives "spa-day(7)".
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, dealEntity.getSlug() + "(" + detailBundleWithEntities.get(i).getId() + ")");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, dealEntity.getCitySlug());
                    bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, dealEntity.getMerchantName());
                    bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(detailBundleWithEntities.get(i).getPrice()));
                    bundle.putString(FirebaseAnalytics.Param.CURRENCY, detailBundleWithEntities.get(i).getCurrency());
                    bundle.putLong(FirebaseAnalytics.Param.QUANTITY, Long.parseLong(detailBundleWithEntities.get(i).getQuantity()));
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
                    IxleraAnalytics.setAddToCartEvent(detailBundleWithEntities.get(i), dealEntity, activity);
                }
            }
        }
    }

    public static void callFirebaseForBeginCheckout(PurchaseOrderEntity purchaseOrderEntity, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchaseOrderEntity.getId());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, purchaseOrderEntity.getOrderCurrency());
        // VALUE is the order's total payable, parsed as a double.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(purchaseOrderEntity.getTotalPayable()));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
        IxleraAnalytics.setBeginCheckoutEvent(purchaseOrderEntity, activity);
    }

    public static void callFirebaseForAddPayment(Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        // The bundle is empty, so this event carries no parameters.
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, bundle);
        IxleraAnalytics.setAddPaymentEvent(activity);
    }

    public static void callFirebaseForEpurchasae(PurchaseOrderEntity purchaseOrderEntity, Double discoutn, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchaseOrderEntity.getId());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, purchaseOrderEntity.getOrderCurrency());
        // The discount argument is sent under SHIPPING and the order's isCod value under COUPON.
        // discoutn is unboxed here, so a null argument throws NullPointerException.
        bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, discoutn);
        bundle.putString(FirebaseAnalytics.Param.COUPON, purchaseOrderEntity.getIsCod());
        // The total payable is parsed the same way as in begin checkout; the purchase event and
        // the Ixlera event follow only if it parses.
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, Double.parseDouble(purchaseOrderEntity.getTotalPayable()));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
        IxleraAnalytics.setEpurchaseEvent(purchaseOrderEntity, discoutn, activity);
    }

    /**
     * Logs a VIEW_ITEM event for a deal's detail with price and currency but no quantity, then
     * sends the Ixlera product-view event.
     */
    public static void callFirebaseCallToViewDeal(DealDetailEntity dealEntity, Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, dealEntity.getId());
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, dealEntity.getSlug() + "(" + dealEntity.getId() + ")");
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, dealEntity.getCitySlug());
        bundle.putString(FirebaseAnalytics.Param.ITEM_BRAND, dealEntity.getMerchantName());
        // A non-numeric price throws here, before either the Firebase or the Ixlera event is sent.
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, Double.parseDouble(dealEntity.getPrice()));
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, dealEntity.getCurrency());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
        IxleraAnalytics.setProductViewEvent(dealEntity, activity);
    }


}
