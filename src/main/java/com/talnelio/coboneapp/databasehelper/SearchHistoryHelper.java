/*
 * Keeps up to 20 recent search entries (deal id, short title and city slug) in an SQLite table
 * chosen by the app language, and lists them for the current city. The constructor sets the static
 * TABLE_NAME that every instance then uses, so the most recently constructed helper decides the
 * table for all of them. insertSearchItem writes an entry and trims the table, and selectData
 * reads entries newest first.
 */
package com.talnelio.coboneapp.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import java.util.ArrayList;

public class SearchHistoryHelper {
    Context context;
    DBhelper dBhelper;
    SQLiteDatabase db;
    DealEntity dealEntity;
    public static final String TBL_NAME = "searchhistory";
    /**
     * Static and not final, so it is shared by all instances and overwritten by each constructor.
     */
    public static String TABLE_NAME = "searchhistory";
    public static final String TABLE_NAME_ar = "searchhistory_ar";
    public static final String ID = "id";
    public static final String SHORTTITLE = "shortTitle";
    public static final String CITY_SLUG = "cityslug";
    public static String Key_ROWID = "rowid";

    ArrayList<DealEntity> alDealEntity = new ArrayList<>();

    public SearchHistoryHelper(Context context) {
        this.context = context;

        // "ar" in any letter case selects the Arabic table; when the preference is missing, it
        // defaults to "en".
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", context).equalsIgnoreCase("ar")) {
            TABLE_NAME = TABLE_NAME_ar;
        }
        else{
            TABLE_NAME = TBL_NAME;
        }

        try {
            dBhelper = new DBhelper(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  void open (){
        if (dBhelper.getDatabaseName() != null && db == null){
            db = dBhelper.getWritableDatabase();
        }
    }

    public  void close (){
        db.close();
        db = null ;
    }



    /**
     * The id must parse as an int after trimming, or NumberFormatException is thrown; id,
     * shortTitle and the city preference must be non-null. The method always returns 0 and does
     * not close db, so the next open() reuses that connection.
     */
    public long insertSearchItem (DealEntity dealEntity){
        open();
        ContentValues cv = new ContentValues();
        cv.put(ID , Integer.parseInt(dealEntity.getId().trim()));
        cv.put(SHORTTITLE , dealEntity.getShortTitle().trim());
        cv.put(CITY_SLUG ,ApplicationPreferences
                .getValue(Tags.profile.CITY_SLUG,context).trim());
        db.insertWithOnConflict(TABLE_NAME, null, cv,
                SQLiteDatabase.CONFLICT_REPLACE);
        // Pruning keeps the 20 highest rowids across all cities in this table, not 20 per city. If
        // pruning fails, the failure is printed and the inserted row stays.
        try {
            // keep only the 20 most recent entries
            db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + Key_ROWID + " NOT IN" +
                    " (SELECT " + Key_ROWID + " FROM " + TABLE_NAME + " ORDER BY " + Key_ROWID
                    + " DESC LIMIT 20)");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Returns up to 20 entries for the current city, newest rowid first. alDealEntity is replaced
     * on each call, so earlier results are not appended to.
     */
    public ArrayList<DealEntity> selectData (){
        open();
        alDealEntity = new ArrayList<>();
        db = dBhelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT  *  FROM " + TABLE_NAME + " WHERE " + CITY_SLUG + "='" +
                    ApplicationPreferences.getValue(Tags.profile.CITY_SLUG,context) + "' ORDER BY " +
                    Key_ROWID + " DESC LIMIT 20 ", null);
            // The count check skips the loop when there are no rows; otherwise the loop starts at
            // the first row and stops when moveToNext returns false.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (true) {
                    dealEntity = new DealEntity();
                    dealEntity.setId(cursor.getString(cursor.getColumnIndex(ID)));
                    dealEntity.setShortTitle(cursor.getString(cursor.getColumnIndex(SHORTTITLE)));
                    dealEntity.setCitySlug(cursor.getString(
                            cursor.getColumnIndex(CITY_SLUG)));
                    alDealEntity.add(dealEntity);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
        close();
        return alDealEntity;
    }
}
