// Stand-in for Google Analytics' enhanced e-commerce (part of Play services, not on Maven Central):
// what was done with the products of a hit, under the measurement-protocol names.
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only some of the public class's setters are here; the transaction affiliation and tax, among
 * others, cannot be set on this stub.
 */
public class ProductAction {
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_CHECKOUT = "checkout";
    public static final String ACTION_CHECKOUT_OPTION = "checkout_option";
    public static final String ACTION_PURCHASE = "purchase";

    private final Map<String, String> fields = new LinkedHashMap<>();

    public ProductAction(String action) {
        fields.put("&pa", action);
    }

    public ProductAction setProductActionList(String list) {
        fields.put("&pal", list);
        return this;
    }

    public ProductAction setCheckoutStep(int step) {
        fields.put("&cos", String.valueOf(step));
        return this;
    }

    public ProductAction setCheckoutOptions(String options) {
        fields.put("&col", options);
        return this;
    }

    public ProductAction setTransactionId(String id) {
        fields.put("&ti", id);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        fields.put("&tr", String.valueOf(revenue));
        return this;
    }

    public ProductAction setTransactionShipping(double shipping) {
        fields.put("&ts", String.valueOf(shipping));
        return this;
    }

    public ProductAction setTransactionCouponCode(String couponCode) {
        fields.put("&tcc", couponCode);
        return this;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<>(fields);
    }
}
