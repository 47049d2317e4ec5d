/*
 * Builds a deal-list request URL, posts the app's common JSON parameters to it, and turns the JSON
 * reply into a DealResponseEntity holding deal entities and page metadata. parseFeatureDeals first
 * picks one of three URL forms. It then walks the deals array and fills one DealEntity per item,
 * with its nested category, location, image and time-left entities, and finally reads the meta
 * object. All working objects and result lists live in static fields, so each call replaces what
 * the previous call left there.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.DealCategoryEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.DealLocationEntity;
import com.talnelio.coboneapp.entityclass.DealMetaCityEntity;
import com.talnelio.coboneapp.entityclass.DealMetaEntity;
import com.talnelio.coboneapp.entityclass.DealResponseEntity;
import com.talnelio.coboneapp.entityclass.DealScaledImagesEntity;
import com.talnelio.coboneapp.entityclass.DealTimeLeftEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealByCityParser {

	/**
	 * Scratch references for the entity being filled. Each is reassigned for every parsed item, so
	 * after a call they point at the last one built.
	 */
	static DealEntity dealEntity;
	static DealMetaEntity dealMetaEntity;
	static DealLocationEntity deallocationentity;
	static DealCategoryEntity entitydealcategory;
	static DealTimeLeftEntity dealTimeLeftEntity;
	static DealResponseEntity dealResponseEntity;
	static DealScaledImagesEntity dealScaledImagesEntity;
	private static DealMetaCityEntity dealMetaCityEntity;

	/**
	 * Result lists. parseFeatureDeals assigns fresh lists when the reply has deals; otherwise they
	 * keep the previous call's contents.
	 */
	static ArrayList<DealEntity> alDeals = new ArrayList<DealEntity>();
	static ArrayList<DealEntity> alAllDeals = new ArrayList<DealEntity>();
	static ArrayList<DealMetaEntity> alMeta = new ArrayList<DealMetaEntity>();
	static ArrayList<DealLocationEntity> alDealLocationArray = new ArrayList<DealLocationEntity>();

	static int length;

	/**
	 * JSON key and query-parameter names. Several constants share the text slug because they are
	 * looked up in different objects.
	 */
	static String DEALS = "deals";
	static String REQ_LANG = "lang";
	static String REQ_MAX = "max";
	static String REQ_OFFSET = "offset";
	static String REQ_SLUG = "slug";

	static String ACTIVE = "active";
	static String CATEGORY = "category";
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
	static String MERCHANTNAME = "merchantName";
	static String OLDPRICE = "oldPrice";
	static String PRICE = "price";
	static String SCALEDIMAGES = "scaledImages";
	static String SHORTTITLE = "shortTitle";
	static String SIDEDEALTITLE = "sideDealTitle";
	static String SLUG = "slug";
	static String SOLDOUT = "soldOut";
	static String STARTDATE = "startDate";
	static String TAGLINE = "tagLine";
	static String TIMELEFT = "timeLeft";
	static String DEALS_TITLE = "title";
	static String TOTALBOUGHT = "totalBought";

	/**
	 * Keys inside the scaledImages object, one per image size.
	 */
	static String IM336X170 = "336x170";
	static String IM220X265 = "220x265";
	static String IM190X127 = "190x127";
	static String IM95X63 = "95x63";
	static String IM209X139 = "209x139";

	static String META = "meta";

	static String TOTALCOUNT = "totalCount";
	static String CURRENTMAX = "currentMax";
	static String CURRENTOFFSET = "currentOffset";
	static String NEXT = "next";
	static String PREV = "prev";
	static String META_TITLE = "title";
	static String DESCRIPTION = "description";

	static String CITY = "city";
	static String NAME = "name";
	static String META_SLUG = "slug";
	static String HOURS = "hours";
	static String MINUTES = "minutes";
	static String SECONDS = "seconds";

	/**
	 * index is the offset sent only in the default paging form. suffixURL, when given, is a full
	 * URL to which only the language is appended. paramerentcate and paramercate are sent as
	 * parcat and cat. Returns null only when the request yields no response; malformed JSON
	 * propagates as JSONException.
	 */
	public static DealResponseEntity parseFeatureDeals(Activity act,
			int index, String suffixURL, String city, String paramerentcate,
			String paramercate) throws IOException, JSONException {
		String url;
		// A non-null paramercate takes priority over suffixURL, and this form sends no max or
		// offset parameters.
		if (paramercate != null) {
			url = URLS.DEAL_LIST_BY_VERTICAL
					+ city
					+ "?"
					+ REQ_LANG
					+ "="
					+ UDF.getAppLanguageCode(act)
					+ "&parcat="
					+ paramerentcate
					+ "&cat="
					+ paramercate;
		} else if (suffixURL == null) {
			// Page size is fixed at 25. For example, city dubai with index 50 gives
			// DEAL_LIST_BY_VERTICAL + dubai?lang=<code>&max=25&offset=50. city must be non-null on
			// this path because equalsIgnoreCase is called on it.
			String num = "25";
			// The alldeals pseudo-city is swapped for the stored city slug, and the language comes
			// from stored preferences rather than UDF.getAppLanguageCode.
			if (city.equalsIgnoreCase("alldeals")) {
				city = ApplicationPreferences.getValue(
						Tags.profile.CITY_SLUG, act);
				String lang = ApplicationPreferences.getValue(
						Tags.profile.LANG, act);
				url = URLS.DEAL_LIST_BY_VERTICAL + city + "?lang=" + lang
						+ "&max=" + num + "&offset=" + index;
			} else {
				url = URLS.DEAL_LIST_BY_VERTICAL + city + "?" + REQ_LANG + "="
						+ UDF.getAppLanguageCode(act) + "&max=" + num
						+ "&offset=" + index;
			}
		} else {
			// The language is joined with &, so suffixURL must already contain a query string.
			url = suffixURL + "&" + REQ_LANG + "=" + UDF.getAppLanguageCode(act);
		}
		// The common JSON parameters are sent as the request body text.
		String ResponseString = UDF.getEncodedResponseWithJSONRequest(
				url, String.valueOf(UDF.generateCommonJsonParameter(act)));
		// A null response leaves dealResponseEntity null, so the caller gets null.
		dealResponseEntity = null;
		if (ResponseString != null) {
			// A body that is not a JSON object throws JSONException here, before any entity is
			// created.
			JSONObject googleOuterObject = new JSONObject(ResponseString);
			dealResponseEntity = new DealResponseEntity();

			// If hasData reports no deals, neither list is set on the response and the static
			// lists keep their earlier contents.
			if (UDF.hasData(googleOuterObject, DEALS)) {
				JSONArray resultArray = googleOuterObject.getJSONArray(DEALS);
				// Fresh lists on each call keep deals from an earlier page out of this result.
				alDeals = new ArrayList<DealEntity>();
				alAllDeals = new ArrayList<DealEntity>();
				for (int i = 0; i < resultArray.length(); i++) {
					dealEntity = new DealEntity();
					JSONObject innerObj = resultArray.getJSONObject(i);
					// Flags are read as text and parsed with Boolean.parseBoolean, so only a
					// case-insensitive true gives true; a JSON true reads as the text true, and
					// anything else yields false.
					if (UDF.hasData(innerObj, ACTIVE)) {
						dealEntity.setActive(Boolean.parseBoolean(innerObj
								.getString(ACTIVE)));
					}
					// The category entity is attached only when its slug is present, so a category
					// without a slug is dropped.
					if (UDF.hasData(innerObj, CATEGORY)) {
						entitydealcategory = new DealCategoryEntity();
						JSONObject resultObj = innerObj
								.getJSONObject(CATEGORY);
						if (UDF.hasData(resultObj, CATE_SLUG)) {

							entitydealcategory.setSlug(resultObj
									.getString(CATE_SLUG));
							dealEntity.setDealcategoryentity(entitydealcategory);
						}
					}
					if (UDF.hasData(innerObj, CITYSLUG)) {
						dealEntity.setCitySlug(innerObj.getString(CITYSLUG));
					}
					if (UDF.hasData(innerObj, CLEANIMGURL)) {
						dealEntity.setCleanImgUrl(innerObj
								.getString(CLEANIMGURL));
					}
					if (UDF.hasData(innerObj, CURRENCY)) {
						dealEntity.setCurrency(innerObj.getString(CURRENCY));
					}
					if (UDF.hasData(innerObj, DEALPRIORITY)) {
						dealEntity.setDealPriority(innerObj
								.getString(DEALPRIORITY));
					}
					if (UDF.hasData(innerObj, ENDDATE)) {
						dealEntity.setEndDate(innerObj.getString(ENDDATE));
					}
					if (UDF.hasData(innerObj, HASEXTERNALVOUCHERCODES)) {
						dealEntity
								.setHasExternalVoucherCodes(Boolean
										.parseBoolean(innerObj
												.getString(HASEXTERNALVOUCHERCODES)));
					}
					if (UDF.hasData(innerObj, HIDECOUNTER)) {
						dealEntity.setHideCounter(Boolean.parseBoolean(innerObj
								.getString(HIDECOUNTER)));
					}
					if (UDF.hasData(innerObj, HIDETIMER)) {
						dealEntity.setHideTimer(Boolean.parseBoolean(innerObj
								.getString(HIDETIMER)));
					}
					if (UDF.hasData(innerObj, HIDEVALIDITY)) {
						dealEntity.setHideValidity(Boolean
								.parseBoolean(innerObj.getString(HIDEVALIDITY)));
					}
					if (UDF.hasData(innerObj, ID)) {
						dealEntity.setId(innerObj.getString(ID));
					}
					if (UDF.hasData(innerObj, IMAGE)) {
						dealEntity.setImage(innerObj.getString(IMAGE));
					}
					if (UDF.hasData(innerObj, IMGURL)) {
						dealEntity.setImgUrl(innerObj.getString(IMGURL));
					}
					if (UDF.hasData(innerObj, ISBUNDLE)) {
						dealEntity.setIsBundle(Boolean.parseBoolean(innerObj
								.getString(ISBUNDLE)));
					}
					if (UDF.hasData(innerObj, ISDISCOUNTVISIBLE)) {
						dealEntity.setIsDiscountVisible(Boolean
								.parseBoolean(innerObj
										.getString(ISDISCOUNTVISIBLE)));
					}
					if (UDF.hasData(innerObj, ISENDINGSOON)) {
						dealEntity.setIsEndingSoon(Boolean.parseBoolean(innerObj
								.getString(ISENDINGSOON)));
					}
					if (UDF.hasData(innerObj, ISNEWARRIVAL)) {
						dealEntity.setIsNewArrival(Boolean
								.parseBoolean(innerObj.getString(ISNEWARRIVAL)));
					}
					if (UDF.hasData(innerObj, ISTOPSELLER)) {
						dealEntity.setIsTopSeller(Boolean.parseBoolean(innerObj
								.getString(ISTOPSELLER)));
					}

					// This uses has() and isNull() rather than hasData, so a present non-null key
					// of any value reaches getJSONArray, which throws if the value is not an array.
					// An empty array attaches an empty list.
					if (innerObj.has(LOCATIONS) && !innerObj.isNull(LOCATIONS)) {
						alDealLocationArray = new ArrayList<DealLocationEntity>();
						JSONArray resultlocation = innerObj
								.getJSONArray(LOCATIONS);
						// Entries keep their array order. An entry missing slug or title is still
						// added, with those fields unset.
						for (int j = 0; j < resultlocation.length(); j++) {
							deallocationentity = new DealLocationEntity();
							JSONObject innerobj = resultlocation
									.getJSONObject(j);
							if (UDF.hasData(innerobj, LOC_SLUG)) {
								deallocationentity.setSlug(innerobj
										.getString(LOC_SLUG));
							}
							if (UDF.hasData(innerobj, LOC_TITLE)) {
								deallocationentity.setTitle(innerobj
										.getString(LOC_TITLE));
							}
							alDealLocationArray.add(deallocationentity);
						}
						dealEntity.setDeallocationentity(alDealLocationArray);

					}
					if (UDF.hasData(innerObj, OLDPRICE)) {
						dealEntity.setOldPrice(innerObj.getString(OLDPRICE));
					}
					if (UDF.hasData(innerObj, MERCHANTNAME)) {
						dealEntity
								.setMerchantName(innerObj
										.getString(MERCHANTNAME));
					}
					if (UDF.hasData(innerObj, PRICE)) {
						dealEntity.setPrice(innerObj.getString(PRICE));
					}
					// Presence alone is enough here. The images entity is attached even when
					// none of the five sizes is present.
					if (innerObj.has(SCALEDIMAGES)) {
						dealScaledImagesEntity = new DealScaledImagesEntity();
						// getJSONObject throws JSONException when scaledImages is not an object,
						// which aborts the whole parse rather than just this deal.
						JSONObject resultMain = innerObj
								.getJSONObject(SCALEDIMAGES);
						if (UDF.hasData(resultMain, IM336X170)) {

							dealScaledImagesEntity.setImage336x170(resultMain
									.getString(IM336X170));
						}
						if (UDF.hasData(resultMain, IM220X265)) {
							dealScaledImagesEntity.setImage220x265(resultMain
									.getString(IM220X265));
						}
						if (UDF.hasData(resultMain, IM190X127)) {
							dealScaledImagesEntity.setImage190x127(resultMain
									.getString(IM190X127));
						}
						if (UDF.hasData(resultMain, IM95X63)) {
							dealScaledImagesEntity.setImage95x63(resultMain
									.getString(IM95X63));
						}
						if (UDF.hasData(resultMain, IM209X139)) {
							dealScaledImagesEntity.setImage209x139(resultMain
									.getString(IM209X139));
						}
						dealEntity.setDealscaledImagesentity(dealScaledImagesEntity);
					}
					if (UDF.hasData(innerObj, SHORTTITLE)) {
						dealEntity.setShortTitle(innerObj
								.getString(SHORTTITLE));
					}
					if (UDF.hasData(innerObj, SIDEDEALTITLE)) {
						dealEntity.setSideDealTitle(innerObj
								.getString(SIDEDEALTITLE));
					}
					if (UDF.hasData(innerObj, SLUG)) {
						dealEntity.setSlug(innerObj.getString(SLUG));
					}
					// Only presence is checked here, unlike the hasData checks around it, so a
					// present key of any value is passed to getString and parseBoolean.
					if (innerObj.has(SOLDOUT)) {
						dealEntity.setSoldOut(Boolean.parseBoolean(innerObj
								.getString(SOLDOUT)));
					}
					if (UDF.hasData(innerObj, STARTDATE)) {
						dealEntity.setStartDate(innerObj.getString(STARTDATE));
					}
					if (UDF.hasData(innerObj, TAGLINE)) {
						dealEntity.setTagLine(innerObj.getString(TAGLINE));
					}
					if (UDF.hasData(innerObj, TIMELEFT)) {
						// Hours, minutes and seconds are kept as strings, and a missing part stays
						// unset.
						dealTimeLeftEntity = new DealTimeLeftEntity();
						JSONObject resultTime = innerObj
								.getJSONObject(TIMELEFT);
						if (UDF.hasData(resultTime, HOURS)) {
							dealTimeLeftEntity.setHours(resultTime
									.getString(HOURS));
						}
						if (UDF.hasData(resultTime, MINUTES)) {
							dealTimeLeftEntity.setMinutes(resultTime
									.getString(MINUTES));
						}
						if (UDF.hasData(resultTime, SECONDS)) {
							dealTimeLeftEntity.setSeconds(resultTime
									.getString(SECONDS));
						}
						dealEntity.setDealtimeLeftentity(dealTimeLeftEntity);
					}
					if (UDF.hasData(innerObj, DEALS_TITLE)) {
						dealEntity.setTitle(innerObj.getString(DEALS_TITLE));
					}
					if (UDF.hasData(innerObj, TOTALBOUGHT)) {
						dealEntity.setTotalBought(innerObj
								.getString(TOTALBOUGHT));
					}
					// The first four deals also go to alDeals, while every deal goes to
					// alAllDeals. With 10 deals, alDeals gets indexes 0 to 3 and alAllDeals gets
					// all 10, and both hold the same DealEntity objects.
					if (i < 4) {
						alDeals.add(dealEntity);
					}
					alAllDeals.add(dealEntity);
				}
				dealResponseEntity.setAlDeals(alDeals);
				dealResponseEntity.setAlAllDeals(alAllDeals);
			}
			// Metadata is read whether or not deals were found, so a reply with only meta still
			// returns a response carrying it. A meta value that is not an object throws
			// JSONException.
			if (googleOuterObject.has(META)) {
				JSONObject resultObject = googleOuterObject.getJSONObject(META);
				alMeta = new ArrayList<DealMetaEntity>();

				dealMetaEntity = new DealMetaEntity();
				// Counts, limits and offsets are stored as strings, so callers that page through
				// results must parse them.
				if (UDF.hasData(resultObject, TOTALCOUNT)) {
					dealMetaEntity.setTotalCount(resultObject
							.getString(TOTALCOUNT));
				}
				if (UDF.hasData(resultObject, CURRENTMAX)) {
					dealMetaEntity.setCurrentMax(resultObject
							.getString(CURRENTMAX));
				}
				if (UDF.hasData(resultObject, CURRENTOFFSET)) {
					dealMetaEntity.setCurrentOffset(resultObject
							.getString(CURRENTOFFSET));
				}
				if (UDF.hasData(resultObject, NEXT)) {
					dealMetaEntity.setNext(resultObject.getString(NEXT));
				}
				if (UDF.hasData(resultObject, PREV)) {
					dealMetaEntity.setPrev(resultObject.getString(PREV));
				}
				if (UDF.hasData(resultObject, META_TITLE)) {
					dealMetaEntity.setTitle(resultObject.getString(META_TITLE));
				}
				if (UDF.hasData(resultObject, DESCRIPTION)) {
					dealMetaEntity.setDescription(resultObject
							.getString(DESCRIPTION));
				}
				// The city entity is attached only when the city key has data.
				if (UDF.hasData(resultObject, CITY)) {
					dealMetaCityEntity = new DealMetaCityEntity();
					JSONObject innerobj = resultObject.getJSONObject(CITY);
					if (UDF.hasData(innerobj, NAME)) {
						dealMetaCityEntity.setName(innerobj.getString(NAME));
					}
					if (UDF.hasData(innerobj, META_SLUG)) {
						dealMetaCityEntity.setSlug(innerobj
								.getString(META_SLUG));
					}
					dealMetaEntity.setDealMetaCityEntity(dealMetaCityEntity);
				}
				dealResponseEntity.setDealMetaEntity(dealMetaEntity);
			}
		}
		// Non-null whenever a response arrived, even if it held neither deals nor meta.
		return dealResponseEntity;

	}
}
