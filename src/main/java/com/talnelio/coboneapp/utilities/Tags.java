/*
 * Holds the fixed strings the app uses as analytics event names, parameter keys, screen and action
 * labels, and profile and preference keys, grouped by use into nested classes. No methods are
 * declared: every group is a holder of public static String fields that other code reads directly.
 * Most groups are not final, so their values are set when the class loads and any code may
 * reassign them. The few final groups are compile-time constants, which the compiler copies into
 * every class that reads them.
 */
package com.talnelio.coboneapp.utilities;

/**
 * Every member is static, so no instance is needed. The outer class itself holds only one field;
 * everything else sits in the nested groups.
 */
public class Tags {

    /**
     * Not final, so this is not a compile-time constant and cannot be a switch case label. Each
     * read returns whatever value the field holds at that moment.
     */
    public static String SOURCETAG = "androidPhone";





    /**
     * Event names and parameter keys, declared in alternating final and non-final groups. Whether
     * a name is a compile-time constant depends only on the group it sits in, not on what it
     * means. The values use several spellings: dotted names such as view.item.list, names ending
     * in a hyphen such as filter-viewed-, underscored keys such as item_name, and a few with
     * spaces or mixed case such as hit timer, User_info and currencyCode. A consumer matching on
     * these must use the exact text.
     */
    public static final class IxleraTags {
        /**
         * CURRENCY holds the same text as profile.CURRENCY, and USER_ID the same as
         * profile.USER_ID. CURRENCY and CURRENCY_CODE differ ("currency" against "currencyCode"),
         * so they are separate keys.
         */
        public static String
                VIEW_ITEM_LIST = "view.item.list",
                VIEW_VERTICAL_ITEM_LIST = "view.vertical.item.list",
                VIEW_FILTER_ITEM_LIST = "view.filter.item.list",
                VIEW_SEARCH_RESULTS = "view.search.results",
                FLITER_VIEWED = "filter-viewed-",
                SEARCH_RESULTS = "search-results",
                VERTICAL_VIEWED = "vertical-viewed-",
                APP_CITY = "app_city",
                APP_LANGUAGE = "app_language",
                ARABIC = "Selected Arabic",
                ENGLISH = "Selected English",
        USER_LOGIN = "user-logged-in-",
                QUANTITY = "prod_quantity",
                IXLERA_SIGN_KEY = "ixlera_sign_key",
                IS_APP_VISIT_CAllED = "is_app_visit_called",
                APP_OPEN = "app_open",
                AUTO_TRACK_VALUE = "autotrackValue",
        USER_LOGOUT = "user-logged-out-",
                USER_REGI = "user-registered-",
                BEGIN_CHECKOUT = "begin.checkout",
                SELECT_CONTENT = "select.content",
                CAMPAIGN_DETAILS = "campaign.details",
                DEAL = "deal",
                CHECKOUT = "checkout-",
                PURCHASE = "purchase-",
                COUPON = "coupon",
                SHIPPING = "shipping",
                ITEM_NAME = "item_name",
                ITEM_ID = "item_id",
                PRICE = "price",
                ITEM_BRAND = "item_brand",
                ITEM_CATEGORY = "item_category",
                ITEM_LIST_NAME = "item_list_name",
                INDEX = "index",
                CURRENCY = "currency",
                CURRENCY_CODE = "currencyCode",
                IMAGE_URL = "img_url",
                VALUE = "value",
                TRANSACTION_ID = "transaction_id",
                HIT_TIMER = "hit timer",
                NEWS_LETTER = "newsletter_agreement_app",
                USER_PROPERTY = "user.property",
                USER_INFO = "User_info",
                USER_ID = "user_id";
        /**
         * Final and initialised with a literal, so this is a compile-time constant inlined into
         * the classes that read it. A class compiled against an older value keeps that old text
         * until it is recompiled. The same holds for the final groups below.
         */
        public static final String
                VISITED_SCREEN = "visited_screen";
        /**
         * Non-final like the first group, so these are read at run time and can be reassigned.
         */
        public static String
                AVERAGE_ACTIVITY_TIME = "average activity time",
                FBU_ID = "fbu_id",
                LOGIN_ID = "login_id";
        /**
         * PAYMENT_INFO ends in a hyphen and ADD_PAYMENT_INFO is dotted, so the two spellings are
         * distinct strings.
         */
        public static final String
                PAYMENT_INFO = "add-payment-info-",
                ADD_PAYMENT_INFO = "add.payment.info";
        /**
         * Non-final group; ITEM_LIST uses an underscore, unlike the dotted view.item.list name
         * above.
         */
        public static String
                ECOMMERCE_PURCHASE = "ecommerce.purchase",
                ITEM_LIST = "item_list",
                CONTENT_TYPE = "content_type";
        /**
         * LANGUAGE and CITY hold the same text as last_language and last_city further down.
         * Comparing them with equals therefore gives true, even though one pair is final and the
         * other is not.
         */
        public static final String
                ADDED_TO_CART = "deal-added-to-cart-",
                LANGUAGE = "language",
                CITY = "city",
                SCREEN_NAME = "screen.name";
        /**
         * Plain "logout", unlike USER_LOGOUT, which ends in a hyphen; the two are different
         * strings.
         */
        public static String
        LOGOUT = "logout";
        /**
         * Final group of names and keys, all compile-time constants. Several of them (SEARCHED,
         * VIEW_PRODUCT, ADDED_TO_FAVORITE, REMOVED_FROM_CART, SHARED_PRODUCT) end in a hyphen.
         * NAME and EMAIL carry the same text as profile.NAME and profile.EMAIL.
         */
        public static final String SEARCHED = "search-",
                SEARCHED_KEYWORD = "searched_keyword", VIEW_PRODUCT = "deal-viewed-",
                ADDED_TO_FAVORITE = "deal-added-to-favourite-",
                FILTER_SELECTION = "filter.selection",
                VERTICAL_SELECTION = "vertical.selection",
                FLITER_SLUG = "filter_slug",
                VERTICAL_SLUG = "vertical_slug",
                CATEGORY_SLUG = "category_slug",
                REMOVED_FROM_CART = "deal-removed-from-cart-",
                FIRST_NAME = "first_name",
                LAST_NAME = "last_name",
                EMAIL = "email",
                NAME = "name",
                SLUG = "slug",
                SHORT_DESC = "short_desc",
                SHARED_PRODUCT = "share-";
        /**
         * Lowercase field names, non-final. last_language and last_city repeat the text of
         * LANGUAGE and CITY, so code using either name gets an equal string.
         */
        public static String
                VERTICAL = "vertical",
                app_visit = "AppVisit",
                last_language = "language",
                last_city = "city",

                FILTER = "filter";

    }

    /**
     * Category labels written as readable phrases with spaces. Only the city-change entry is split
     * into EN and AR forms; the other labels have a single form.
     */
    public static final class appCatagory {
        /**
         * Non-final, so each label can be reassigned at run time. Consumers that compare labels
         * must match the exact text, including capitals and spaces.
         */
        public static String SEARCH_DEAL = "Search"
                , SAVED_REMOVED = "Removed from Saved"
                , DEAL_SAVED = "Deal Saved"
                , ADD_TO_CART = "Add to Cart"
                , PROMO_CODE = "Promo Code Applied"
                , ORDER_PLACED = "Order Placed"
                , PAYMENT_CONFIRMED = "Payment Confirmed"
                , VIEW_VOUCHER = "View Voucer"
                , VIEW_QR_CODE = "View QR Code"
                , ORDER_CONFIRMED = "Order Confirmed"
                , CITY_CHANGED_EN = "City Changed EN"
                , CITY_CHANGED_AR = "City Changed AR"
                , LANGUAGE_CHANGED = "Language Changed"
                , SHARED = "Deal Shared";
    }

    /**
     * Action labels that come almost entirely in pairs differing only by a trailing " EN" or "
     * AR". Adding an action means adding both forms.
     */
    public static final class appAction {
        /**
         * ENGLISH and ARABIC carry the same text as IxleraTags.ENGLISH and IxleraTags.ARABIC,
         * and they have no EN/AR pair.
         */
        public static String SAVED_REMOVED_EN = "Deal Removed from Saved EN"
                , SAVED_REMOVED_AR = "Deal Removed from Saved AR"
                , DEAL_SAVED_EN = "Deal Saved EN"
                , DEAL_SAVED_AR = "Deal Saved AR"
                , SEARCH_DEAL_EN = "Search Deal EN"
                , SEARCH_DEAL_AR = "Search Deal AR"
                , DEAL_ADD_TO_CART_EN = "Deal added to cart EN"
                , DEAL_ADD_TO_CART_AR = "Deal added to cart AR"
                , PROMO_CODE_EN = "Promo Code Applied EN"
                , PROMO_CODE_AR = "Promo Code Applied AR"
                , ORDER_PLACED_EN = "Order Placed EN"
                , ORDER_PLACED_AR = "Order Placed AR"
                , CASHU_EN = "CashU EN"
                , CASHU_AR = "CashU AR"
                , CREDIT_CARD_EN = "Credit Card EN"
                , CREDIT_CARD_AR = "Credit Card AR"
                , CASH_ON_DELIVERY_EN = "Cash On Delivery EN"
                , CASH_ON_DELIVERY_AR = "Cash On Delivery AR"
                , ONECARD_EN = "oneCard EN"
                , ONECARD_AR = "oneCard AR"
                , PAYATHOME_EN = "PayatHome EN"
                , PAYATHOME_AR = "PayatHome AR"
                , STORE_CREDIT_EN = "Store Credit EN"
                , STORE_CREDIT_AR = "Store Credit AR"
                , PAYPAL_EN = "PayPal EN"
                , PAYPAL_AR = "PayPal AR"
                , UAE_EXCHANGE_EN = "UAE Exchange EN"
                , UAE_EXCHANGE_AR = "UAE Exchange AR"
                , VOUCHER_VIEWED_EN = "Voucher Viewed EN"
                , VOUCHER_VIEWED_AR = "Voucher Viewed AR"
                , PROMO_DISCOUNT_EN = "Promo Discount EN"
                , PROMO_DISCOUNT_AR = "Promo Discount AR"
                , QR_CODE_VIEWED_EN = "QR Code Viewed EN"
                , QR_CODE_VIEWED_AR = "QR Code Viewed AR"
                , ENGLISH = "Selected English"
                , PAYMENT_CONFIRMED_EN = "Payment Confirmed EN"
                , PAYMENT_CONFIRMED_AR = "Payment Confirmed AR"
                , DEAL_SHARED_EN = "Deal Shared EN"
                , DEAL_SHARED_AR = "Deal Shared AR"
                , ARABIC = "Selected Arabic";
    }

    /**
     * Screen labels, each screen named twice: once ending in " EN" and once in " AR".
     */
    public static final class trackScreen {
        /**
         * The EN block comes first and the AR block after it. The sign-in-with pair is listed
         * together inside the EN block, and its two labels have two spaces before the suffix, so
         * matching them needs that exact spacing. When adding a screen, add one label to each
         * block.
         */
        public static String SIGN_UP_SCREEN_EN = "Sign Up Screen EN"
                , SIGN_IN_SCREEN_EN = "Sign In Screen EN"
                , SIGN_IN_WITH_FACEBOOK_EN = "Sign In with Facebook  EN"
                , SIGN_IN_WITH_FACEBOOK_AR = "Sign In with Facebook  AR"
                , FORGOT_PASSWORD_SCREEN_EN = "Forgot Password Screen EN"
                , DEAL_LIST_SCREEN_EN = "Deal List Screen EN"
                , SEARCH_SCREEN_EN = "Search Screen EN"
                , DETAIL_SCREEN_EN = "Deal Detail Screen EN"
                , SHOPPING_CART_SCREEN_EN = "Shopping Cart Screen EN"
                , TOUR_THE_APP_SCREEN_EN = "Tour The App Screen EN"
                , PAYMENT_SCREEN_EN = "Payment Screen EN"
                , CASHU_SCREEN_EN = "CashU Screen EN"
                , CHOOSE_YOUR_OPTION_SCREEN_EN = "Choose Your Option Screen EN"
                , CREDIT_CARD_SCREEN_EN = "Credit Card Screen EN"
                , CASH_ON_DELIVERY_SCREEN_EN = "Cash On Delivery Screen EN"
                , UAE_EXCHANGE_SCREEN_EN = "UAE Exchange Screen EN"
                , ONE_CARD_SCREEN_EN = "One Card Screen EN"
                , PAYAT_HOME_SCREEN_EN = "Payat Home Screen EN"
                , PROMO_DISCOUNT_SCREEN_EN = "Promo Discount Screen EN"
                , STORED_CREDIT_SCREEN_EN = "Stored Credit Screen EN"
                , PAY_PAL_SCREEN_EN = "Pay Pal Screen EN"
                , THANK_YOU_SCREEN_EN = "Thank You Screen EN"
                , MY_ORDERS_SCREEN_EN = "My Orders Screen EN"
                , SAVED_DEAL_LIST_SCREEN_EN = "Saved Deal List Screen EN"
                , VIEW_THE_VOUCHER_SCREEN_EN = "View The Voucher Screen EN"
                , PROFILE_SCREEN_EN = "Profile Screen EN"
                , CHANGE_PASSWORD_SCREEN_EN = "Change Password Screen EN"
                , SETTINGS_SCREEN_EN = "Settings Screen EN"
                , LANGUAGE_SELECTION_SCREEN_EN = "Language Selection Screen EN"
                , MY_CREDIT_SCREEN_EN = "My Credit Screen EN"
                , HELP_SCREEN_EN = "Help Screen EN"
                , ABOUT_US_SCREEN_EN = "About Us Screen EN"
                , SPLASH_SCREEN_EN = "Splash Screen EN"
                , CONTACT_US_SCREEN_EN = "Contact Us Screen EN"
                , PRIVACY_POLICY_SCREEN_EN = "Privacy Policy Screen EN"
                , TERMS_N_CONDITIONS_SCREE_EN = "Terms & Conditions Screen EN"
                , MANAGE_CARD_SCREEN_EN = "Manage Card Screen EN"
                , PASSWORD_REMINDER_SCREEN_EN = "Password Reminder Screen EN"

                , SIGN_UP_SCREEN_AR = "Sign Up Screen AR"
                , SIGN_IN_SCREEN_AR = "Sign In Screen AR"
                , FORGOT_PASSWORD_SCREEN_AR = "Forgot Password Screen AR"
                , DEAL_LIST_SCREEN_AR = "Deal List Screen AR"
                , SEARCH_SCREEN_AR = "Search Screen AR"
                , DETAIL_SCREEN_AR = "Deal Detail Screen AR"
                , SHOPPING_CART_SCREEN_AR = "Shopping Cart Screen AR"
                , TOUR_THE_APP_SCREEN_AR = "Tour The App Screen AR"
                , PAYMENT_SCREEN_AR = "Payment Screen AR"
                , CASHU_SCREEN_AR = "CashU Screen AR"
                , CHOOSE_YOUR_OPTION_SCREEN_AR = "Choose Your Option Screen AR"
                , CREDIT_CARD_SCREEN_AR = "Credit Card Screen AR"
                , CASH_ON_DELIVERY_SCREEN_AR = "Cash On Delivery Screen AR"
                , UAE_EXCHANGE_SCREEN_AR = "UAE Exchange Screen AR"
                , ONE_CARD_SCREEN_AR = "One Card Screen AR"
                , PAYAT_HOME_SCREEN_AR = "Payat Home Screen AR"
                , PROMO_DISCOUNT_SCREEN_AR = "Promo Discount Screen AR"
                , STORED_CREDIT_SCREEN_AR = "Stored Credit Screen AR"
                , PAY_PAL_SCREEN_AR = "Pay Pal Screen AR"
                , THANK_YOU_SCREEN_AR = "Thank You Screen AR"
                , MY_ORDERS_SCREEN_AR = "My Orders Screen AR"
                , SAVED_DEAL_LIST_SCREEN_AR = "Saved Deal List Screen AR"
                , VIEW_THE_VOUCHER_SCREEN_AR = "View The Voucher Screen AR"
                , PROFILE_SCREEN_AR = "Profile Screen AR"
                , CHANGE_PASSWORD_SCREEN_AR = "Change Password Screen AR"
                , SETTINGS_SCREEN_AR = "Settings Screen AR"
                , LANGUAGE_SELECTION_SCREEN_AR = "Language Selection Screen AR"
                , MY_CREDIT_SCREEN_AR = "My Credit Screen AR"
                , HELP_SCREEN_AR = "Help Screen AR"
                , ABOUT_US_SCREEN_AR = "About Us Screen AR"
                , SPLASH_SCREEN_AR = "Splash Screen AR"
                , CONTACT_US_SCREEN_AR = "Contact Us Screen AR"
                , PRIVACY_POLICY_SCREEN_AR = "Privacy Policy Screen AR"
                , TERMS_N_CONDITIONS_SCREE_AR = "Terms & Conditions Screen AR"
                , MANAGE_CARD_SCREEN_AR = "Manage Card Screen AR"
                , PASSWORD_REMINDER_SCREEN_AR = "Password Reminder Screen AR";
    }

    /**
     * Profile field keys, all in a single non-final declaration.
     */
    public static final class profile {
        /**
         * PROFILE_CITY and PROFILE_CITY_SLUG hold identical text, as do PROFILE_COUNTRY and
         * PROFILE_COUNTRY_SLUG. A map or store keyed by these strings therefore treats each pair
         * as one entry. CITY_SLUG ("city_slug") is a separate key from PROFILE_CITY_SLUG.
         */
        public static String BACKSKIP = "backskip", USERNAME = "username", PASSWORD = "password",
                USERNAMEEMAIL = "usernameemail", REGISTRATIONFLAG = "registrationflag", REGISTRATIONID = "registrationid",
                SIGNINSTATUS = "signInStatus", SIGNINSTATUSFACEBOOK = "signInStatusfacebook",
                NAME = "name", SURNAME = "surname", GENDER = "gender", DOB = "dob", EMAIL = "email", CONTACTNUMBER = "contactnumber",
                LANG = "lang", COUNTRY = "country", FB_RES_USERNAME = "fb_res_username",
                FB_RES_ACCESS_TOKEN = "fb_res_access_token", cityPOS = "citypos",
                CONTACTIMAGEURI = "contactimageuri", CURRENCY = "currency", PROFILECOMPLETE = "profilecomplete",
                ORDERSHA = "order_sha", DOACTION = "doAction", PURCHASEORDERID = "purchaseorder_id",
                PUSHNOTIFICATIONID = "pushnotificationid", SIGNUPSKIP = "signupskip", USER_ID = "user_id",
                ADDRESS = "address", LANDMARK = "landmark", POBOX = "pobox", CITY_NAME = "city_name", CITY_ID = "city_id",
                COUNTRYPOSITION = "countryposition", COUNTRYCODE = "countrycode", COUNTRYSLUG = "countryslug",
                CITY_SLUG = "city_slug", ACCESS_TOKEN = "access_token", VAT_STATEMENT = "vat_statement",
                IS_SUPPORT_ARABIC = "is_support_arabic", CURRENT_LATITUDE = "current_logitude", CURRENT_LONGITUDE = "current_longitude",
                PROFILE_CONTACT_NUMBER="contact_number",PROFILE_CITY="profile_city_slug",PROFILE_CITY_POSITION="profile_city_position"
                ,PROFILE_CITY_SLUG="profile_city_slug",PROFILE_COUNTRY="profile_country_slug",PROFILE_COUNTRY_POSITION="profile_country_position"
                ,PROFILE_COUNTRY_SLUG="profile_country_slug",PROFILE_LANGUAGE="profile_language";
    }

    /**
     * Preference keys, grouped apart from the profile keys.
     */
    public static final class preferences {
        /**
         * Every value in this group is a distinct string, so no two of these keys collide with
         * each other.
         */
        public static String SPLASH_COUNT = "splash_count",
                REGID = "reg_id",
                PUSHNOTIFICATIONSTATUS="pushnotificationstatus",
                PRODUCTLISTNAME="productlistname",
                CITYLIST = "city_list", WALK_THROUGH_SKIP = "walk_through_skip",
                APP_RATE_STATUS = "app-rate_status",
                PUSHIO_DEALID="pushio_dealid",
                CHANNELID="channelid",
                APP_RATE_DIALOG_SHOWN = "app_rate_dialog_shown",
                APP_LAUNCH_COUNT = "app_launch_count",
                FIRST_LAUNCH  = "first_launch";

    }
}
