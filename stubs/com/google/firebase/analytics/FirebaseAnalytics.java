// Stand-in for Firebase Analytics (not on Maven Central): keeps the logged events and the user
// properties in order; nothing leaves the device.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class FirebaseAnalytics {
    private static final Map<Context, FirebaseAnalytics> INSTANCES = new WeakHashMap<>();

    final List<Pair<String, Bundle>> events = new ArrayList<>();
    final Map<String, String> userProperties = new LinkedHashMap<>();

    private FirebaseAnalytics() {
    }

    /** One instance per running application. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        return INSTANCES.computeIfAbsent(context.getApplicationContext(), c -> new FirebaseAnalytics());
    }

    public synchronized void logEvent(String name, Bundle params) {
        // Any event name is kept here, while the library drops events whose names break its rules,
        // such as names over 40 characters.
        events.add(Pair.create(name, params == null ? null : new Bundle(params)));
    }

    /** A null value removes the property. */
    public synchronized void setUserProperty(String name, String value) {
        // Names and values of any length are kept here, while the library limits a property name
        // to 24 characters and its value to 36.
        userProperties.remove(name);
        if (value != null) {
            userProperties.put(name, value);
        }
    }

    public static class Event {
        public static final String ADD_PAYMENT_INFO = "add_payment_info";
        public static final String ADD_TO_CART = "add_to_cart";
        public static final String ADD_TO_WISHLIST = "add_to_wishlist";
        public static final String APP_OPEN = "app_open";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
        public static final String CAMPAIGN_DETAILS = "campaign_details";
        public static final String ECOMMERCE_PURCHASE = "ecommerce_purchase";
        public static final String LOGIN = "login";
        public static final String SEARCH = "search";
        public static final String SELECT_CONTENT = "select_content";
        public static final String SHARE = "share";
        public static final String SIGN_UP = "sign_up";
        public static final String VIEW_ITEM = "view_item";
        public static final String VIEW_ITEM_LIST = "view_item_list";
    }

    public static class Param {
        public static final String CAMPAIGN = "campaign";
        public static final String CONTENT_TYPE = "content_type";
        public static final String COUPON = "coupon";
        public static final String CURRENCY = "currency";
        public static final String INDEX = "index";
        public static final String ITEM_BRAND = "item_brand";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_LIST = "item_list";
        public static final String ITEM_LIST_NAME = "item_list_name";
        public static final String ITEM_NAME = "item_name";
        public static final String MEDIUM = "medium";
        public static final String METHOD = "method";
        public static final String PRICE = "price";
        public static final String QUANTITY = "quantity";
        public static final String SEARCH_TERM = "search_term";
        public static final String SHIPPING = "shipping";
        public static final String SOURCE = "source";
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String VALUE = "value";
    }
}
