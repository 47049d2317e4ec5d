/*
 * Stores saved deals in a local SQLite table and reads them back, scoped to the app language and
 * the city slug held in preferences at the time of each call. Each public database operation calls
 * open() to get a writable connection, does one insert, query or delete, and then calls close(),
 * so the shared db field is normally set only during a call. Both insertSavedDeal overloads
 * flatten a deal model into one row, writing booleans as 1/0 and locations as one delimited
 * string. getAllSavedItems rebuilds DealEntity objects from those rows and decodes the string with
 * getLocationValuesFromDb. Rows are tagged with CITY and LANG when written, and reads and
 * deleteOne filter on both, so they only see rows saved under the current setting.
 */
package com.talnelio.coboneapp.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnelio.coboneapp.entityclass.DealCategoryEntity;
import com.talnelio.coboneapp.entityclass.DealDetailEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.DealLocationEntity;
import com.talnelio.coboneapp.entityclass.DealTimeLeftEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import java.util.ArrayList;

/**
 * <h1>@Description</h1>
 * This Class is the DB helper for saved deals local database
 */
@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public class SavedDealHelper {
    // Column names of the saved-deals table. CITY_SLUG holds the deal's own city slug, while CITY
    // holds the user's selected city at save time. TOTAL_BOUGHT maps to the column
    // "locatiobought".
    public static final String TABLE_NAME  = "saveddeals" ;
    public static final String ACTIVE = "active" ;
    public static final String CATEGORY = "category" ;
    public static final String CITY = "city" ;
    public static final String CITY_SLUG = "cityslug" ;
    public static final String CLEAN_IMAGE_URL = "cleanimageurl" ;
    public static final String CURRENCY = "currency" ;
    public static final String DEAL_PRIORITY = "dealpriority" ;
    public static final String END_DATE = "enddate" ;
    public static final String HAS_EXTERNAL_VOUCHER_CODE = "hasexternalvouchercode" ;
    public static final String HIDE_COUNTER = "hidecounter" ;
    public static final String HIDE_TIMER = "hidetimer" ;
    public static final String HIDE_VALIDITY = "hidevalidity" ;
    public static final String ID = "id" ;
    public static final String IMAGE = "image" ;
    public static final String IMG_URL = "imgurl" ;
    public static final String IS_BUNDLE = "isbundle" ;
    public static final String IS_DISCOUNT_VISIBLE = "isdiscountvisible" ;
    public static final String IS_ENDING_SOON = "isendingsoon" ;
    public static final String IS_NEW_ARRIVAL = "isnewarrival" ;
    public static final String IS_TOP_SELLER = "istopseller" ;
    public static final String LANG = "lang" ;
    public static final String LOCATIONS = "locations" ;
    public static final String OLD_PRICE = "oldprice" ;
    public static final String PRICE = "price" ;
    public static final String SCALED_IMAGES = "scaledimages" ;
    public static final String SHORT_TITLE = "shorttitle" ;
    public static final String SIDE_DEAL_TITLE = "sidedealtitle" ;
    public static final String SLUG = "slug" ;
    public static final String SOLD_OUT = "soldout" ;
    public static final String START_DATE = "startdate" ;
    public static final String TAG_LINE = "tagline" ;
    public static final String TIME_LEFT_HOURS = "timelefthours" ;
    public static final String TIME_LEFT_MINUTES = "timeleftminutes" ;
    public static final String TIME_LEFT_SECONDS = "timeleftseconds" ;
    public static final String TITLE = "title" ;
    public static final String TOTAL_BOUGHT = "locatiobought" ;

    // db holds the connection between open() and close() and is null otherwise; open() uses that
    // null to decide whether to connect again.
    Context context ;
    DBhelper dBhelper ;
    SQLiteDatabase db ;

    // A failure while creating DBhelper is only printed, which leaves dBhelper null.
    public SavedDealHelper(Context context) {
        this.context = context ;
        try {
            dBhelper = new DBhelper(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // An existing connection is kept when db is already set, so calling open() twice without
    // close() does not open a second one.
    public  void open (){
        if (dBhelper.getDatabaseName() != null && db == null){
            db = dBhelper.getWritableDatabase();
        }
    }

    // Expects a prior open(). Clearing db here lets the next open() obtain a fresh writable
    // connection.
    public  void close (){
        db.close();
        db = null ;
    }
    // Flattens a DealEntity into one row and returns the row id from insertWithOnConflict, which
    // Android reports as -1 on failure. With CONFLICT_REPLACE, a row that breaks a unique
    // constraint of the table replaces the old row instead of failing.
    public long insertSavedDeal(DealEntity dealEntity){
        long rowID = 0 ;

        open();
        ContentValues cv = new ContentValues();
        cv.put(ACTIVE , dealEntity.isActive ());
        // Only the category slug is stored, so getAllSavedItems can restore a DealCategoryEntity
        // that holds just that slug. The category and time-left entities must be non-null here.
        cv.put(CATEGORY , dealEntity.getDealcategoryentity().getSlug());
        cv.put(CITY_SLUG , dealEntity.getCitySlug());
        cv.put(CLEAN_IMAGE_URL , dealEntity.getCleanImgUrl());
        cv.put(CURRENCY , dealEntity.getCurrency());
        cv.put(DEAL_PRIORITY , dealEntity.getDealPriority());
        cv.put(END_DATE , dealEntity.getEndDate());
        cv.put(HAS_EXTERNAL_VOUCHER_CODE , dealEntity.isHasExternalVoucherCodes());
        cv.put(HIDE_COUNTER , dealEntity.isHideCounter ());
        cv.put(HIDE_TIMER , dealEntity.isHideTimer ());
        cv.put(HIDE_VALIDITY , dealEntity.isHideValidity ());
        cv.put(ID , dealEntity.getId());
        cv.put(IMAGE , dealEntity.getImage());
        cv.put(IMG_URL , dealEntity.getImgUrl());
        cv.put(IS_BUNDLE , dealEntity.isBundle ());
        cv.put(IS_DISCOUNT_VISIBLE , dealEntity.isDiscountVisible ());
        cv.put(IS_ENDING_SOON , dealEntity.isEndingSoon ());
        cv.put(IS_NEW_ARRIVAL , dealEntity.isNewArrival ());
        cv.put(IS_TOP_SELLER , dealEntity.isTopSeller ());
        // Encoded with setLocationValuesToDb; for example, two locations become
        // "Mall@^@mall^@^Park@^@park".
        cv.put(LOCATIONS , setLocationValuesToDb(dealEntity.getDeallocationentity ()));
        cv.put(OLD_PRICE , dealEntity.getOldPrice());
        cv.put(PRICE , dealEntity.getPrice());
        cv.put(SHORT_TITLE , dealEntity.getShortTitle());
        cv.put(SIDE_DEAL_TITLE , dealEntity.getSideDealTitle());
        cv.put(SLUG , dealEntity.getSlug());
        cv.put(SOLD_OUT , dealEntity.isSoldOut ());
        cv.put(START_DATE , dealEntity.getStartDate());
        cv.put(TAG_LINE , dealEntity.getTagLine());
        // Hours, minutes and seconds go into three separate columns and are read back as strings
        // into a new DealTimeLeftEntity.
        cv.put(TIME_LEFT_HOURS , dealEntity.getDealtimeLeftentity ().getHours());
        cv.put(TIME_LEFT_MINUTES , dealEntity.getDealtimeLeftentity ().getMinutes());
        cv.put(TIME_LEFT_SECONDS , dealEntity.getDealtimeLeftentity ().getSeconds());
        cv.put(TITLE , dealEntity.getTitle());
        cv.put(TOTAL_BOUGHT , dealEntity.getTotalBought());
        // CITY and LANG record the selection at save time. Every read and deleteOne filters on
        // these two columns, so a deal saved under one city or language disappears from results
        // after the user switches.
        cv.put(CITY , ApplicationPreferences
                .getValue(Tags.profile.CITY_SLUG,context));
        cv.put(LANG , UDF.getAppLanguageCode(context));

        rowID = db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE); // insert new row into table & return its id
        close();
        return rowID ;
    }

    // Writes the same row layout as the DealEntity overload, but this model gives most flags as
    // strings. Boolean.parseBoolean turns "true" in any letter case into true and anything else,
    // including null, into false. isDiscountVisible and isSoldOut already return booleans and are
    // stored directly.
    public long insertSavedDeal(DealDetailEntity dealEntity){
        long rowID = 0 ;

        open();
        ContentValues cv = new ContentValues();
        cv.put(ACTIVE , Boolean.parseBoolean(dealEntity.getActive ()));
        cv.put(CATEGORY , dealEntity.getDealCategoryEntity().getSlug());
        cv.put(CITY_SLUG , dealEntity.getCitySlug());
        cv.put(CLEAN_IMAGE_URL , dealEntity.getCleanImgUrl());
        cv.put(CURRENCY , dealEntity.getCurrency());
        cv.put(DEAL_PRIORITY , dealEntity.getDealPriority());
        cv.put(END_DATE , dealEntity.getEndDate());
        cv.put(HAS_EXTERNAL_VOUCHER_CODE , Boolean.parseBoolean(dealEntity.getHasExternalVoucherCodes()));
        cv.put(HIDE_COUNTER , Boolean.parseBoolean(dealEntity.getHideCounter()));
        cv.put(HIDE_TIMER , Boolean.parseBoolean(dealEntity.getHideTimer()));
        cv.put(HIDE_VALIDITY , Boolean.parseBoolean(dealEntity.getHideValidity()));
        cv.put(ID , dealEntity.getId());
        cv.put(IMAGE , dealEntity.getImage());
        cv.put(IMG_URL , dealEntity.getImgUrl());
        cv.put(IS_BUNDLE , Boolean.parseBoolean(dealEntity.getIsBundle()));
        cv.put(IS_DISCOUNT_VISIBLE , dealEntity.isDiscountVisible ());
        cv.put(IS_ENDING_SOON , Boolean.parseBoolean(dealEntity.getIsEndingSoon()));
        cv.put(IS_NEW_ARRIVAL , Boolean.parseBoolean(dealEntity.getIsNewArrival()));
        cv.put(IS_TOP_SELLER , Boolean.parseBoolean(dealEntity.getIsTopSeller()));
        cv.put(LOCATIONS , setLocationValuesToDb(dealEntity.getDealLocationEntity()));
        cv.put(OLD_PRICE , dealEntity.getOldPrice());
        cv.put(PRICE , dealEntity.getPrice());
        cv.put(SHORT_TITLE , dealEntity.getShortTitle());
        cv.put(SIDE_DEAL_TITLE , dealEntity.getSideDealTitle());
        cv.put(SLUG , dealEntity.getSlug());
        cv.put(SOLD_OUT , dealEntity.isSoldOut ());
        cv.put(START_DATE , dealEntity.getStartDate());
        cv.put(TAG_LINE , dealEntity.getTagLine());
        cv.put(TIME_LEFT_HOURS , dealEntity.getDealTimeLeftEntity().getHours());
        cv.put(TIME_LEFT_MINUTES , dealEntity.getDealTimeLeftEntity().getMinutes());
        cv.put(TIME_LEFT_SECONDS , dealEntity.getDealTimeLeftEntity().getSeconds());
        cv.put(TITLE , dealEntity.getTitle());
        cv.put(TOTAL_BOUGHT , dealEntity.getTotalBought());
        cv.put(CITY , ApplicationPreferences
                .getValue(Tags.profile.CITY_SLUG,context));
        cv.put(LANG , UDF.getAppLanguageCode(context));

        rowID = db.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE); // insert new row into table & return its id
        close();
        return rowID ;
    }

    // Returns the saved deals for the current language and city. When nothing matches, the result
    // is an empty list, not null.
    public ArrayList<DealEntity> getAllSavedItems(){
        DealEntity dealEntity;
        open();
        ArrayList<DealEntity> allSavedItems = new ArrayList<>();
        // Reassigns db from the helper after open(); close() at the end closes whatever db then
        // holds.
        db = dBhelper.getReadableDatabase();
        // ORDER BY ROWID DESC puts the most recently inserted rows first.
        String selectQuery = "Select * from " + TABLE_NAME + " WHERE " + LANG + "='" +
                UDF.getAppLanguageCode(context) + "' AND " + CITY + "='"
                + ApplicationPreferences.getValue(Tags.profile.CITY_SLUG,context) + "' ORDER BY ROWID DESC" ;

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);
            // The count check is needed because the do-while reads the first row before it ever
            // calls moveToNext.
            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                do {
                    dealEntity = new DealEntity();
                    // Booleans were stored as 1/0, so comparing with 1 restores them; any other
                    // stored integer reads as false.
                    dealEntity.setActive(cursor.getInt(cursor.getColumnIndex(ACTIVE)) == 1);

                    DealCategoryEntity dealCategoryEntity = new DealCategoryEntity();
                    dealCategoryEntity.setSlug(cursor.getString(cursor.getColumnIndex(CATEGORY)));
                    dealEntity.setDealcategoryentity(dealCategoryEntity);

                    dealEntity.setCitySlug(cursor.getString(cursor.getColumnIndex(CITY_SLUG)));
                    dealEntity.setCleanImgUrl(cursor.getString(cursor.getColumnIndex(CLEAN_IMAGE_URL)));
                    dealEntity.setCurrency(cursor.getString(cursor.getColumnIndex(CURRENCY)));
                    dealEntity.setDealPriority(cursor.getString(cursor.getColumnIndex(DEAL_PRIORITY)));
                    dealEntity.setEndDate(cursor.getString(cursor.getColumnIndex(END_DATE)));
                    dealEntity.setHasExternalVoucherCodes(cursor.getInt(cursor.getColumnIndex(HAS_EXTERNAL_VOUCHER_CODE)) == 1);
                    dealEntity.setHideCounter(cursor.getInt(cursor.getColumnIndex(HIDE_COUNTER)) == 1);
                    dealEntity.setHideTimer(cursor.getInt(cursor.getColumnIndex(HIDE_TIMER)) == 1);
                    dealEntity.setHideValidity(cursor.getInt(cursor.getColumnIndex(HIDE_VALIDITY)) == 1);
                    dealEntity.setId(cursor.getString(cursor.getColumnIndex(ID)));
                    dealEntity.setImage(cursor.getString(cursor.getColumnIndex(IMAGE)));
                    dealEntity.setImgUrl(cursor.getString(cursor.getColumnIndex(IMG_URL)));
                    dealEntity.setIsBundle(cursor.getInt(cursor.getColumnIndex(IS_BUNDLE)) == 1);
                    dealEntity.setIsDiscountVisible(cursor.getInt(cursor.getColumnIndex(IS_DISCOUNT_VISIBLE)) == 1);
                    dealEntity.setIsEndingSoon(cursor.getInt(cursor.getColumnIndex(IS_ENDING_SOON)) == 1);
                    dealEntity.setIsNewArrival(cursor.getInt(cursor.getColumnIndex(IS_NEW_ARRIVAL)) == 1);
                    dealEntity.setIsTopSeller(cursor.getInt(cursor.getColumnIndex(IS_TOP_SELLER)) == 1);
                    // Decodes the location string. A null LOCATIONS value throws
                    // NullPointerException inside split.
                    dealEntity.setDeallocationentity(getLocationValuesFromDb(cursor.getString(cursor.getColumnIndex(LOCATIONS))));
                    dealEntity.setOldPrice(cursor.getString(cursor.getColumnIndex(OLD_PRICE)));
                    dealEntity.setPrice(cursor.getString(cursor.getColumnIndex(PRICE)));
                    dealEntity.setShortTitle(cursor.getString(cursor.getColumnIndex(SHORT_TITLE)));
                    dealEntity.setSideDealTitle(cursor.getString(cursor.getColumnIndex(SIDE_DEAL_TITLE)));
                    dealEntity.setSlug(cursor.getString(cursor.getColumnIndex(SLUG)));
                    dealEntity.setSoldOut(cursor.getInt(cursor.getColumnIndex(SOLD_OUT)) == 1);
                    dealEntity.setStartDate(cursor.getString(cursor.getColumnIndex(START_DATE)));
                    dealEntity.setTagLine(cursor.getString(cursor.getColumnIndex(TAG_LINE)));

                    DealTimeLeftEntity dealTimeLeftEntity = new DealTimeLeftEntity();
                    dealTimeLeftEntity.setHours(cursor.getString(cursor.getColumnIndex(TIME_LEFT_HOURS)));
                    dealTimeLeftEntity.setMinutes(cursor.getString(cursor.getColumnIndex(TIME_LEFT_MINUTES)));
                    dealTimeLeftEntity.setSeconds(cursor.getString(cursor.getColumnIndex(TIME_LEFT_SECONDS)));
                    dealEntity.setDealtimeLeftentity(dealTimeLeftEntity);

                    dealEntity.setTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                    dealEntity.setTotalBought(cursor.getString(cursor.getColumnIndex(TOTAL_BOUGHT)));
                    allSavedItems.add(dealEntity);
                } while (cursor.moveToNext() );
            }
        } finally {
            // The cursor is closed even when reading a row throws; the exception still propagates
            // to the caller.
            if (cursor != null){
                cursor.close();
            }
        }
        close();
        return allSavedItems ;
    }

    // Returns only the id column of saved rows for the current language and city, with no ORDER
    // BY. Unlike getAllSavedItems, a failure while reading is printed, and the ids gathered so far
    // are still returned.
    public ArrayList<String> getAllSavedItemsIds(){
        open();
        ArrayList<String> listOfSavedIds = new ArrayList<>();
        db = dBhelper.getReadableDatabase();
        String selectQuery = "Select " + ID + " from " + TABLE_NAME + " WHERE " + LANG + "='" +
                UDF.getAppLanguageCode(context) + "' AND " + CITY + "='"
                + ApplicationPreferences.getValue(Tags.profile.CITY_SLUG,context)
                + "'" ;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(selectQuery, null);

            if (cursor != null && cursor.getCount() > 0 ) {
                cursor.moveToFirst();
                do {
                    listOfSavedIds.add(cursor.getString(cursor.getColumnIndex(ID)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return listOfSavedIds;
    }

    // Removes every saved row for all languages and cities, not only the current selection.
    public void deleteAll(){
        open();
        this.db.delete(TABLE_NAME, null, null);
        close();
    }

    // Deletes the row with this id only under the current language and city, with the values
    // passed as bound arguments. Returns true when at least one row was removed. String.valueOf
    // turns a null value into the text "null".
    public boolean deleteOne(String dealId){
        open();
        boolean result = this.db.delete(TABLE_NAME, ID + "=? AND " + LANG + "=? AND " + CITY + "=?",
                new String[]{String.valueOf(dealId), String.valueOf(UDF.getAppLanguageCode(context)),
                        String.valueOf(ApplicationPreferences.getValue(Tags.profile.CITY_SLUG,context))}) > 0;
        close();
        return result ;
    }

    // Locations are stored as "title@^@slug" entries joined by "^@^"
    public String setLocationValuesToDb (ArrayList<DealLocationEntity> locationEntities){
        // For example, [Mall/mall, Park/park] gives "Mall@^@mall^@^Park@^@park", and an empty list
        // gives "". Null entries are skipped, but the separator depends on the index, not on later
        // entries. So a null final element leaves a trailing "^@^", which split drops when
        // decoding.
        String locationString = "";
        for (int i = 0; i < locationEntities.size(); i++){
            DealLocationEntity entity = locationEntities.get(i);

            if (entity != null){
                locationString = locationString + entity.getTitle()
                        + "@^@";
                // Only the last index omits the "^@^" separator, so a list without nulls is joined
                // without a trailing delimiter.
                if (i == locationEntities.size() - 1 ) {
                    locationString = locationString + entity.getSlug();
                } else {
                    locationString = locationString + entity.getSlug()
                            + "^@^";
                }
            }
        }
        return locationString ;
    }

    // Reverses setLocationValuesToDb. The patterns escape ^ because it is a regex anchor. The
    // returned list always holds at least one entity.
    public ArrayList<DealLocationEntity> getLocationValuesFromDb (String locationValues){

        ArrayList<DealLocationEntity> locationEntities = new ArrayList<DealLocationEntity>();
        String[] arrayLocations = locationValues.split("\\^@\\^");

        // When there is more than one entry, each entry is split on "@^@". Two or more parts give
        // a title and a slug, and any extra parts are ignored. One part gives a title only.
        if (arrayLocations.length > 1 ){
            for (int i = 0; i < arrayLocations.length; i++){
                DealLocationEntity entity = new DealLocationEntity();

                // For example, "Park" yields title "Park" with the slug unset. "Park@^@" also
                // yields one part, because split drops trailing empty strings.
                if (arrayLocations[i].split("@\\^@").length > 1 ){
                    String arrayLocationDetails [] = arrayLocations[i].split("@\\^@");
                    entity.setTitle(arrayLocationDetails[0]);
                    entity.setSlug(arrayLocationDetails[1]);
                } else if (arrayLocations[i].split("@\\^@").length == 1 ){
                    entity.setTitle(arrayLocations[i].split("@\\^@")[0]);
                }
                locationEntities.add(entity);
            }
        } else {
            // Handles a single entry or an empty string. "" splits into one empty part, so the
            // list still gets one entity, with title "".
            DealLocationEntity entity = new DealLocationEntity();
            String arrayLocationDetails [] = locationValues.split("@\\^@");
            if (arrayLocationDetails.length > 1 ){
                entity.setTitle(arrayLocationDetails[0]);
                entity.setSlug(arrayLocationDetails[1]);
            } else if (arrayLocationDetails.length == 1 ){
                entity.setTitle(arrayLocationDetails[0]);
            }
            locationEntities.add(entity);
        }
        return locationEntities ;
    }
}
