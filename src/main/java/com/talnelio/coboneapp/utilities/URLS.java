/*
 * Collects the service and web addresses the app calls, as public static String fields, some built
 * by joining a base string with a path. A static initialiser runs once, when the class is loaded.
 * If the dealsapp.api system property is set, it rewrites every String field so the three host
 * prefixes become that property's value, sending all requests to one chosen host.
 */
package com.talnelio.coboneapp.utilities;

public class URLS {

    /**
     * With the property set to P, this value becomes P followed by /v1/app/version. The path stays
     * as it is; only the host part is swapped.
     */
    public static String APP_CONFIG_URL = "https://api-app.dealsapp.example/v1/app/version";
    public static String BASE_URL = "https://api-app.dealsapp.example/v1/app/deals/";
    public static String CITIES_URL = "https://api-app.dealsapp.example/v1/cities";
    public static String SIGNUP_URL = "https://api-app.dealsapp.example/v1/person/register";
    public static String SIGNIN_URL = "https://api-app.dealsapp.example/v1/auth/login";
    public static String FORGOT_PASSWORD_URL = "https://api-app.dealsapp.example/v1/person/password/forgot";

    /**
     * Built from BASE_URL during class initialisation, so later changes to BASE_URL do not reach
     * it. It relies on BASE_URL being declared above: a qualified forward reference would read
     * null and give "nullcity/". Its text equals DEAL_LIST_BY_VERTICAL.
     */
    public static String DEAL_LIST_URL = URLS.BASE_URL + "city/";
    public static String CITY_VERTICAL_URL1 = "https://api-app.dealsapp.example/v1/cities/";
    /**
     * Path fragments such as this contain no host prefix, so the property rewrite leaves them
     * unchanged.
     */
    public static String CITY_VERTICAL_URL2 = "/verticals";

    public static String DEAL_SEARCH_URL1 = "https://api-app.dealsapp.example/v1/deals/city/";
    public static String DEAL_SEARCH_URL2 = "/search?";
    public static String PERSONAL_DETAIL_URL = "https://api-app.dealsapp.example/v1/account/personal";
    /**
     * Derived from BASE_URL with a fixed city segment, so it carries that one city rather than the
     * user's.
     */
    public static String ADD_TO_FAVOURITE_URL = URLS.BASE_URL + "city/dubai";
    public static String Facebook_Response_URL = "https://api-app.dealsapp.example/v1/person/connect";
    public static String CART_DETAIL_URL = "https://api-app.dealsapp.example/v1/checkout/cart";
    public static String PURCHASE_URL = "https://api-app.dealsapp.example/v1/checkout/purchase";
    public static String PAYMENT_URL = "https://api-app.dealsapp.example/v1/checkout/payment";
    public static String DEAL_LIST_BY_VERTICAL = "https://api-app.dealsapp.example/v1/app/deals/city/";

    public static String PRIVACY_POLICY_URL = "https://www.dealsapp.example/en/static/plain/privacypolicy";
    public static String PRIVACY_POLICY_URL_AR = "https://www.dealsapp.example/ar/static/plain/privacypolicy";
    public static String ABOUT_US_URL = "https://www.dealsapp.example/en/static/plain/aboutus";
    public static String ABOUT_US_URL_AR = "https://www.dealsapp.example/ar/static/plain/aboutus";
    public static String CONTACT_US_URL = "https://www.dealsapp.example/en/static/plain/contactus";
    public static String CONTACT_US_URL_AR = "https://www.dealsapp.example/ar/static/plain/contactus";
    public static String TERMS_URL = "https://www.dealsapp.example/en/static/plain/terms";
    public static String TERMS_URL_AR = "https://www.dealsapp.example/ar/static/plain/terms";


    public static String ORDERS_URL = "https://api-app.dealsapp.example/v1/account/orders";
    public static String CHECKOUT_ORDER_URL = "https://api-app.dealsapp.example/v1/checkout/order";
    public static String THANKYOU_URL="https://api-app.dealsapp.example/v1/checkout/orders/";
    /**
     * Ends with "?", so the text that follows it is the query string.
     */
    public static String VIEW_VOUCHER_URL="https://www.dealsapp.example/account/viewPDFVoucher.pdf?";
    public static String MYCREDITS_URL="https://api-app.dealsapp.example/v1/account/credits/";
    public static String FAQ_URL = "https://www.dealsapp.example/en/static/plain/faq";
    public static String FAQ_URL_AR = "https://www.dealsapp.example/ar/static/plain/faq";
    public static String SUBSCRIPTION_URL="https://api-app.dealsapp.example/v1/subscription";
    public static String SHAREDEALURL="https://www.dealsapp.example/";
    public static String PASSWORDREMINDERURL="https://api-app.dealsapp.example/v1/person/password/reset";
    public static String CITYBY_SLUG_URL="https://api-app.dealsapp.example/v1/city/";
    public static String FLAG_IMAGE_URL="https://s3-eu-west-1.amazonaws.com/cdn.dealsapp.example/images/cities/";
    public static String ELIGIBLE_FOR_PURCHASE_URL="https://api-app.dealsapp.example/v1/checkout/eligibleForPurchaseDeals?dealIds";
    /**
     * Never assigned here, so it stays null. The instanceof check in the initialiser skips it,
     * since null is never an instance of String.
     */
    public static String CYBERSOURCE_PURCHASE;
    public static String COUNTRIES_URL="https://api-app.dealsapp.example/v1/countries";
    public static String PUSHNOTIFICATION_URL="https://api-app.dealsapp.example/v1/app/push_notification";
    public static String REDEEM_VOUCHER_URL="https://api-app.dealsapp.example/v1/account/merchant/redeem/voucher";
    public static String DOUBLE_SECURE_DECLINE="https://api-app.dealsapp.example/v1/cc/payment/double/secure/decline";
    public static String DOUBLE_SECURE_SUCCESS="https://api-app.dealsapp.example/v1/cc/payment/double/secure/success";
    public static String PAYPAL_SUCCESS="https://api-app.dealsapp.example/v1/paypal/payment/success";
    public static String MANAGE_CREDIT_CARDS="https://api-app.dealsapp.example/v1/account/cards";
    public static String FORT_CC_TOKENIZATION="https://api-app.dealsapp.example/v1/fort/purchase/request";
    public static String FORT_MADA_CC_TOKENIZATION="https://api-app.dealsapp.example/v1/mada/purchase/request";
    public static String CYBERSOURCE_TOKENIZATION="https://api-app.dealsapp.example/v1/niCyber/purchase/request";

    public static String APP_LABELS = "https://api-app.dealsapp.example/v1/app/app_labels";


    public static String ORD_ID= "k8vif92e";

    /**
     * Ends with "purchaseId=", so the value written after it becomes that parameter.
     */
    public static String GENERETED_QRCODE="https://www.dealsapp.example/barcode/generateQRCode?purchaseId=";

    /**
     * When the JVM property dealsapp.api is set (e.g. http://127.0.0.1:PORT), it takes the place of
     * the app's hosts in every URL above.
     */
    static {
        // Read only once, when the class first loads. Setting the property after URLS has been
        // touched has no effect.
        String api = System.getProperty("dealsapp.api");
        if (api != null) {
            // getFields returns only public fields, which here means every field of the class. All
            // of them must stay non-final: field.set on a static final field throws
            // IllegalAccessException.
            for (java.lang.reflect.Field field : URLS.class.getFields()) {
                try {
                    if (field.get(null) instanceof String) {
                        // Three literal replacements applied in turn. A value containing none of
                        // the prefixes comes back unchanged. Derived fields already hold the full
                        // base text by this point, because field initialisers run before this
                        // block, so they are rewritten as well.
                        field.set(null, ((String) field.get(null)).replace("https://api-app.dealsapp.example", api)
                                .replace("https://www.dealsapp.example", api)
                                .replace("https://s3-eu-west-1.amazonaws.com/cdn.dealsapp.example", api));
                    }
                } catch (IllegalAccessException e) {
                    // An exception thrown here surfaces as ExceptionInInitializerError. After that
                    // the class cannot be used in this JVM.
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
