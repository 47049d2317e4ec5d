/*
 * Persists shopping cart line items in a local SQLite table through a DBhelper. It keeps one table
 * per app language and limits the cart listing, count and clearing to the city saved in
 * ApplicationPreferences. The constructor chooses the table. Every data method calls open, works
 * on the shared db handle, then calls close, which drops the handle so the next call reopens it.
 * Items are written whole by insertItem and patched later by the update methods,
 * setLocationValuesToDb and updateLocation. getAllItems rebuilds the entities and decodes the
 * stored venue text through getLocationValuesFromDb.
 */
package com.talnelio.coboneapp.databasehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnelio.coboneapp.entityclass.CartDealEntity;
import com.talnelio.coboneapp.entityclass.CartResponseEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.entityclass.VenueEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import java.util.ArrayList;

public class ShoppingCartHelper {

    /**
     * Static, so whichever helper was constructed last decides the table that every instance uses;
     * the constructor sets it to either the Arabic or the default table.
     */
    public static String TABLE_NAME = "shopping_cart";

   public static final String TABLE_NAME_ar = "shopping_cart_ar";
    public static final String TBl_NAME= "shopping_cart";


    DBhelper dBhelper;
    SQLiteDatabase db;
    Context context;


    public ShoppingCartHelper(Context context) {

        this.context = context;

        // The saved language defaults to "en"; any value other than "ar", compared
        // case-insensitively, selects the default table.
        String LANG= ApplicationPreferences.getValue(Tags.profile.LANG, "en", context);
        if (LANG.equalsIgnoreCase("ar")){
            TABLE_NAME = TABLE_NAME_ar;
        }else {
            TABLE_NAME= TBl_NAME;
        }


        // If DBhelper construction throws, the error is only printed and construction continues
        // with dBhelper left unset.
        try{
            dBhelper = new DBhelper(context);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    /**
     * Opens a writable handle only when none is held, so repeated calls reuse the same handle;
     * nothing is opened when the helper reports no database name.
     */
    public void open() {
        if(dBhelper.getDatabaseName()!=null){
            if(db==null){
                db = dBhelper.getWritableDatabase();
            }

        }
    }

    /**
     * Expects a prior open; setting db to null makes the next open fetch a new handle instead of
     * reusing a closed one.
     */
    public void close() {
        db.close();
        db = null;
    }



    /**
     * Column names shared by every query and ContentValues map below.
     */
    public static final String ITEM_ID = "item_id";
    public static final String USER_ID = "user_id";
    public static final String TITLE = "title";
    public static final String QUANTITY = "quantity";
    public static final String AVAIL_QUANTITY = "avail_quantity";
    public static final String CURRENCY = "currency";
    public static final String PRICE = "price";
    public static final String IMAGE = "image";
    public static final String SUB_TOTAL = "sub_total";
    public static final String ORDER_ID = "order_id";
    public static final String SEL_LOCATION_ID = "sel_location_id";
    public static final String LOCATION = "location";
    public static final String MIN_QUANTITY = "min_quantity";
    public static final String CITY = "city";
    public static final String VERTICAL_SLUG = "vertical_slug";
    public static final String OPTIONTITLE = "option_title";



    /**
     * Writes a full cart row and returns the row id from insertWithOnConflict, or -1 when the
     * insert fails. Location columns are not set here; setLocationValuesToDb and updateLocation
     * fill them afterwards.
     */
    public long insertItem(ShoppingCartItemEntity entity) {
        open();
        long item_id = 0;
        ContentValues values = new ContentValues();

        values.put(ITEM_ID, entity.getpId());
        values.put(USER_ID, 1);
        values.put(TITLE,entity.getItemTitle());
        values.put(QUANTITY, entity.getItemQuantity());
        values.put(AVAIL_QUANTITY, entity.getMaxQuantity());
        values.put(CURRENCY, entity.getItemCurrency());
        values.put(PRICE, entity.getItemPrice());
        values.put(IMAGE, entity.getpImage());
        values.put(SUB_TOTAL,entity.getItemSubTotal());
        values.put(CITY,entity.getItemCity());
        values.put(MIN_QUANTITY,entity.getMinQuantity());
        values.put(VERTICAL_SLUG,entity.getItemCitySlug());
        values.put(OPTIONTITLE,entity.getItemOptionTitle());
        // With CONFLICT_REPLACE, a row that breaks a uniqueness constraint of the table first
        // deletes the clashing row, so location values stored on that row are lost and must be
        // written again.
        item_id =  db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        close();
        return item_id;
    }

    /**
     * Sets quantity and subtotal for rows whose item_id matches pId; updateQuantity does the same
     * and also reports how many rows changed.
     */
    public long updateItem(String pId,String q,String subtotal){
        open();
        ContentValues values = new ContentValues();
        values.put(QUANTITY,q);
        values.put(SUB_TOTAL,subtotal);
        long item_id = db.update(TABLE_NAME, values, ITEM_ID + " = ?",new String[]{pId});
        close();
        return 0;
    }
    /**
     * Refreshes stock, price and minimum quantity of a stored item from the deal entry of a cart
     * response, and takes the currency from the parent response.
     */
    public long updateAvailableQuantity(String pId,CartResponseEntity parent_entity,CartDealEntity entity){
        open();
        ContentValues values = new ContentValues();
        values.put(AVAIL_QUANTITY,entity.getAvailableQuantity());
        values.put(CURRENCY,parent_entity.getCurrency());
        values.put(PRICE,entity.getPrice());
        values.put(MIN_QUANTITY,entity.getMinQuantity());
        long item_id = db.update(TABLE_NAME, values, ITEM_ID + " = ?", new String[]{pId});
        close();
        return 0;
    }

    // Venues are stored as "id@^@name" entries joined by "^@^"
    public long setLocationValuesToDb(String pId,ArrayList<VenueEntity> locationArray){
        // For venues (5, Mall) and (7, Park) the loop builds "5@^@Mall^@^7@^@Park": each entry
        // adds its id plus "@^@", and only the last entry leaves out the trailing "^@^". An empty
        // list stores an empty string, which getLocationValuesFromDb turns back into an empty
        // list.
        String locationstring = "";
        for (int i =0;i<locationArray.size();i++){
            VenueEntity Entity = locationArray.get(i);
            // Null venues are skipped without adding any separator.
            if (Entity!=null){
                locationstring = locationstring+Entity.getId()+"@^@";
                if(i==locationArray.size()-1){
                    locationstring=locationstring+Entity.getName();
                }else {
                    locationstring=locationstring+Entity.getName()+"^@^";
                }
            }
        }
        // The string is built before open, so the handle is held only for the single update.
        open();
        ContentValues values = new ContentValues();
        values.put(LOCATION,locationstring);
        long item_id = db.update(TABLE_NAME, values, ITEM_ID + " = ?", new String[]{pId});
        close();
        return 0;
    }

    /**
     * Returns the number of rows updated, which is 0 when no row has this item_id.
     */
    public long updateQuantity(String pId,String q,String subtotal){
        open();
        ContentValues values = new ContentValues();
        values.put(QUANTITY,q);
        values.put(SUB_TOTAL,subtotal);
        long item_id = db.update(TABLE_NAME, values, ITEM_ID + " = ?",new String[]{pId});
        close();
        return item_id;
    }


    /**
     * Returns the current city's items with the highest order_id first. The city is read from
     * preferences at call time, so switching city changes the result without rewriting any rows.
     */
    public ArrayList<ShoppingCartItemEntity> getAllItems() {
        open();
        Cursor cursor = null;
        ArrayList<ShoppingCartItemEntity> itemArrayList = new ArrayList<ShoppingCartItemEntity>();
        db = dBhelper.getReadableDatabase();
        try {
            cursor = db.rawQuery("Select * from " + TABLE_NAME+ " WHERE city = ? order by "+ORDER_ID+" DESC ", new String[]{String.valueOf(ApplicationPreferences.getValue(Tags.profile.CITY_NAME,context))});

            // The count check guards the do-while, which reads the first row before it ever tests
            // moveToNext and so needs at least one row.
            if (cursor != null&&cursor.getCount()>0) {

                cursor.moveToFirst();

                do {
                    ShoppingCartItemEntity entity = new ShoppingCartItemEntity();
                    entity.setpId(cursor.getString(cursor.getColumnIndex(ITEM_ID)));
                    entity.setItemTitle(cursor.getString(cursor.getColumnIndex(TITLE)));
                    entity.setItemPrice(cursor.getString(cursor.getColumnIndex(PRICE)));
                    entity.setItemCurrency(cursor.getString(cursor.getColumnIndex(CURRENCY)));
                    entity.setItemQuantity(cursor.getString(cursor.getColumnIndex(QUANTITY)));
                    entity.setMaxQuantity(cursor.getString(cursor.getColumnIndex(AVAIL_QUANTITY)));
                    entity.setItemSubTotal(cursor.getString(cursor.getColumnIndex(SUB_TOTAL)));
                    entity.setpImage(cursor.getString(cursor.getColumnIndex(IMAGE)));
                    entity.setLocationId(cursor.getString(cursor.getColumnIndex(SEL_LOCATION_ID)));
                    entity.setMinQuantity(cursor.getString(cursor.getColumnIndex(MIN_QUANTITY)));
                    entity.setItemCitySlug(cursor.getString(cursor.getColumnIndex(VERTICAL_SLUG)));
                    entity.setItemOptionTitle(cursor.getString(cursor.getColumnIndex(OPTIONTITLE)));
                    // The venue list is decoded from the packed LOCATION text and is empty when
                    // that column is null or empty.
                    entity.setVenueEntities(getLocationValuesFromDb(cursor.getString(cursor.getColumnIndex(LOCATION))));
                    itemArrayList.add(entity);
                } while (cursor.moveToNext());

            }
        } finally {
            // Closing in finally releases the cursor even when a column read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return itemArrayList;
    }

    public ArrayList<VenueEntity> getLocationValuesFromDb(String venuString){
        ArrayList<VenueEntity> venueArrayList = new ArrayList<>();
        if (venuString!=null&&!venuString.equalsIgnoreCase("")) {
            String[] cuisineArray = venuString.split("\\^@\\^");
            if (cuisineArray.length > 1) {
                for (int i = 0; i < cuisineArray.length; i++) {
                    VenueEntity entity = new VenueEntity();
                    if(cuisineArray[i].split("@\\^@").length>1) {
                        String[] values = cuisineArray[i].split("@\\^@");
                        entity.setId(values[0]);
                        entity.setName(values[1]);
                    }else if(cuisineArray[i].split("@\\^@").length==1) {
                        String[] values = cuisineArray[i].split("@\\^@");
                        entity.setName(values[0]);
                    }

                    venueArrayList.add(entity);
                }

            } else {
                // A single entry such as "5@^@Mall" yields one venue with id 5 and name Mall.
                VenueEntity entity = new VenueEntity();
                String[] values = venuString.split("@\\^@");
                if (values.length > 1) {
                    entity.setId(values[0]);
                    entity.setName(values[1]);
                }else if(values.length==1) {
                    entity.setName(values[0]);
                }
                venueArrayList.add(entity);
            }
        }
        return venueArrayList;
   }


    /**
     * Removes every row of the current language table, across all cities.
     */
    public void deleteAll() {
        open();
        db.delete(TABLE_NAME, null, null);
        close();
    }

    /**
     * True when at least one row with this item_id was removed.
     */
    public boolean deleteOne(String id) {
        open();
        boolean result = db.delete(TABLE_NAME, ITEM_ID+" = ?", new String[]{String.valueOf(id)}) > 0;
        close();
        return result;
    }
    /**
     * Removes only the rows for the city currently saved in preferences, and reports whether any
     * row was deleted.
     */
    public boolean deleteCart() {
        open();
        boolean result = db.delete(TABLE_NAME, CITY+" = ?", new String[]{String.valueOf(ApplicationPreferences.getValue(Tags.profile.CITY_NAME,context))}) > 0;
        close();
        return result;
    }

    /**
     * Stores the chosen venue id for the item, which getLocation reads back.
     */
    public long updateLocation(String pId,String location_id){
        open();
        ContentValues values = new ContentValues();
        values.put(SEL_LOCATION_ID,location_id);
        long item_id = db.update(TABLE_NAME, values, ITEM_ID + " = ?",new String[]{pId});
        close();
        return item_id;
    }

    /**
     * Returns the stored venue id, or the text "ERROR" when zero rows or several rows share this
     * item_id.
     */
    public String getLocation(String pid) {
        open();

        Cursor cursor = null;
        db = dBhelper.getReadableDatabase();
        String location_id;

        try {
            cursor = db.rawQuery("Select "+SEL_LOCATION_ID+" from " + TABLE_NAME + " WHERE item_id = ?", new String[]{String.valueOf(pid)});
            if(cursor.getCount()==1){
                cursor.moveToFirst();
                location_id = cursor.getString(cursor.getColumnIndex(SEL_LOCATION_ID));

            }else {
                location_id ="ERROR";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return location_id;
    }

    /**
     * Counts the current city's rows; if the query throws, the error is printed and 0 is returned.
     */
    public int getItemCount() {
        int count = 0;
        open();
        Cursor cursor = null;
        db = dBhelper.getReadableDatabase();
        try {
            cursor = db.rawQuery("Select * from " + TABLE_NAME+ " WHERE city = ?", new String[]{String.valueOf(ApplicationPreferences.getValue(Tags.profile.CITY_NAME,context))});
            count = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        close();
        return count;
    }

}
