/*
 * Fetches one deal's detail JSON from the server and maps it into a DealDetailEntity with nested
 * category, merchant, scaled-image, time-left, bundle, location and venue objects, plus any error
 * list. parseDetailResponse is the only method. It builds the request URL from the given deal's id
 * and the app language and reads the response through UDF. It then walks the "deal" object and the
 * top-level "errors" array. Every piece it builds is also written to static fields, so those
 * fields are shared by all callers and overwritten on each call. A value is copied only when its
 * key passes the presence check, so absent keys leave the entity's defaults in place.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.util.Log;

import com.talnelio.coboneapp.entityclass.DealCategoryEntity;
import com.talnelio.coboneapp.entityclass.DealDetailEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.DealLocationEntity;
import com.talnelio.coboneapp.entityclass.DealScaledImagesEntity;
import com.talnelio.coboneapp.entityclass.DealTimeLeftEntity;
import com.talnelio.coboneapp.entityclass.DetailBundleWithEntity;
import com.talnelio.coboneapp.entityclass.DetailMerchantEntity;
import com.talnelio.coboneapp.entityclass.DetailVenuesEntity;
import com.talnelio.coboneapp.entityclass.ErrorEntity;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the class is used without instances. One call's results stay in
 * class-level fields until the next call replaces them.
 */
public class DealByIDParser {

    /**
     * Holds the result of the most recent call. It is null after a call that receives no response.
     */
    static DealDetailEntity dealDetailEntity;
    /**
     * These hold the nested object built most recently. Each block or loop pass creates a new
     * instance, assigns it here, fills it and then attaches it to the detail entity.
     */
    static ErrorEntity errorEntity;
    static DealScaledImagesEntity dealScaledImagesEntity;
    static DetailBundleWithEntity detailBundleWithEntity;
    static DealCategoryEntity dealCategoryEntity;
    static DealTimeLeftEntity dealTimeLeftEntity;
    static DetailMerchantEntity detailMerchantEntity;
    static DealLocationEntity dealLocationEntity;
    static DetailVenuesEntity detailVenuesEntity;

    /**
     * Stays null until a response with an "errors" array is parsed, and gets a new list on each
     * such response. A response without that key leaves the previous list here, but that list is
     * not attached to the new entity.
     */
    static ArrayList<ErrorEntity> alErrorEntities;
    /**
     * These start as empty lists and get fresh lists only when the matching array key appears. The
     * returned entity therefore never receives a list from an earlier call, though the static
     * field may still point to one.
     */
    static ArrayList<DetailBundleWithEntity> alDetailBundleWithArray = new ArrayList<DetailBundleWithEntity>();
    static ArrayList<DealLocationEntity> alDealLocationArray = new ArrayList<DealLocationEntity>();
    static ArrayList<DetailVenuesEntity> alDetailVenuesArray = new ArrayList<DetailVenuesEntity>();
    static ArrayList<DetailVenuesEntity> alDetailSortedVenuesArray = new ArrayList<DetailVenuesEntity>();

    /**
     * These are JSON key names read from the response. Several constants share the same text, such
     * as "id" or "slug", because the same key is read inside different nested objects. REQ_LANG is
     * the query parameter name used to build the request URL.
     */
    static String REQ_ID = "id";
    static String REQ_LANG = "lang";
    static String DEVELOPERMESSAGE = "developerMessage";
    static String DEAL = "deal";
    static String ERRORCODE = "errorCode";
    static String ERRORS = "errors";
    static String ACTIVE = "active";
    static String USERMESSAGE = "userMessage";
    static String MOREINFO = "moreInfo";
    static String BUNDLEDWITH = "bundledWith";
    static String BUNDLEDWITH_ID = "id";
    static String BUNDLEDWITH_SIDETITLE = "sideTitle";
    static String BUNDLEDWITH_PRICE = "price";
    static String BUNDLEDWITH_CURRENCY = "currency";
    static String BUNDLEDWITH_DISCOUNT = "discount";
    static String BUNDLEDWITH_SOLDOUT = "soldOut";
    static String BUNDLEDWITH_OLDPRICE = "oldPrice";
    static String BUNDLEDWITH_MAXVOUCHERSCUSTOMER = "maxVouchersCustomer";
    static String BUNDLEDWITH_MINVOUCHERS = "minVouchers";
    static String BUNDLEDWITH_ISDISCOUNTVISIBLE = "isDiscountVisible";
    static String OPTION_SLUG = "slug";

    static String CATEGORY = "category";
    static String CATE_SLUG = "slug";
    static String CITYSLUG = "citySlug";
    static String CLAIMDAYS = "claimDays";
    static String CLAIMENDDATE = "claimEndDate";
    static String CLAIMSTARTDATE = "claimStartDate";
    static String CLEANIMGURL = "cleanImgUrl";
    static String CONDITIONS = "conditions";
    static String ENDDATE = "endDate";
    static String CURRENCY = "currency";
    static String DISCOUNT = "discount";
    static String DEALPRIORITY = "dealPriority";
    static String HASEXTERNALVOUCHERCODES = "hasExternalVoucherCodes";
    static String HIDECOUNTER = "hideCounter";
    static String HIDETIMER = "hideTimer";
    static String HIDEVALIDITY = "hideValidity";
    static String HIGHLIGHTS = "highlights";
    static String ID = "id";
    static String IMAGE = "image";
    static String IMAGES = "images";
    static String IMGURL = "imgUrl";
    static String ISBUNDLE = "isBundle";
    static String ISDEALBUNDLEMAIN = "isDealBundleMain";
    static String ISDISCOUNTVISIBLE = "isDiscountVisible";
    static String ISENDINGSOON = "isEndingSoon";
    static String ISLOCATIONSPECIFIC = "isLocationSpecific";
    static String ISNEWARRIVAL = "isNewArrival";
    static String ISTOPSELLER = "isTopSeller";
    static String LOCATIONS = "locations";
    static String LOCATIONS_SLUG = "slug";
    static String LOCATIONS_TITLE = "title";
    static String LONGDESCRIPTION = "longDescription";
    static String MAXVOUCHERSCUSTOMER = "maxVouchersCustomer";
    static String MINVOUCHERS = "minVouchers";
    static String MERCHANT = "merchant";
    static String MERCHANT_NAME = "name";
    static String MERCHANT_URL = "url";
    static String MERCHANTNAME = "merchantName";
    static String OLDPRICE = "oldPrice";
    static String PRICE = "price";
    static String SCALEDIMAGES = "scaledImages";
    /**
     * Keys of the scaledImages object. Each names an image size and is copied through the matching
     * DealScaledImagesEntity setter.
     */
    static String IM336X170 = "336x170";
    static String IM220X265 = "220x265";
    static String IM190X127 = "190x127";
    static String IM95X63 = "95x63";
    static String IM209X139 = "209x139";
    static String SHORTDESCRIPTION = "shortDescription";
    static String SHORTTITLE = "shortTitle";
    static String SIDEDEALTITLE = "sideDealTitle";
    static String SLUG = "slug";
    static String SOLDOUT = "soldOut";
    static String STARTDATE = "startDate";
    static String TIMELEFT = "timeLeft";
    static String HOURS = "hours";
    static String MINUTES = "minutes";
    static String SECONDS = "seconds";
    static String TAGLINE = "tagLine";
    static String TITLE = "title";
    static String TOTALBOUGHT = "totalBought";
    static String VENUES = "venues";
    static String VENUES_SORTORDER = "sortOrder";
    static String VENUES_city = "city";
    static String VENUES_NAME = "name";
    static String LATITUDE = "latitude";
    static String LONGITUDE = "longitude";
    static String NUMBER = "number";
    static String POSTCODE = "postCode";
    static String STREET = "street";
    /**
     * The venuesSorted keys repeat the venues keys, so both arrays are read with the same field
     * layout into DetailVenuesEntity objects.
     */
    static String VENUESSORTED = "venuesSorted";
    static String VENUESSORTED_CITY = "city";
    static String VENUESSORTED_LATITUDE = "latitude";
    static String VENUESSORTED_LONGITUDE = "longitude";
    static String VENUESSORTED_NAME = "name";
    static String VENUESSORTED_NUMBER = "number";
    static String VENUESSORTED_POSTCODE = "postCode";
    static String VENUESSORTED_SORTORDER = "sortOrder";
    static String VENUESSORTED_STREET = "street";

    /**
     * Builds the deal's detail entity from one request. The method throws the declared
     * IOException, and it throws JSONException when the body is not a JSON object, when a key read
     * as an object or array holds another type, or when a boolean field cannot be coerced. On any
     * throw nothing is returned, but the static dealDetailEntity may hold a partly filled entity.
     * dealEntity must be non-null because its id is read first.
     */
    public static DealDetailEntity parseDetailResponse(Activity activity, DealEntity dealEntity) throws IOException, JSONException {
        JSONObject jsonObject;
        // Example: with id "123" and language code "en", the URL is URLS.BASE_URL followed
        // directly by "123?lang=en". Neither the id nor the language code is URL-encoded here.
        String strUrl = URLS.BASE_URL + dealEntity.getId() + "?" + REQ_LANG + "=" + UDF.getAppLanguageCode(activity);
        // The URL, the number 3000 and the common request entity built from the activity are
        // passed straight to UDF, and a null result is handled below.
        String strResponse = UDF.getResponseStringFromURL(strUrl, 3000, UDF.getCommonRequestEntity(activity));
        // The log line comes after the request returns, so a request that throws never logs its
        // URL.
        Log.d("Deal Details ", "::" + strUrl);
        // With a null response, nothing below runs and the method returns null.
        dealDetailEntity = null;
        if(strResponse != null) {
            // new JSONObject throws JSONException for a body that is not a JSON object, for
            // example a top-level array.
            jsonObject = new JSONObject(strResponse);
            // Once the response is non-null an entity is always returned, even if "deal" is
            // absent; in that case it carries at most the error list.
            dealDetailEntity = new DealDetailEntity();
            // The "deal" and "errors" keys are checked independently, so one response can fill the
            // deal fields, the error list, or both.
            if (UDF.hasData(jsonObject, DEAL)) {
                JSONObject jObjDeal = jsonObject.getJSONObject(DEAL);
                if (UDF.hasData(jObjDeal, ACTIVE)) {
                    dealDetailEntity.setActive(jObjDeal.getString(ACTIVE));
                }
                // Each bundledWith entry becomes one DetailBundleWithEntity, in array order.
                if (UDF.hasData(jObjDeal, BUNDLEDWITH)) {
                    // A new list is made before the loop so that entries from an earlier call are
                    // not carried into this result.
                    alDetailBundleWithArray = new ArrayList<DetailBundleWithEntity>();
                    JSONArray jsonArray = jObjDeal.getJSONArray(BUNDLEDWITH);
                    for (int singleBundleWith = 0; singleBundleWith < jsonArray.length(); singleBundleWith++) {
                        detailBundleWithEntity = new DetailBundleWithEntity();
                        JSONObject jObjSingleBundle = jsonArray.getJSONObject(singleBundleWith);
                        // Inner bundle keys are tested with JSONObject.has rather than
                        // UDF.hasData, so any key that is present is read.
                        if (jObjSingleBundle.has(BUNDLEDWITH_ID)) detailBundleWithEntity.setId(jObjSingleBundle.getString(BUNDLEDWITH_ID));
                        if (jObjSingleBundle.has(BUNDLEDWITH_SIDETITLE)) detailBundleWithEntity.setSideTitle(jObjSingleBundle.getString(BUNDLEDWITH_SIDETITLE));
                        if (jObjSingleBundle.has(BUNDLEDWITH_PRICE)) detailBundleWithEntity.setPrice(jObjSingleBundle.getString(BUNDLEDWITH_PRICE));
                        if (jObjSingleBundle.has(BUNDLEDWITH_CURRENCY)) detailBundleWithEntity.setCurrency(jObjSingleBundle.getString(BUNDLEDWITH_CURRENCY));
                        if (jObjSingleBundle.has(BUNDLEDWITH_DISCOUNT)) detailBundleWithEntity.setDiscount(jObjSingleBundle.getString(BUNDLEDWITH_DISCOUNT));
                        // getBoolean accepts a JSON boolean or the strings "true" and "false". Any
                        // other value throws JSONException and aborts the whole parse.
                        if (jObjSingleBundle.has(BUNDLEDWITH_SOLDOUT)) detailBundleWithEntity.setSoldOut(jObjSingleBundle.getBoolean(BUNDLEDWITH_SOLDOUT));
                        if (jObjSingleBundle.has(BUNDLEDWITH_OLDPRICE)) detailBundleWithEntity.setOldPrice(jObjSingleBundle.getString(BUNDLEDWITH_OLDPRICE));
                        if (jObjSingleBundle.has(BUNDLEDWITH_MAXVOUCHERSCUSTOMER)) detailBundleWithEntity.setMaxVoucherCustomer(jObjSingleBundle.getString(BUNDLEDWITH_MAXVOUCHERSCUSTOMER));
                        if (jObjSingleBundle.has(BUNDLEDWITH_MINVOUCHERS)) detailBundleWithEntity.setMinVoucher(jObjSingleBundle.getString(BUNDLEDWITH_MINVOUCHERS));
                        if (jObjSingleBundle.has(BUNDLEDWITH_ISDISCOUNTVISIBLE)) detailBundleWithEntity.setDiscountVisible(jObjSingleBundle.getBoolean(BUNDLEDWITH_ISDISCOUNTVISIBLE));
                        if (jObjSingleBundle.has(OPTION_SLUG)) detailBundleWithEntity.setOptionSlug(jObjSingleBundle.getString(OPTION_SLUG));
                        alDetailBundleWithArray.add(detailBundleWithEntity);
                    }
                    // The attached list is the same instance the static field holds, so a change
                    // made through either reference shows in both. An array with zero entries that
                    // passes the check attaches an empty list.
                    dealDetailEntity.setDetailBundleWithEntity(alDetailBundleWithArray);
                }

                if (UDF.hasData(jObjDeal, CATEGORY)) {
                    dealCategoryEntity = new DealCategoryEntity();
                    JSONObject jObjCate = jObjDeal.getJSONObject(CATEGORY);
                    // The category is attached only when it has a slug. A category object without
                    // one leaves the entity's category unset, while the static dealCategoryEntity
                    // still holds the empty object.
                    if (jObjCate.has(CATE_SLUG)) {
                        dealCategoryEntity.setSlug(jObjCate.getString(CATE_SLUG));
                        dealDetailEntity.setDealCategoryEntity(dealCategoryEntity);
                    }
                }

                // Scalar deal fields are copied as strings, even where they hold dates, counts or
                // flags, so any conversion is left to the code that reads the entity.
                if (UDF.hasData(jObjDeal, CITYSLUG)) dealDetailEntity.setCitySlug(jObjDeal.getString(CITYSLUG));
                if (UDF.hasData(jObjDeal, CLAIMDAYS)) dealDetailEntity.setClaimDays(jObjDeal.getString(CLAIMDAYS));
                if (UDF.hasData(jObjDeal, CLAIMENDDATE)) dealDetailEntity.setClaimEndDate(jObjDeal.getString(CLAIMENDDATE));
                if (UDF.hasData(jObjDeal, CLAIMSTARTDATE)) dealDetailEntity.setClaimStartDate(jObjDeal.getString(CLAIMSTARTDATE));
                if (UDF.hasData(jObjDeal, CLEANIMGURL)) dealDetailEntity.setCleanImgUrl(jObjDeal.getString(CLEANIMGURL));
                if (UDF.hasData(jObjDeal, CONDITIONS)) dealDetailEntity.setConditions(jObjDeal.getString(CONDITIONS));
                if (UDF.hasData(jObjDeal, ENDDATE)) dealDetailEntity.setEndDate(jObjDeal.getString(ENDDATE));
                if (UDF.hasData(jObjDeal, CURRENCY)) dealDetailEntity.setCurrency(jObjDeal.getString(CURRENCY));
                if (UDF.hasData(jObjDeal, DISCOUNT)) dealDetailEntity.setDiscount(jObjDeal.getString(DISCOUNT));
                if (UDF.hasData(jObjDeal, DEALPRIORITY)) dealDetailEntity.setDealPriority(jObjDeal.getString(DEALPRIORITY));
                if (UDF.hasData(jObjDeal, HASEXTERNALVOUCHERCODES)) dealDetailEntity.setHasExternalVoucherCodes(jObjDeal.getString(HASEXTERNALVOUCHERCODES));
                if (UDF.hasData(jObjDeal, HIDECOUNTER)) dealDetailEntity.setHideCounter(jObjDeal.getString(HIDECOUNTER));
                if (UDF.hasData(jObjDeal, HIDETIMER)) dealDetailEntity.setHideTimer(jObjDeal.getString(HIDETIMER));
                if (UDF.hasData(jObjDeal, HIDEVALIDITY)) dealDetailEntity.setHideValidity(jObjDeal.getString(HIDEVALIDITY));
                if (UDF.hasData(jObjDeal, HIGHLIGHTS)) dealDetailEntity.setHighlights(jObjDeal.getString(HIGHLIGHTS));
                if (UDF.hasData(jObjDeal, ID)) dealDetailEntity.setId(jObjDeal.getString(ID));
                if (UDF.hasData(jObjDeal, IMAGE)) dealDetailEntity.setImage(jObjDeal.getString(IMAGE));

                // Each image entry goes through toString and trim. A value of " a.jpg " is stored
                // as "a.jpg", and a numeric entry such as 5 is stored as "5".
                if (UDF.hasData(jObjDeal, IMAGES)) {
                    JSONArray jsonImgArray = jObjDeal.getJSONArray(IMAGES);
                    ArrayList<String> alImgArray = new ArrayList<String>();
                    for (int getImginArray = 0; getImginArray < jsonImgArray.length(); getImginArray++) {
                        alImgArray.add(jsonImgArray.get(getImginArray).toString().trim());
                    }
                    dealDetailEntity.setImageslist(alImgArray);
                }
                if (UDF.hasData(jObjDeal, IMGURL)) dealDetailEntity.setImgUrl(jObjDeal.getString(IMGURL));
                if (UDF.hasData(jObjDeal, ISBUNDLE)) dealDetailEntity.setIsBundle(jObjDeal.getString(ISBUNDLE));
                if (UDF.hasData(jObjDeal, ISDEALBUNDLEMAIN)) dealDetailEntity.setIsDealBundleMain(jObjDeal.getString(ISDEALBUNDLEMAIN));
                // isDiscountVisible is read with getBoolean, while the other is* flags around it
                // are read as strings. A value that cannot be coerced to a boolean throws
                // JSONException here.
                if (UDF.hasData(jObjDeal, ISDISCOUNTVISIBLE)) dealDetailEntity.setDiscountVisible(jObjDeal.getBoolean(ISDISCOUNTVISIBLE));
                if (UDF.hasData(jObjDeal, ISENDINGSOON)) dealDetailEntity.setIsEndingSoon(jObjDeal.getString(ISENDINGSOON));
                if (UDF.hasData(jObjDeal, ISLOCATIONSPECIFIC)) dealDetailEntity.setIsLocationSpecific(jObjDeal.getString(ISLOCATIONSPECIFIC));
                if (UDF.hasData(jObjDeal, ISNEWARRIVAL)) dealDetailEntity.setIsNewArrival(jObjDeal.getString(ISNEWARRIVAL));
                if (UDF.hasData(jObjDeal, ISTOPSELLER)) dealDetailEntity.setIsTopSeller(jObjDeal.getString(ISTOPSELLER));

                // Locations keep array order. An entry that lacks slug or title still adds an
                // entity, with that field unset.
                if (UDF.hasData(jObjDeal, LOCATIONS)) {
                    alDealLocationArray = new ArrayList<DealLocationEntity>();
                    JSONArray jsonArray = jObjDeal.getJSONArray(LOCATIONS);
                    for (int getLocations = 0; getLocations < jsonArray.length(); getLocations++) {
                        dealLocationEntity = new DealLocationEntity();
                        JSONObject jObjSingleDealLocation = jsonArray.getJSONObject(getLocations);
                        if (UDF.hasData(jObjSingleDealLocation, LOCATIONS_SLUG))
                            dealLocationEntity.setSlug(jObjSingleDealLocation.getString(LOCATIONS_SLUG));
                        if (UDF.hasData(jObjSingleDealLocation, LOCATIONS_TITLE))
                            dealLocationEntity.setTitle(jObjSingleDealLocation.getString(LOCATIONS_TITLE));
                        alDealLocationArray.add(dealLocationEntity);
                    }
                    dealDetailEntity.setDealLocationEntity(alDealLocationArray);
                }
                if (UDF.hasData(jObjDeal, LONGDESCRIPTION)) dealDetailEntity.setLongDescription(jObjDeal.getString(LONGDESCRIPTION));
                // The maxVouchersCustomer value is stored through setMaxVouchers.
                if (UDF.hasData(jObjDeal, MAXVOUCHERSCUSTOMER)) dealDetailEntity.setMaxVouchers(jObjDeal.getString(MAXVOUCHERSCUSTOMER));
                if (UDF.hasData(jObjDeal, MINVOUCHERS)) dealDetailEntity.setMinVouchers(jObjDeal.getString(MINVOUCHERS));
                // The merchant entity is attached whenever the merchant object passes the check,
                // even if neither name nor url is found. The category block, by contrast, attaches
                // only when a slug is found.
                if (UDF.hasData(jObjDeal, MERCHANT)) {
                    detailMerchantEntity = new DetailMerchantEntity();
                    JSONObject jsonObjMarchant = jObjDeal.getJSONObject(MERCHANT);
                    if (UDF.hasData(jsonObjMarchant, MERCHANT_NAME))
                        detailMerchantEntity.setName(jsonObjMarchant.getString(MERCHANT_NAME));
                    if (UDF.hasData(jsonObjMarchant, MERCHANT_URL))
                        detailMerchantEntity.setUrl(jsonObjMarchant.getString(MERCHANT_URL));
                    dealDetailEntity.setDetailMerchantEntity(detailMerchantEntity);
                }
                // merchantName is a top-level string copied separately from the merchant object's
                // name, so the two are set independently.
                if (UDF.hasData(jObjDeal, MERCHANTNAME)) dealDetailEntity.setMerchantName(jObjDeal.getString(MERCHANTNAME));
                if (UDF.hasData(jObjDeal, OLDPRICE)) dealDetailEntity.setOldPrice(jObjDeal.getString(OLDPRICE));
                if (UDF.hasData(jObjDeal, PRICE)) dealDetailEntity.setPrice(jObjDeal.getString(PRICE));

                // Each scaled size is set only if its key passes the check, so any subset of the
                // five sizes may be left unset.
                if (UDF.hasData(jObjDeal, SCALEDIMAGES)) {
                    dealScaledImagesEntity = new DealScaledImagesEntity();
                    JSONObject jsonObjImg = jObjDeal.getJSONObject(SCALEDIMAGES);
                    if (UDF.hasData(jsonObjImg, IM336X170))
                        dealScaledImagesEntity.setImage336x170(jsonObjImg.getString(IM336X170));
                    if (UDF.hasData(jsonObjImg, IM220X265))
                        dealScaledImagesEntity.setImage220x265(jsonObjImg.getString(IM220X265));
                    if (UDF.hasData(jsonObjImg, IM190X127))
                        dealScaledImagesEntity.setImage190x127(jsonObjImg.getString(IM190X127));
                    if (UDF.hasData(jsonObjImg, IM95X63))
                        dealScaledImagesEntity.setImage95x63(jsonObjImg.getString(IM95X63));
                    if (UDF.hasData(jsonObjImg, IM209X139))
                        dealScaledImagesEntity.setImage209x139(jsonObjImg.getString(IM209X139));
                    dealDetailEntity.setDealScaledImagesEntity(dealScaledImagesEntity);
                }
                if (UDF.hasData(jObjDeal, SHORTDESCRIPTION)) dealDetailEntity.setShortDescription(jObjDeal.getString(SHORTDESCRIPTION));
                if (UDF.hasData(jObjDeal, SHORTTITLE)) dealDetailEntity.setShortTitle(jObjDeal.getString(SHORTTITLE));
                if (UDF.hasData(jObjDeal, SIDEDEALTITLE)) dealDetailEntity.setSideDealTitle(jObjDeal.getString(SIDEDEALTITLE));
                if (UDF.hasData(jObjDeal, SLUG)) dealDetailEntity.setSlug(jObjDeal.getString(SLUG));
                // soldOut uses getBoolean too, with the same coercion rule and the same
                // JSONException on other values.
                if (UDF.hasData(jObjDeal, SOLDOUT)) dealDetailEntity.setSoldOut(jObjDeal.getBoolean(SOLDOUT));
                if (UDF.hasData(jObjDeal, STARTDATE)) dealDetailEntity.setStartDate(jObjDeal.getString(STARTDATE));
                if (UDF.hasData(jObjDeal, TAGLINE)) dealDetailEntity.setTagLine(jObjDeal.getString(TAGLINE));

                // Hours, minutes and seconds are stored as the strings sent, with no
                // normalisation. A reply of 1, 75 and 0 stays exactly that.
                if (UDF.hasData(jObjDeal, TIMELEFT)) {
                    dealTimeLeftEntity = new DealTimeLeftEntity();
                    JSONObject jsonObjTimeLeft = jObjDeal.getJSONObject(TIMELEFT);
                    if (UDF.hasData(jsonObjTimeLeft, HOURS))
                        dealTimeLeftEntity.setHours(jsonObjTimeLeft.getString(HOURS));
                    if (UDF.hasData(jsonObjTimeLeft, MINUTES))
                        dealTimeLeftEntity.setMinutes(jsonObjTimeLeft.getString(MINUTES));
                    if (UDF.hasData(jsonObjTimeLeft, SECONDS))
                        dealTimeLeftEntity.setSeconds(jsonObjTimeLeft.getString(SECONDS));
                    dealDetailEntity.setDealTimeLeftEntity(dealTimeLeftEntity);
                }
                if (UDF.hasData(jObjDeal, TITLE)) dealDetailEntity.setTitle(jObjDeal.getString(TITLE));
                if (UDF.hasData(jObjDeal, TOTALBOUGHT)) dealDetailEntity.setTotalBought(jObjDeal.getString(TOTALBOUGHT));

                // Venues keep response order. sortOrder is stored as a string and is not used to
                // reorder the list.
                if (UDF.hasData(jObjDeal, VENUES)) {
                    alDetailVenuesArray = new ArrayList<DetailVenuesEntity>();
                    JSONArray jsonArray = jObjDeal.getJSONArray(VENUES);
                    for (int getVenues = 0; getVenues < jsonArray.length(); getVenues++) {
                        detailVenuesEntity = new DetailVenuesEntity();
                        JSONObject jObjSingleVenue = jsonArray.getJSONObject(getVenues);
                        if (UDF.hasData(jObjSingleVenue, VENUES_city))
                            detailVenuesEntity.setCity(jObjSingleVenue.getString(VENUES_city));
                        if (UDF.hasData(jObjSingleVenue, LATITUDE))
                            detailVenuesEntity.setLatitude(jObjSingleVenue.getString(LATITUDE));
                        if (UDF.hasData(jObjSingleVenue, LONGITUDE))
                            detailVenuesEntity.setLongitude(jObjSingleVenue.getString(LONGITUDE));
                        if (UDF.hasData(jObjSingleVenue, VENUES_NAME))
                            detailVenuesEntity.setName(jObjSingleVenue.getString(VENUES_NAME));
                        if (UDF.hasData(jObjSingleVenue, NUMBER))
                            detailVenuesEntity.setNumber(jObjSingleVenue.getString(NUMBER));
                        if (UDF.hasData(jObjSingleVenue, POSTCODE))
                            detailVenuesEntity.setPostCode(jObjSingleVenue.getString(POSTCODE));
                        if (UDF.hasData(jObjSingleVenue, VENUES_SORTORDER))
                            detailVenuesEntity.setSortOrder(jObjSingleVenue.getString(VENUES_SORTORDER));
                        if (UDF.hasData(jObjSingleVenue, STREET))
                            detailVenuesEntity.setStreet(jObjSingleVenue.getString(STREET));
                        alDetailVenuesArray.add(detailVenuesEntity);
                    }
                    // As with the other lists, the entity and the static field share this list
                    // instance.
                    dealDetailEntity.setDetailVenuesEntities(alDetailVenuesArray);
                }

                // venuesSorted is parsed into its own list with the same mapping as venues. Its
                // order is the response's order, since nothing is sorted here.
                if (UDF.hasData(jObjDeal, VENUESSORTED)) {
                    alDetailSortedVenuesArray = new ArrayList<DetailVenuesEntity>();
                    JSONArray jsonArray = jObjDeal.getJSONArray(VENUESSORTED);
                    for (int getVenues = 0; getVenues < jsonArray.length(); getVenues++) {
                        detailVenuesEntity = new DetailVenuesEntity();
                        JSONObject jObjSingleVenue = jsonArray.getJSONObject(getVenues);
                        if (UDF.hasData(jObjSingleVenue, VENUESSORTED_CITY))
                            detailVenuesEntity.setCity(jObjSingleVenue.getString(VENUESSORTED_CITY));
                        if (UDF.hasData(jObjSingleVenue, VENUESSORTED_LATITUDE))
                            detailVenuesEntity.setLatitude(jObjSingleVenue.getString(VENUESSORTED_LATITUDE));
                        if (UDF.hasData(jObjSingleVenue, VENUESSORTED_LONGITUDE))
                            detailVenuesEntity.setLongitude(jObjSingleVenue.getString(VENUESSORTED_LONGITUDE));
                        if (UDF.hasData(jObjSingleVenue, VENUESSORTED_NAME))
                            detailVenuesEntity.setName(jObjSingleVenue.getString(VENUESSORTED_NAME));
                        if (UDF.hasData(jObjSingleVenue, VENUESSORTED_NUMBER))
                            detailVenuesEntity.setNumber(jObjSingleVenue.getString(VENUESSORTED_NUMBER));
                        if (UDF.hasData(jObjSingleVenue, VENUESSORTED_POSTCODE))
                            detailVenuesEntity.setPostCode(jObjSingleVenue.getString(VENUESSORTED_POSTCODE));
                        if (UDF.hasData(jObjSingleVenue, VENUESSORTED_SORTORDER))
                            detailVenuesEntity.setSortOrder(jObjSingleVenue.getString(VENUESSORTED_SORTORDER));
                        if (UDF.hasData(jObjSingleVenue, VENUESSORTED_STREET))
                            detailVenuesEntity.setStreet(jObjSingleVenue.getString(VENUESSORTED_STREET));
                        alDetailSortedVenuesArray.add(detailVenuesEntity);
                    }
                    dealDetailEntity.setDetailSortedVenuesEntities(alDetailSortedVenuesArray);
                }
            }

            // Errors are read whether or not the deal block ran, and they go into the same entity.
            if (UDF.hasData(jsonObject, ERRORS)) {
                alErrorEntities = new ArrayList<ErrorEntity>();
                JSONArray jsonArray = jsonObject.getJSONArray(ERRORS);
                for (int loadError = 0; loadError < jsonArray.length(); loadError++) {
                    errorEntity = new ErrorEntity();
                    JSONObject jObjError = jsonArray.getJSONObject(loadError);
                    if (UDF.hasData(jObjError, DEVELOPERMESSAGE))
                        errorEntity.setDeveloperMessage(jObjError.getString(DEVELOPERMESSAGE));
                    if (UDF.hasData(jObjError, ERRORCODE))
                        errorEntity.setErrorCode(jObjError.getString(ERRORCODE));
                    if (UDF.hasData(jObjError, MOREINFO))
                        errorEntity.setMoreInfo(jObjError.getString(MOREINFO));
                    if (UDF.hasData(jObjError, USERMESSAGE))
                        errorEntity.setUserMessage(jObjError.getString(USERMESSAGE));
                    // Each error entry yields one ErrorEntity, in array order. Missing keys leave
                    // that message, code or info field unset.
                    alErrorEntities.add(errorEntity);
                }
                // The entity and the static alErrorEntities field share this list instance.
                dealDetailEntity.setErrorEntities(alErrorEntities);
            }
        }
        // Callers may get null or a partly filled entity. It has no flag that says which fields
        // were present.
        return dealDetailEntity;
    }
}
