/*
 * Creates the app's SQLite schema the first time the database file is opened. It builds five
 * tables: saved deals, plus the cart and search-history tables, each twice, one per language.
 * Column names come from constants in the helper classes, and most columns have no declared type,
 * so SQLite stores each value as it is given. The version constant decides whether
 * SQLiteOpenHelper calls onCreate or onUpgrade.
 */
package com.talnelio.coboneapp.databasehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one local database: saved deals, and the cart and search history per language.
 */
public class DBhelper extends SQLiteOpenHelper {

    /**
     * File name under the app's database directory; renaming it makes the app open a new, empty
     * database.
     */
    private static final String DATABASE_NAME = "dealsapp.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file. A file with no schema
     * gets onCreate, while raising this number makes existing installs go through onUpgrade
     * instead of onCreate.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Nothing is opened here. SQLiteOpenHelper opens the file, and creates the schema if needed,
     * on the first getReadableDatabase or getWritableDatabase call. The null factory means default
     * cursors are used.
     */
    public DBhelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper runs this once, inside its own transaction, so if any CREATE throws, none
     * of the five tables is kept. For example, a failure on the third statement also rolls back
     * the first two.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns are the helpers' own names. One row per deal, language and city, so saving a
        // deal again replaces it.
        db.execSQL("CREATE TABLE " + SavedDealHelper.TABLE_NAME + " (" + String.join(", ",
                SavedDealHelper.ACTIVE, SavedDealHelper.CATEGORY, SavedDealHelper.CITY,
                SavedDealHelper.CITY_SLUG, SavedDealHelper.CLEAN_IMAGE_URL, SavedDealHelper.CURRENCY,
                SavedDealHelper.DEAL_PRIORITY, SavedDealHelper.END_DATE, SavedDealHelper.HAS_EXTERNAL_VOUCHER_CODE,
                SavedDealHelper.HIDE_COUNTER, SavedDealHelper.HIDE_TIMER, SavedDealHelper.HIDE_VALIDITY,
                SavedDealHelper.ID, SavedDealHelper.IMAGE, SavedDealHelper.IMG_URL,
                SavedDealHelper.IS_BUNDLE, SavedDealHelper.IS_DISCOUNT_VISIBLE, SavedDealHelper.IS_ENDING_SOON,
                SavedDealHelper.IS_NEW_ARRIVAL, SavedDealHelper.IS_TOP_SELLER, SavedDealHelper.LANG,
                SavedDealHelper.LOCATIONS, SavedDealHelper.OLD_PRICE, SavedDealHelper.PRICE,
                SavedDealHelper.SCALED_IMAGES, SavedDealHelper.SHORT_TITLE, SavedDealHelper.SIDE_DEAL_TITLE,
                SavedDealHelper.SLUG, SavedDealHelper.SOLD_OUT, SavedDealHelper.START_DATE,
                SavedDealHelper.TAG_LINE, SavedDealHelper.TIME_LEFT_HOURS, SavedDealHelper.TIME_LEFT_MINUTES,
                SavedDealHelper.TIME_LEFT_SECONDS, SavedDealHelper.TITLE, SavedDealHelper.TOTAL_BOUGHT)
                + ", UNIQUE (" + SavedDealHelper.ID + ", " + SavedDealHelper.LANG + ", " + SavedDealHelper.CITY + "))");
        // Both language tables get the same schema. A second row with the same item_id breaks the
        // UNIQUE constraint, so how that insert ends depends on the conflict strategy the caller
        // uses.
        for (String table : new String[]{ShoppingCartHelper.TBl_NAME, ShoppingCartHelper.TABLE_NAME_ar}) {
            // order_id numbers the rows in the order they were added; item_id is the deal option.
            db.execSQL("CREATE TABLE " + table + " (" + ShoppingCartHelper.ORDER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + ShoppingCartHelper.ITEM_ID + " UNIQUE, " + String.join(", ",
                    ShoppingCartHelper.USER_ID, ShoppingCartHelper.TITLE, ShoppingCartHelper.QUANTITY,
                    ShoppingCartHelper.AVAIL_QUANTITY, ShoppingCartHelper.CURRENCY, ShoppingCartHelper.PRICE,
                    ShoppingCartHelper.IMAGE, ShoppingCartHelper.SUB_TOTAL, ShoppingCartHelper.SEL_LOCATION_ID,
                    ShoppingCartHelper.LOCATION, ShoppingCartHelper.MIN_QUANTITY, ShoppingCartHelper.CITY,
                    ShoppingCartHelper.VERTICAL_SLUG, ShoppingCartHelper.OPTIONTITLE) + ")");
        }
        // SQLite lets a UNIQUE column hold many NULLs, so several rows with no id can still exist
        // side by side.
        for (String table : new String[]{SearchHistoryHelper.TBL_NAME, SearchHistoryHelper.TABLE_NAME_ar}) {
            // id is not the rowid, so rowid keeps the order of the searches.
            db.execSQL("CREATE TABLE " + table + " (" + SearchHistoryHelper.ID + " INTEGER UNIQUE, "
                    + SearchHistoryHelper.SHORTTITLE + ", " + SearchHistoryHelper.CITY_SLUG + ")");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
