/*
 * Fetches the featured-deals feed for the city slug stored in preferences and turns the JSON reply
 * into a list of FeaturedDealEntity objects. parseDealResponse builds the request URL, gets the
 * body through UDF.getResponseStringFromURL, and walks the top-level array. For each element it
 * fills the entity's cities, a verticals tree (vertical → parent category → menu category), and a
 * flat deal list built from every group under dealList. The working entities and lists are static
 * fields shared by the whole class: each call and each loop pass reassigns them to new instances
 * rather than using locals.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.util.Log;

import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.DealCategoryEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.DealLocationEntity;
import com.talnelio.coboneapp.entityclass.DealMetaCityEntity;
import com.talnelio.coboneapp.entityclass.DealMetaEntity;
import com.talnelio.coboneapp.entityclass.DealResponseEntity;
import com.talnelio.coboneapp.entityclass.DealScaledImagesEntity;
import com.talnelio.coboneapp.entityclass.DealTimeLeftEntity;
import com.talnelio.coboneapp.entityclass.FeaturedDealEntity;
import com.talnelio.coboneapp.entityclass.MenuCategoriesEntity;
import com.talnelio.coboneapp.entityclass.ParentCategoriesEntity;
import com.talnelio.coboneapp.entityclass.VerticalEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state; everything is static, so callers use
 * FeatureDealParser.parseDealResponse directly without constructing the class.
 */
public class FeatureDealParser {

    /**
     * JSON key names read from the feed. Several constants carry the same text ("slug", "title")
     * and differ only in which nested object they are applied to.
     */
    static String CODE = "code";
    static String LANG = "lang";
    static String CITIES = "cities";
    static String NAME = "name";
    static String SLUG = "slug";
    static String VERTICALS = "verticals";
    static String PARENTCATEGORIES = "parentCategories";
    static String TITLE = "title";
    static String MENUCATEGORIES = "menuCategories";
    static String DEALLIST = "dealList";
    static String DEALS = "deals";
    static String ACTIVE = "active";
    static String CATEGORY = "category";
    /**
     * CATE_SLUG, LOC_SLUG, META_SLUG and REQ_SLUG all hold "slug", the same value as SLUG, so
     * changing one does not change the others even though they name the same key.
     */
    static String CATE_SLUG = "slug";
    static String CITYSLUG = "citySlug";
    static String CLEANIMGURL = "cleanImgUrl";
    static String CURRENCY = "currency";
    static String DEALPRIORITY = "dealPriority";
    static String ENDDATE = "endDate";
    static String HASEXTERNALVOUCHERCODES = "hasExternalVoucherCodes";
    static String HIDECOUNTER = "hideCounter";
    static String HIDETIMER = "hideTimer";
    static String HIDEVALIDITY = "hideValidity";
    static String ID = "id";
    static String IMAGE = "image";
    static String IMGURL = "imgUrl";
    static String ISBUNDLE = "isBundle";
    static String ISDISCOUNTVISIBLE = "isDiscountVisible";
    static String ISENDINGSOON = "isEndingSoon";
    static String ISNEWARRIVAL = "isNewArrival";
    static String ISTOPSELLER = "isTopSeller";
    static String LOCATIONS = "locations";
    static String LOC_SLUG = "slug";
    static String LOC_TITLE = "title";
    static String OLDPRICE = "oldPrice";
    static String PRICE = "price";
    static String SCALEDIMAGES = "scaledImages";
    /**
     * The scaled-image keys are the literal size strings used as property names inside the
     * scaledImages object, e.g. "336x170" maps to setImage336x170.
     */
    static String IM336X170 = "336x170";
    static String IM220X265 = "220x265";
    static String IM190X127 = "190x127";
    static String IM95X63 = "95x63";
    static String IM209X139 = "209x139";
    static String SHORTTITLE = "shortTitle";
    static String SIDEDEALTITLE = "sideDealTitle";
    static String SOLDOUT = "soldOut";
    static String STARTDATE = "startDate";
    static String TAGLINE = "tagLine";
    static String TIMELEFT = "timeLeft";
    static String HOURS = "hours";
    static String MINUTES = "minutes";
    static String SECONDS = "seconds";
    static String DEALS_TITLE = "title";
    static String TOTALBOUGHT = "totalBought";
    static String META = "meta";
    static String DESCRIPTION = "description";
    static String META_SLUG = "slug";
    static String META_TITLE = "title";
    static String CURRENTOFFSET = "currentOffset";
    static String TOTALCOUNT = "totalCount";
    static String CURRENTMAX = "currentMax";
    static String NEXT = "next";
    static String PREV = "prev";
    static String CITY = "city";
    /**
     * Request-side names: FEATURED forms the path segment and REQ_LANG the query parameter in the
     * URL built by parseDealResponse.
     */
    static String REQ_SLUG = "slug";
    static String REQ_LANG = "lang";
    static String FEATURED = "featured";
    static String REQ_OFFSET = "offset";
    static String REQ_MAX = "max";

    /**
     * Static scratch fields reused by parseDealResponse. Each one is replaced with a new instance
     * before it is filled, so entities already added to a list are not overwritten by the next
     * loop pass. Calls running at the same time would share these fields.
     */
    static ArrayList<FeaturedDealEntity> featuredDealEntities = new ArrayList<FeaturedDealEntity>();
    static FeaturedDealEntity featuredDealEntity = new FeaturedDealEntity();

    static CityEntity cityEntity = new CityEntity();
    static ArrayList<CityEntity> cityEntities = new ArrayList<CityEntity>();

    static VerticalEntity verticalEntity = new VerticalEntity();
    static ArrayList<VerticalEntity> verticalEntities = new ArrayList<VerticalEntity>();

    static DealEntity dealEntity = new DealEntity();
    static ArrayList<DealEntity> dealEntities = new ArrayList<DealEntity>();
    static ParentCategoriesEntity parentCategoriesEntity = new ParentCategoriesEntity();
    static ArrayList<ParentCategoriesEntity> parentCategoriesEntities = new ArrayList<ParentCategoriesEntity>();
    static DealCategoryEntity entitydealcategory = new DealCategoryEntity();
    static ArrayList<DealLocationEntity> alDealLocationArray = new ArrayList<DealLocationEntity>();
    static DealLocationEntity deallocationentity = new DealLocationEntity();
    static DealScaledImagesEntity dealScaledImagesEntity = new DealScaledImagesEntity();
    static DealTimeLeftEntity dealTimeLeftEntity = new DealTimeLeftEntity();
    static MenuCategoriesEntity menuCategoriesEntity = new MenuCategoriesEntity();
    static ArrayList<MenuCategoriesEntity> menuCategoriesEntities = new ArrayList<MenuCategoriesEntity>();
    static ArrayList<DealMetaEntity> alMeta = new ArrayList<DealMetaEntity>();
    static DealMetaEntity dealMetaEntity = new DealMetaEntity();
    static DealMetaCityEntity dealMetaCityEntity = new DealMetaCityEntity();
    static DealResponseEntity dealResponseEntity = new DealResponseEntity();
    static ArrayList<DealEntity> alDeals = new ArrayList<DealEntity>();

    /**
     * Returns one FeaturedDealEntity per element of the top-level JSON array, or null when no
     * response string comes back. JSON and I/O failures are not caught here and reach the caller
     * as JSONException or IOException.
     */
    public static ArrayList<FeaturedDealEntity> parseDealResponse(Activity activity) throws IOException, JSONException {

        // Example: with base URL B, stored city slug "dubai" and app language "en", the request
        // becomes B + "featured/dubai?lang=en". The city slug comes from ApplicationPreferences,
        // so a slug must be saved before this call for the path to name a city.
        String url = URLS.BASE_URL + FEATURED + "/" + ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity) + "?" + REQ_LANG + "=" + UDF.getAppLanguageCode(activity);
        Log.i("Featured Deals", "::" + url);

        // An empty multipart entity is passed because getResponseStringFromURL takes a request
        // entity; nothing is added to it for this feed.
        MultipartEntity reqEntity = new MultipartEntity();
        String responseObj = UDF.getResponseStringFromURL(url, 3000, reqEntity);

        // A null body gives a null result at the end of the method, which is distinct from an
        // empty list (an empty JSON array "[]" yields an empty list).
        if (responseObj != null) {

            // The body must be a JSON array at the top level; an object or other text makes the
            // JSONArray constructor throw JSONException.
            JSONArray jsonArray = new JSONArray(responseObj);
            JSONObject jsonObject = null;
            // A new list per call means a list returned by an earlier call is not changed when the
            // static field is reassigned here.
            featuredDealEntities = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {

                jsonObject = jsonArray.getJSONObject(i);
                // Every optional field below is set only when UDF.hasData reports data for its
                // key. Absent keys leave the entity's own defaults in place rather than failing.
                featuredDealEntity = new FeaturedDealEntity();

                if (UDF.hasData(jsonObject, CODE)) {
                    featuredDealEntity.setCode(jsonObject.getString(CODE));
                }

                if (UDF.hasData(jsonObject, LANG)) {
                    featuredDealEntity.setLang(jsonObject.getString(LANG));
                }

                if (UDF.hasData(jsonObject, CITIES)) {
                    // The city list is recreated for each featured element so that two featured
                    // entries never end up holding the same list object.
                    cityEntities = new ArrayList<>();
                    JSONArray citiesJsonArray = jsonObject.getJSONArray(CITIES);

                    for (int j = 0; j < citiesJsonArray.length(); j++) {
                        JSONObject cityObject = citiesJsonArray.getJSONObject(j);
                        cityEntity = new CityEntity();

                        if (UDF.hasData(cityObject, SLUG)) {
                            cityEntity.setSlug(cityObject.getString(SLUG));
                        }

                        if (UDF.hasData(cityObject, NAME)) {
                            cityEntity.setName(cityObject.getString(NAME));
                        }

                        // Each city is added even if neither slug nor name was present, so the
                        // list length always matches the JSON array length.
                        cityEntities.add(cityEntity);
                    }
                    featuredDealEntity.setCityEntities(cityEntities);
                }

                // The verticals block builds a three-level tree. Each vertical may hold
                // parentCategories, and each parent category may hold menuCategories, with a new
                // list created at every level before it is filled.
                if (UDF.hasData(jsonObject, VERTICALS)) {
                    verticalEntities = new ArrayList<>();
                    JSONArray verticlesJsonArray = jsonObject.getJSONArray(VERTICALS);
                    for (int k = 0; k < verticlesJsonArray.length(); k++) {
                        JSONObject verticlesJsonObject = verticlesJsonArray.getJSONObject(k);
                        verticalEntity = new VerticalEntity();

                        if (UDF.hasData(verticlesJsonObject, SLUG)) {
                            verticalEntity.setSlug(verticlesJsonObject.getString(SLUG));
                        }

                        if (UDF.hasData(verticlesJsonObject, NAME)) {
                            verticalEntity.setName(verticlesJsonObject.getString(NAME));
                        }

                        if (UDF.hasData(verticlesJsonObject, PARENTCATEGORIES)) {
                            // Reset per vertical; without this, every vertical would share and
                            // keep adding to one parent-category list.
                            parentCategoriesEntities = new ArrayList<>();
                            JSONArray parentCategoriesJsonArray = verticlesJsonObject.getJSONArray(PARENTCATEGORIES);
                            for (int l = 0; l < parentCategoriesJsonArray.length(); l++) {
                                parentCategoriesEntity = new ParentCategoriesEntity();
                                JSONObject parentCategoriesJsonObject = parentCategoriesJsonArray.getJSONObject(l);

                                if (UDF.hasData(parentCategoriesJsonObject, SLUG)) {
                                    parentCategoriesEntity.setSlug(parentCategoriesJsonObject.getString(SLUG));
                                }

                                if (UDF.hasData(parentCategoriesJsonObject, TITLE)) {
                                    parentCategoriesEntity.setTitle(parentCategoriesJsonObject.getString(TITLE));
                                }

                                if (UDF.hasData(parentCategoriesJsonObject, MENUCATEGORIES)) {
                                    // Reset per parent category, for the same reason as the list
                                    // above: each parent category owns its own menu-category list.
                                    menuCategoriesEntities = new ArrayList<>();
                                    JSONArray meunCategoriesJsonArray = parentCategoriesJsonObject.getJSONArray(MENUCATEGORIES);
                                    for (int m = 0; m < meunCategoriesJsonArray.length(); m++) {
                                        menuCategoriesEntity = new MenuCategoriesEntity();
                                        JSONObject menuCategoriesJsonObject = meunCategoriesJsonArray.getJSONObject(m);

                                        if (UDF.hasData(menuCategoriesJsonObject, SLUG)) {
                                            menuCategoriesEntity.setSlug(menuCategoriesJsonObject.getString(SLUG));
                                        }
                                        if (UDF.hasData(menuCategoriesJsonObject, TITLE)) {
                                            menuCategoriesEntity.setTitle(menuCategoriesJsonObject.getString(TITLE));
                                        }
                                        menuCategoriesEntities.add(menuCategoriesEntity);
                                    }
                                    parentCategoriesEntity.setMenuCategoriesEntities(menuCategoriesEntities);
                                }

                                // Added even when menuCategories is absent, in which case the
                                // entity keeps whatever menu-category list it was constructed
                                // with.
                                parentCategoriesEntities.add(parentCategoriesEntity);
                            }
                            verticalEntity.setParentCategoriesEntities(parentCategoriesEntities);
                        }
                        verticalEntities.add(verticalEntity);
                    }
                    featuredDealEntity.setVerticalEntities(verticalEntities);
                }

                // dealList is an array of groups, and each group carries its own deals array. All
                // deals from all groups are flattened, in order, into the single dealEntities list
                // for this featured entry.
                if (UDF.hasData(jsonObject, DEALLIST)) {
                    JSONArray dealArray = jsonObject.getJSONArray(DEALLIST);
                    dealEntities = new ArrayList<>();
                    JSONObject dealsObject = null;

                    for (int j = 0; j < dealArray.length(); j++) {
                        dealsObject = dealArray.getJSONObject(j);
                        // Each group must contain a deals array. Unlike the optional fields, this
                        // key is read without a presence check, so a group without it makes
                        // getJSONArray throw JSONException and aborts the whole parse.
                        JSONArray dealsUnintArray = dealsObject.getJSONArray(DEALS);

                        for (int k = 0; k < dealsUnintArray.length(); k++) {
                            dealEntity = new DealEntity();
                            JSONObject dealUnitObj = dealsUnintArray.getJSONObject(k);

                            if (UDF.hasData(dealUnitObj, ACTIVE)) {
                                // The value is read as text and passed to Boolean.parseBoolean,
                                // which gives true only for "true" (any letter case). Any other
                                // text, for example "1" or "yes", becomes false.
                                dealEntity.setActive(Boolean.parseBoolean(dealUnitObj.getString(ACTIVE)));
                            }

                            if (UDF.hasData(dealUnitObj, CATEGORY)) {
                                // Only the slug of the category object is copied; other category
                                // properties are not read.
                                entitydealcategory = new DealCategoryEntity();
                                JSONObject categoryObject = dealUnitObj.getJSONObject(CATEGORY);

                                if (UDF.hasData(categoryObject, CATE_SLUG)) {
                                    entitydealcategory.setSlug(categoryObject.getString(CATE_SLUG));
                                }

                                dealEntity.setDealcategoryentity(entitydealcategory);
                            }

                            if (UDF.hasData(dealUnitObj, CITYSLUG)) {
                                dealEntity.setCitySlug(dealUnitObj.getString(CITYSLUG));
                            }

                            if (UDF.hasData(dealUnitObj, CLEANIMGURL)) {
                                dealEntity.setCleanImgUrl(dealUnitObj.getString(CLEANIMGURL));
                            }

                            if (UDF.hasData(dealUnitObj, CURRENCY)) {
                                dealEntity.setCurrency(dealUnitObj.getString(CURRENCY));
                            }

                            if (UDF.hasData(dealUnitObj, DEALPRIORITY)) {
                                // Priority, dates and prices are stored as the raw strings from
                                // the feed. No numeric or date parsing happens here, so formatting
                                // is left to whoever reads the entity.
                                dealEntity.setDealPriority(dealUnitObj.getString(DEALPRIORITY));
                            }

                            if (UDF.hasData(dealUnitObj, ENDDATE)) {
                                dealEntity.setEndDate(dealUnitObj.getString(ENDDATE));
                            }

                            if (UDF.hasData(dealUnitObj, HASEXTERNALVOUCHERCODES)) {
                                dealEntity.setHasExternalVoucherCodes(Boolean.parseBoolean(dealUnitObj.getString(HASEXTERNALVOUCHERCODES)));
                            }

                            if (UDF.hasData(dealUnitObj, HIDECOUNTER)) {
                                dealEntity.setHideCounter(Boolean.parseBoolean(dealUnitObj.getString(HIDECOUNTER)));
                            }

                            if (UDF.hasData(dealUnitObj, HIDETIMER)) {
                                dealEntity.setHideTimer(Boolean.parseBoolean(dealUnitObj.getString(HIDETIMER)));
                            }

                            if (UDF.hasData(dealUnitObj, HIDEVALIDITY)) {
                                dealEntity.setHideValidity(Boolean.parseBoolean(dealUnitObj.getString(HIDEVALIDITY)));
                            }

                            if (UDF.hasData(dealUnitObj, ID)) {
                                dealEntity.setId(dealUnitObj.getString(ID));
                            }

                            if (UDF.hasData(dealUnitObj, IMAGE)) {
                                dealEntity.setImage(dealUnitObj.getString(IMAGE));
                            }

                            if (UDF.hasData(dealUnitObj, IMGURL)) {
                                dealEntity.setImgUrl(dealUnitObj.getString(IMGURL));
                            }

                            if (UDF.hasData(dealUnitObj, ISBUNDLE)) {
                                dealEntity.setIsBundle(Boolean.parseBoolean(dealUnitObj.getString(ISBUNDLE)));
                            }

                            if (UDF.hasData(dealUnitObj, ISDISCOUNTVISIBLE)) {
                                dealEntity.setIsDiscountVisible(Boolean.parseBoolean(dealUnitObj.getString(ISDISCOUNTVISIBLE)));
                            }

                            if (UDF.hasData(dealUnitObj, ISENDINGSOON)) {
                                dealEntity.setIsEndingSoon(Boolean.parseBoolean(dealUnitObj.getString(ISENDINGSOON)));
                            }

                            if (UDF.hasData(dealUnitObj, ISNEWARRIVAL)) {
                                dealEntity.setIsNewArrival(Boolean.parseBoolean(dealUnitObj.getString(ISNEWARRIVAL)));
                            }

                            if (UDF.hasData(dealUnitObj, ISTOPSELLER)) {
                                dealEntity.setIsTopSeller(Boolean.parseBoolean(dealUnitObj.getString(ISTOPSELLER)));
                            }

                            // This check uses JSONObject.has rather than UDF.hasData, so the block
                            // runs whenever the key exists in the object, regardless of what
                            // hasData would report for its value.
                            if (dealUnitObj.has(LOCATIONS)) {
                                alDealLocationArray = new ArrayList<>();
                                JSONArray jsonArray2 = dealUnitObj.getJSONArray(LOCATIONS);
                                for (int l = 0; l < jsonArray2.length(); l++) {
                                    deallocationentity = new DealLocationEntity();
                                    JSONObject object3 = jsonArray2.getJSONObject(l);
                                    if (UDF.hasData(object3, LOC_SLUG)) {
                                        deallocationentity.setSlug(object3.getString(LOC_SLUG));
                                    }

                                    if (UDF.hasData(object3, LOC_TITLE)) {
                                        deallocationentity.setTitle(object3.getString(LOC_TITLE));
                                    }
                                    // Each location is appended even with no slug or title,
                                    // keeping one entry per JSON element.
                                    alDealLocationArray.add(deallocationentity);
                                }
                                dealEntity.setDeallocationentity(alDealLocationArray);
                            }

                            if (UDF.hasData(dealUnitObj, OLDPRICE)) {
                                dealEntity.setOldPrice(dealUnitObj.getString(OLDPRICE));
                            }

                            if (UDF.hasData(dealUnitObj, PRICE)) {
                                dealEntity.setPrice(dealUnitObj.getString(PRICE));
                            }

                            // Also gated by has alone. The nested object supplies up to five
                            // fixed-size image URLs, each set only if present.
                            if (dealUnitObj.has(SCALEDIMAGES)) {
                                dealScaledImagesEntity = new DealScaledImagesEntity();
                                JSONObject object3 = dealUnitObj.getJSONObject(SCALEDIMAGES);

                                if (UDF.hasData(object3, IM336X170)) {
                                    dealScaledImagesEntity.setImage336x170(object3.getString(IM336X170));
                                }

                                if (UDF.hasData(object3, IM220X265)) {
                                    dealScaledImagesEntity.setImage220x265(object3.getString(IM220X265));
                                }

                                if (UDF.hasData(object3, IM190X127)) {
                                    dealScaledImagesEntity.setImage190x127(object3.getString(IM190X127));
                                }

                                if (UDF.hasData(object3, IM95X63)) {
                                    dealScaledImagesEntity.setImage95x63(object3.getString(IM95X63));
                                }

                                if (UDF.hasData(object3, IM209X139)) {
                                    dealScaledImagesEntity.setImage209x139(object3.getString(IM209X139));
                                }

                                dealEntity.setDealscaledImagesentity(dealScaledImagesEntity);
                            }

                            if (UDF.hasData(dealUnitObj, SHORTTITLE)) {
                                dealEntity.setShortTitle(dealUnitObj.getString(SHORTTITLE));
                            }

                            if (UDF.hasData(dealUnitObj, SIDEDEALTITLE)) {
                                dealEntity.setSideDealTitle(dealUnitObj.getString(SIDEDEALTITLE));
                            }

                            if (UDF.hasData(dealUnitObj, SLUG)) {
                                dealEntity.setSlug(dealUnitObj.getString(SLUG));
                            }

                            // Gated by has alone, like locations and scaled images, then converted
                            // with parseBoolean as for the other flags.
                            if (dealUnitObj.has(SOLDOUT)) {
                                dealEntity.setSoldOut(Boolean.parseBoolean(dealUnitObj.getString(SOLDOUT)));
                            }

                            if (UDF.hasData(dealUnitObj, STARTDATE)) {
                                dealEntity.setStartDate(dealUnitObj.getString(STARTDATE));
                            }

                            if (UDF.hasData(dealUnitObj, TAGLINE)) {
                                dealEntity.setTagLine(dealUnitObj.getString(TAGLINE));
                            }

                            // Hours, minutes and seconds stay strings; for example,
                            // {"hours":"5","minutes":"03","seconds":"9"} is stored exactly as "5",
                            // "03" and "9".
                            if (UDF.hasData(dealUnitObj, TIMELEFT)) {
                                dealTimeLeftEntity = new DealTimeLeftEntity();
                                JSONObject object3 = dealUnitObj.getJSONObject(TIMELEFT);

                                if (UDF.hasData(object3, HOURS)) {
                                    dealTimeLeftEntity.setHours(object3.getString(HOURS));
                                }

                                if (UDF.hasData(object3, MINUTES)) {
                                    dealTimeLeftEntity.setMinutes(object3.getString(MINUTES));
                                }

                                if (UDF.hasData(object3, SECONDS)) {
                                    dealTimeLeftEntity.setSeconds(object3.getString(SECONDS));
                                }

                                dealEntity.setDealtimeLeftentity(dealTimeLeftEntity);
                            }

                            // DEALS_TITLE is the key "title" applied to the deal object itself,
                            // not to its category or locations.
                            if (UDF.hasData(dealUnitObj, DEALS_TITLE)) {
                                dealEntity.setTitle(dealUnitObj.getString(DEALS_TITLE));
                            }

                            if (UDF.hasData(dealUnitObj, TOTALBOUGHT)) {
                                dealEntity.setTotalBought(dealUnitObj.getString(TOTALBOUGHT));
                            }
                            // Appended to the shared per-featured list, so the position across
                            // groups follows group order, then deal order within each group.
                            dealEntities.add(dealEntity);
                        }
                    }
                    // Only set when dealList is present; otherwise the entity keeps its default
                    // deal list.
                    featuredDealEntity.setDealEntities(dealEntities);
                }
                // Every top-level element produces exactly one entry, even if it carried none of
                // the known keys.
                featuredDealEntities.add(featuredDealEntity);
            }
            // The returned list is the same object held in the static featuredDealEntities field.
            return featuredDealEntities;
        }
        return null;
    }
}
