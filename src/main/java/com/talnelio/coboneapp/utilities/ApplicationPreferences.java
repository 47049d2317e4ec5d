/*
 * Stores and reads string, int and boolean values in one private SharedPreferences file. Every
 * method opens that file by name through the given Context, so all of them share one store.
 * Setters write through an editor and commit before returning. Getters return a default when the
 * key is absent.
 */
package com.talnelio.coboneapp.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationPreferences {

    /**
     * Every method opens the store by this name. Changing it makes all getters see an empty store
     * and fall back to their defaults.
     */
    private static final String FILE_NAME = "applicationpreferences";


    public static void setValue(String key, String value, Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the write finishes; its
        // boolean result is ignored.
        editor.commit();
    }

    public static String getValue(String key, Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key returns null, so callers must check before using the value.
        String value = mPrefs.getString(key, null);
        return value;
    }

    public static String getValue(String key, String def, Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key yields def instead of null.
        String value = mPrefs.getString(key, def);
        return value;
    }

    public static void setIntValue(String key, int value, Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntValue(String key, Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A key that was never set reads as -1, which cannot be told apart from a stored -1. A key
        // stored with another type makes getInt throw ClassCastException.
        int value = mPrefs.getInt(key, -1);
        return value;
    }

    public static void setBooleanValue(String key, boolean value, Context context) {

        SharedPreferences mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBooleanValue(String key, boolean flag, Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // flag is returned only when the key is absent.
        boolean value = mPrefs.getBoolean(key, flag);
        return value;
    }

    public static String getUpgradeVersion(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns "1.0" until setUpgradeVersion has stored a value. The literal key
        // "upgrade_version" must match the one in setUpgradeVersion.
        String value = mPrefs.getString("upgrade_version", "1.0");
        return value;
    }
    public static void setUpgradeVersion(String value, Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("upgrade_version", value);
        editor.commit();
    }
    public static void setSplashCount(int value, Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        // Writes under Tags.preferences.SPLASH_COUNT, the same key getSplashCount reads.
        editor.putInt(Tags.preferences.SPLASH_COUNT, value);
        editor.commit();
    }
    public static int getSplashCount(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Returns 1 when no count has been stored yet.
        int value = mPrefs.getInt(Tags.preferences.SPLASH_COUNT, 1);
        return value;
    }

}
