package com.talnelio.coboneapp.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one local database: saved deals, and the cart and search history per language.
 */
public class DBhelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "dealsapp.db";
    private static final int DATABASE_VERSION = 1;

    public DBhelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per deal, language and city, so saving a deal again replaces it.
        db.execSQL("CREATE TABLE " + SavedDealHelper.TABLE_NAME + " (active, category, city, cityslug, cleanimageurl,"
                + " currency, dealpriority, enddate, hasexternalvouchercode, hidecounter, hidetimer, hidevalidity,"
                + " id, image, imgurl, isbundle, isdiscountvisible, isendingsoon, isnewarrival, istopseller, lang,"
                + " locations, oldprice, price, scaledimages, shorttitle, sidedealtitle, slug, soldout, startdate,"
                + " tagline, timelefthours, timeleftminutes, timeleftseconds, title, locatiobought,"
                + " UNIQUE (id, lang, city))");
        for (String table : new String[]{ShoppingCartHelper.TBl_NAME, ShoppingCartHelper.TABLE_NAME_ar}) {
            // order_id numbers the rows in the order they were added; item_id is the deal option.
            db.execSQL("CREATE TABLE " + table + " (order_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id UNIQUE,"
                    + " user_id, title, quantity, avail_quantity, currency, price, image, sub_total, sel_location_id,"
                    + " location, min_quantity, city, vertical_slug, option_title)");
        }
        for (String table : new String[]{SearchHistoryHelper.TBL_NAME, SearchHistoryHelper.TABLE_NAME_ar}) {
            // id is not the rowid, so rowid keeps the order of the searches.
            db.execSQL("CREATE TABLE " + table + " (id INTEGER UNIQUE, shortTitle, cityslug)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
