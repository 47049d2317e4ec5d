/*
 * Turns app entities such as users, deals, bundle options, cart items and orders into Ixlera
 * analytics events and hands them to Tracker.send as soon as they are built. The methods keep no
 * state of their own: each reads fields from the entities passed in and may also read the city
 * slug, language or email from ApplicationPreferences through the given Activity. These values go
 * into a TrackerParams bundle, and the event usually carries a label resolved by UDF.getLabelName.
 * Prices, totals and quantities arrive as strings and are parsed inline, so a null or malformed
 * value throws before anything is sent. Nothing in this code requires the methods to be called in
 * a particular order.
 */
package com.talnelio.coboneapp.utilities;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.CartDealEntity;
import com.talnelio.coboneapp.entityclass.DealDetailEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.DetailBundleWithEntity;
import com.talnelio.coboneapp.entityclass.PurchaseOrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.event.model.ai.ProductViewEvent;
import com.ixlera.sdk.event.model.interaction.SearchedEvent;
import com.ixlera.sdk.event.model.interaction.SharedEvent;
import com.ixlera.sdk.event.model.interaction.VisitedScreenEvent;
import com.ixlera.sdk.event.model.model.UnitPrice;
import com.ixlera.sdk.event.model.products.AddedToFavoritesEvent;
import com.ixlera.sdk.event.model.products.cart.AddedToCartEvent;
import com.ixlera.sdk.event.model.products.cart.RemovedFromCartEvent;
import com.ixlera.sdk.event.model.session.LoggedInEvent;
import com.ixlera.sdk.event.model.session.LoggedOutEvent;
import com.ixlera.sdk.event.model.session.RegisteredEvent;

import java.util.Currency;

/**
 * Static helpers that each build a TrackerParams bundle and pass one Ixlera event to
 * Tracker.send. Most of them also attach the stored city slug and the stored language, and the
 * language falls back to "en" when none is stored.
 */
public class IxleraAnalytics {

    /**
     * The params depend on the login method. A case-insensitive match on "facebook", such as
     * "Facebook" or "FACEBOOK", adds the user id under the FBU_ID tag next to the email; any other
     * method sends only the email. loginMethod must be non-null because equalsIgnoreCase is called
     * on it.
     */
    static void setLoggedInEvent(String loginMethod, UserEntity userEntity, Activity activity) {
        // The null starting value never reaches Tracker.send, because both branches below assign a
        // built bundle.
        TrackerParams trackerParams = null;
        if (loginMethod.equalsIgnoreCase("facebook")) {
            trackerParams = new TrackerParams.Builder()
                    .add("email", userEntity.getEmail())
                    .add(Tags.IxleraTags.FBU_ID, userEntity.getId())
                    .build();
        } else {
            trackerParams = new TrackerParams.Builder()
                    .add("email", userEntity.getEmail())
                    .build();
        }

        // The login label is resolved against the Activity, and the event carries whichever bundle
        // the branch above chose.
        Tracker.send(new LoggedInEvent(
                UDF.getLabelName(Tags.IxleraTags.USER_LOGIN, activity), trackerParams));
    }

    /**
     * Registration params mix the user profile (email, name, surname) with the stored city slug
     * and language. The newsletter value is derived from the whole UserEntity by
     * UDF.getNewsLetterValue rather than read from a single field here.
     */
    static void setRegisteredEvent(String registrationMethod, UserEntity userEntity, Activity activity) {
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add("email", userEntity.getEmail())
                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                .add("first_name", userEntity.getName())
                .add("last_name", userEntity.getSurname())
                .add(Tags.IxleraTags.NEWS_LETTER, UDF.getNewsLetterValue(userEntity))
                .build();

        Tracker.send(new RegisteredEvent(
                UDF.getLabelName(Tags.IxleraTags.USER_REGI, activity), trackerParams));
    }

    /**
     * The email comes from stored preferences, not from a user entity. The event therefore carries
     * whatever email is stored at the moment of the call, so this must run before that stored
     * value changes if the logout should be tied to the departing user.
     */
    public static void setLoggedOutEvent(Activity activity) {
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add("email", ApplicationPreferences.getValue(Tags.profile.EMAIL, activity))
                .build();

        Tracker.send(new LoggedOutEvent(UDF.getLabelName(Tags.IxleraTags.USER_LOGOUT, activity), trackerParams));
    }

    /**
     * ITEM_CATEGORY is filled with the deal's city slug, not a category. The price string is
     * parsed to a double; for example "19.50" becomes 19.5. A null price makes parseDouble throw
     * NullPointerException, and a non-numeric one throws NumberFormatException, either way before
     * the event is sent.
     */
    static void setProductViewEvent(DealDetailEntity dealEntity, Activity activity) {
        String dealLabel = "deal-viewed-";
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add(Tags.IxleraTags.ITEM_ID, dealEntity.getId())
                .add(Tags.IxleraTags.ITEM_CATEGORY, dealEntity.getCitySlug())
                .add(Tags.IxleraTags.ITEM_BRAND, dealEntity.getMerchantName())
                .add(Tags.IxleraTags.PRICE, Double.parseDouble(dealEntity.getPrice()))
                .add(Tags.IxleraTags.CURRENCY, dealEntity.getCurrency())

                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .add("slug", dealEntity.getSlug())
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                .add(Tags.IxleraTags.ITEM_NAME, dealEntity.getShortTitle())
                .add("short_desc", dealEntity.getTitle())
                .add(Tags.IxleraTags.IMAGE_URL, dealEntity.getImgUrl())

                .build();

        // Besides the bundle, ProductViewEvent receives the deal id and short title as separate
        // arguments, so those two values appear both in the event fields and in the params.
        Tracker.send(new ProductViewEvent(
                UDF.getLabelName(dealLabel, activity),
                dealEntity.getId(),
                dealEntity.getShortTitle(),
                trackerParams));
    }

    //ixlera deal-added-to-favourite-{slug}: deal add to wishlist
    static void setWishListEvent(DealEntity dealEntity, Activity activity) {
        // For a DealEntity, QUANTITY is fixed at 1 and the image comes from getImage. The price is
        // parsed the same way as in the product view, so an unparsable price stops the event.
        String dealLabel = "deal-added-to-favourite-";
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add(Tags.IxleraTags.ITEM_ID, dealEntity.getId())
                .add(Tags.IxleraTags.ITEM_CATEGORY, dealEntity.getCitySlug())
                .add(Tags.IxleraTags.ITEM_BRAND, dealEntity.getMerchantName())
                .add(Tags.IxleraTags.PRICE, Double.parseDouble(dealEntity.getPrice()))
                .add(Tags.IxleraTags.CURRENCY, dealEntity.getCurrency())
                .add(Tags.IxleraTags.QUANTITY, 1)

                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .add("slug", dealEntity.getSlug())
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                .add(Tags.IxleraTags.ITEM_NAME, dealEntity.getShortTitle())
                .add("short_desc", dealEntity.getTitle())
                .add(Tags.IxleraTags.IMAGE_URL, dealEntity.getImage())

                .build();

        Tracker.send(new AddedToFavoritesEvent(
                UDF.getLabelName(dealLabel, activity), trackerParams));
    }

    //ixlera deal-added-to-favourite-{slug}: deal add to wishlist
    static void setWishListEvent(DealDetailEntity dealEntity, Activity activity) {
        // This is the DealDetailEntity overload. It sends the same keys as the DealEntity version,
        // with QUANTITY fixed at 1 and the image taken from getImage. Only the position of the
        // language entry differs, which does not change the key set.
        String dealLabel = "deal-added-to-favourite-";
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add(Tags.IxleraTags.ITEM_ID, dealEntity.getId())
                .add(Tags.IxleraTags.ITEM_CATEGORY, dealEntity.getCitySlug())
                .add(Tags.IxleraTags.ITEM_BRAND, dealEntity.getMerchantName())
                .add(Tags.IxleraTags.PRICE, Double.parseDouble(dealEntity.getPrice()))
                .add(Tags.IxleraTags.CURRENCY, dealEntity.getCurrency())
                .add(Tags.IxleraTags.QUANTITY, 1)

                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .add("slug", dealEntity.getSlug())
                .add(Tags.IxleraTags.ITEM_NAME, dealEntity.getShortTitle())
                .add("short_desc", dealEntity.getTitle())
                .add(Tags.IxleraTags.IMAGE_URL, dealEntity.getImage())
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))

                .build();

        Tracker.send(new AddedToFavoritesEvent(
                UDF.getLabelName(dealLabel, activity), trackerParams));
    }

    //ixlera deal-added-to-cart-{slug}: deal add to cart
    static void setAddToCartEvent(DealDetailEntity dealEntity, Activity activity) {
        // Price and quantity are each used twice. The bundle gets the price as a double and the
        // raw quantity string, while the event gets the price as a float and the quantity through
        // Integer.parseInt. The currency string must be a valid ISO 4217 code, otherwise
        // Currency.getInstance throws IllegalArgumentException. Unlike the view and favourite
        // events, this one uses the CURRENCY_CODE key.
        String dealLabel = "deal-added-to-cart-";
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add(Tags.IxleraTags.ITEM_ID, dealEntity.getId())
                .add(Tags.IxleraTags.ITEM_CATEGORY, dealEntity.getCitySlug())
                .add(Tags.IxleraTags.ITEM_BRAND, dealEntity.getMerchantName())
                .add(Tags.IxleraTags.PRICE, Double.parseDouble(dealEntity.getPrice()))
                .add(Tags.IxleraTags.CURRENCY_CODE, dealEntity.getCurrency())
                .add(Tags.IxleraTags.QUANTITY, dealEntity.getQuantity())

                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .add("slug", dealEntity.getSlug())
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                .add(Tags.IxleraTags.ITEM_NAME, dealEntity.getShortTitle())
                .add("short_desc", dealEntity.getTitle())
                .add(Tags.IxleraTags.IMAGE_URL, dealEntity.getImgUrl())

                .build();

        // The product identifier is the slug followed by the id in parentheses. For example, slug
        // "spa-day" with id "42" gives "spa-day(42)".
        Tracker.send(new AddedToCartEvent(
                UDF.getLabelName(dealLabel, activity),
                dealEntity.getSlug() + "(" + dealEntity.getId() + ")",
                new UnitPrice(Float.parseFloat(dealEntity.getPrice()), Currency.getInstance(dealEntity.getCurrency())),
                Integer.parseInt(dealEntity.getQuantity()),
                trackerParams));
    }

    //ixlera deal-added-to-cart-{slug}: deal add to cart
    static void setAddToCartEvent(DetailBundleWithEntity bundleEntity, DealDetailEntity dealEntity, Activity activity) {
        // In the bundle overload, the id, price, currency, quantity and slug come from the chosen
        // bundle option. Category, brand, name, description and image still come from the parent
        // deal, so both entities must be non-null.
        String dealLabel = "deal-added-to-cart-";
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add(Tags.IxleraTags.ITEM_ID, bundleEntity.getId())
                .add(Tags.IxleraTags.ITEM_CATEGORY, dealEntity.getCitySlug())
                .add(Tags.IxleraTags.ITEM_BRAND, dealEntity.getMerchantName())
                .add(Tags.IxleraTags.PRICE, Double.parseDouble(bundleEntity.getPrice()))
                .add(Tags.IxleraTags.CURRENCY_CODE, bundleEntity.getCurrency())
                .add(Tags.IxleraTags.QUANTITY, bundleEntity.getQuantity())

                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .add("slug", bundleEntity.getOptionSlug())
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                .add(Tags.IxleraTags.ITEM_NAME, dealEntity.getShortTitle())
                .add("short_desc", dealEntity.getTitle())
                .add(Tags.IxleraTags.IMAGE_URL, dealEntity.getImgUrl())

                .build();

        // Worked example: option slug "two-people", id "7", price "99.0" and quantity "2" produce
        // the identifier "two-people(7)", a UnitPrice of 99.0f in the option's currency, and a
        // quantity of 2.
        Tracker.send(new AddedToCartEvent(
                UDF.getLabelName(dealLabel, activity),
                bundleEntity.getOptionSlug() + "(" + bundleEntity.getId() + ")",
                new UnitPrice(
                        Float.parseFloat(bundleEntity.getPrice()),
                        Currency.getInstance(bundleEntity.getCurrency())),

                Integer.parseInt(bundleEntity.getQuantity()),
                trackerParams));
    }


    //ixlera deal-removed-from-cart-{slug}: deal remove from cart
    public static void setRemoveCartEvent(ShoppingCartItemEntity shoppingCartItemEntity,
                                          CartDealEntity cartDealEntity, Activity activity) {
        // If deal details are available, slug, city slug, option title and image are taken from
        // the CartDealEntity. Otherwise the else branch falls back to the name slug and category
        // slug stored on the cart item and sends no image or option title. shoppingCartItemEntity
        // is dereferenced in both branches, so it must be non-null.
        if (cartDealEntity != null) {
            String dealSlugLabel = "deal-removed-from-cart-";
            // Price, currency and quantity always come from the cart item, not the deal, so the
            // event reports what was actually in the cart.
            TrackerParams trackerParams = new TrackerParams.Builder()
                    .add(Tags.IxleraTags.ITEM_ID, shoppingCartItemEntity.getpId())
                    .add(Tags.IxleraTags.ITEM_NAME, cartDealEntity.getSlug() + "(" + shoppingCartItemEntity.getpId() + ")")
                    .add(Tags.IxleraTags.ITEM_CATEGORY, cartDealEntity.getCitySlug())
                    .add(Tags.IxleraTags.PRICE, Double.parseDouble(shoppingCartItemEntity.getItemPrice()))
                    .add(Tags.IxleraTags.CURRENCY_CODE, shoppingCartItemEntity.getItemCurrency())
                    .add(Tags.IxleraTags.QUANTITY, shoppingCartItemEntity.getItemQuantity())

                    .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                    .add("slug", cartDealEntity.getSlug())
                    .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                    .add(Tags.IxleraTags.ITEM_NAME, cartDealEntity.getOptionTitle())
                    .add(Tags.IxleraTags.IMAGE_URL, cartDealEntity.getImage())
                    .build();

            // The identifier is built as deal slug plus cart product id, for example
            // "spa-day(42)". The price is parsed to a float for UnitPrice and the quantity to an
            // int, and either can throw on a malformed string.
            Tracker.send(new RemovedFromCartEvent(
                    UDF.getLabelName(dealSlugLabel, activity),
                    cartDealEntity.getSlug() + "(" + shoppingCartItemEntity.getpId() + ")",
                    new UnitPrice(Float.parseFloat(shoppingCartItemEntity.getItemPrice()),
                            Currency.getInstance(shoppingCartItemEntity.getItemCurrency())),
                    Integer.parseInt(shoppingCartItemEntity.getItemQuantity()),
                    trackerParams));
        } else {
            // In the fallback path only the cart item's own slug fields are used, so the bundle
            // here carries fewer keys than in the branch above.
            String dealSlugLabel = "deal-removed-from-cart-";
            TrackerParams trackerParams = new TrackerParams.Builder()
                    .add(Tags.IxleraTags.ITEM_ID, shoppingCartItemEntity.getpId())
                    .add(Tags.IxleraTags.ITEM_NAME, shoppingCartItemEntity.getItemNameSlug() + "(" + shoppingCartItemEntity.getpId() + ")")
                    .add(Tags.IxleraTags.ITEM_CATEGORY, shoppingCartItemEntity.getItemCatSlug())
                    .add(Tags.IxleraTags.PRICE, Double.parseDouble(shoppingCartItemEntity.getItemPrice()))
                    .add(Tags.IxleraTags.CURRENCY_CODE, shoppingCartItemEntity.getItemCurrency())
                    .add(Tags.IxleraTags.QUANTITY, shoppingCartItemEntity.getItemQuantity())

                    .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                    .add("slug", shoppingCartItemEntity.getItemNameSlug())
                    .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                    .build();

            // The identifier keeps the same slug(id) shape but uses the item's name slug, so both
            // branches report comparable identifiers.
            Tracker.send(new RemovedFromCartEvent(
                    UDF.getLabelName(dealSlugLabel, activity),
                    shoppingCartItemEntity.getItemNameSlug() + "(" + shoppingCartItemEntity.getpId() + ")",
                    new UnitPrice(Float.parseFloat(shoppingCartItemEntity.getItemPrice()),
                            Currency.getInstance(shoppingCartItemEntity.getItemCurrency())),
                    Integer.parseInt(shoppingCartItemEntity.getItemQuantity()),
                    trackerParams));
        }
    }

    //ixlera share-{slug}: deal share
    static void setSharedEvent(DealDetailEntity dealEntity, Activity activity) {
        // A share carries no price. It sets the content type to the DEAL tag and sends the item
        // name as slug(id), along with the stored city and language.
        String dealLabel = "share-";
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add(Tags.IxleraTags.CONTENT_TYPE, Tags.IxleraTags.DEAL)
                .add(Tags.IxleraTags.ITEM_ID, dealEntity.getId())
                .add(Tags.IxleraTags.ITEM_NAME, dealEntity.getSlug() + "(" + dealEntity.getId() + ")")

                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .add("slug", dealEntity.getSlug())
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))

                .build();

        Tracker.send(new SharedEvent(UDF.getLabelName(dealLabel, activity), trackerParams));
    }

    //ixlera search-{slug}: deal search
    static void setSearchEvent(String searchText, Activity activity) {
        // Search params hold only the raw keyword and the stored city. Unlike most events here, no
        // language entry is added.
        String dealLabel = "search-";
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add("searched_keyword", searchText)
                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .build();

        Tracker.send(new SearchedEvent(UDF.getLabelName(dealLabel, activity), trackerParams));
    }

    static void setViewDealListEvent(DealEntity dealEntity, String screenName, int position) {
    }

    /**
     * The event name is the BEGIN_CHECKOUT tag, while the label is the CHECKOUT tag resolved by
     * getLabelName. The total payable string is parsed to a double; for example "250.75" becomes
     * 250.75, and a malformed total throws before sending.
     */
    static void setBeginCheckoutEvent(PurchaseOrderEntity purchaseOrderEntity, Activity activity) {
        String dealLabel = Tags.IxleraTags.CHECKOUT;
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add(Tags.IxleraTags.TRANSACTION_ID, purchaseOrderEntity.getId())
                .add(Tags.IxleraTags.CURRENCY, purchaseOrderEntity.getOrderCurrency())
                .add(Tags.IxleraTags.VALUE, Double.parseDouble(purchaseOrderEntity.getTotalPayable()))

                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                .build();

        Tracker.send(new CustomEvent(Tags.IxleraTags.BEGIN_CHECKOUT, UDF.getLabelName(dealLabel, activity), trackerParams));
    }

    /**
     * shippingAmount is added as the boxed Double it arrives as, without any parsing. The value
     * under the COUPON tag is whatever getIsCod returns, and the total payable is parsed as in the
     * checkout event.
     */
    static void setEpurchaseEvent(PurchaseOrderEntity purchaseOrderEntity, Double shippingAmount, Activity activity) {
        String dealLabel = Tags.IxleraTags.PURCHASE;
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add(Tags.IxleraTags.TRANSACTION_ID, purchaseOrderEntity.getId())
                .add(Tags.IxleraTags.CURRENCY, purchaseOrderEntity.getOrderCurrency())
                .add(Tags.IxleraTags.SHIPPING, shippingAmount)
                .add(Tags.IxleraTags.COUPON, purchaseOrderEntity.getIsCod())
                .add(Tags.IxleraTags.VALUE, Double.parseDouble(purchaseOrderEntity.getTotalPayable()))

                .add("city", ApplicationPreferences.getValue((Tags.profile.CITY_SLUG), activity))
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                .build();

        Tracker.send(new CustomEvent(Tags.IxleraTags.ECOMMERCE_PURCHASE, UDF.getLabelName(dealLabel, activity), trackerParams));
    }

    public static void setHitTimerEvent(String screenName, String duration) {
        //nothing
    }

    /**
     * No Activity is needed here, so no stored city or language is attached. The screen name
     * serves as the event name and is also repeated under AUTO_TRACK_VALUE.
     */
    static void setScreenTrackingEvent(String screenName) {
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add(Tags.IxleraTags.AUTO_TRACK_VALUE, screenName)
                .build();

        Tracker.send(new VisitedScreenEvent(screenName, trackerParams));
    }

    /**
     * The event carries only city and language. Its name is the literal "add.payment.info", and
     * its label is resolved from the "add-payment-info-" prefix.
     */
    static void setAddPaymentEvent(Activity activity) {
        String dealLabel = "add-payment-info-";
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                .build();
        Tracker.send(new CustomEvent("add.payment.info", UDF.getLabelName(dealLabel, activity), trackerParams));
    }

    /**
     * CustomEvent receives the same resolved VERTICAL_VIEWED label for both its name and its
     * label, which is why getLabelName is called twice with identical arguments.
     */
    public static void setVerticalViewedEvent(String verticalSlug, Activity activity) {
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .add("slug", verticalSlug)
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                .build();
        Tracker.send(new CustomEvent(
                UDF.getLabelName(Tags.IxleraTags.VERTICAL_VIEWED, activity),
                UDF.getLabelName(Tags.IxleraTags.VERTICAL_VIEWED, activity), trackerParams));
    }

    /**
     * Parameter names and keys do not line up one to one. categorySlug is sent under "filter_slug"
     * and subCategorySlug under "category_slug", while verticalSlug keeps its own name.
     */
    public static void setFilterViewedEvent(String categorySlug, String subCategorySlug, String verticalSlug, Activity activity) {

        TrackerParams trackerParams = new TrackerParams.Builder()
                .add("city", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity))
                .add("language", ApplicationPreferences.getValue(Tags.profile.LANG, "en", activity))
                .add("filter_slug", categorySlug)
                .add("category_slug", subCategorySlug)
                .add("vertical_slug", verticalSlug)
                .build();

        Tracker.send(new CustomEvent(
                UDF.getLabelName(Tags.IxleraTags.FLITER_VIEWED, activity),
                UDF.getLabelName(Tags.IxleraTags.FLITER_VIEWED, activity), trackerParams));
    }

    /**
     * City and language arrive as arguments rather than being read from preferences, so this can
     * run without an Activity. The app_visit tag is used unchanged as both the event name and the
     * label, without going through getLabelName.
     */
    public static void setIxleraAppVisitEvent(String lastCity, String lastLang) {
        TrackerParams trackerParams = new TrackerParams.Builder()
                .add(Tags.IxleraTags.last_city, lastCity)
                .add(Tags.IxleraTags.last_language, lastLang)
                .build();

        Tracker.send(new CustomEvent(
                Tags.IxleraTags.app_visit, Tags.IxleraTags.app_visit, trackerParams));
    }
}
