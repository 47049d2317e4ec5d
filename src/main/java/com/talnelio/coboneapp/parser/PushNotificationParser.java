/*
 * Registers this device's push-notification settings with the server and reads back the outcome.
 * notificationParser reads the last known location when an enabled provider and a location
 * permission are available. It also gathers the Android ID, saved city, language, notification
 * status and registration id. These go into the query string of a GET request sent with the
 * X-Auth-Token header, and success and userMessage are copied from the JSON reply. It also sets
 * the process-wide default locale from the saved language.
 */
package com.talnelio.coboneapp.parser;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.PushNotificationEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.talnelio.coboneapp.utilities.URLS;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationParser {
    public static String OS = "android";
    public static String GEOCOORDS;
    public static String SUCCESS = "success";
    public static String USERMESSAGE = "userMessage";
    public static String DEVICETOKEN;
    public static String CITY;
    public static String LOCALE = "en";
    public static String LATITUDE;
    public static String LONGITUDE;
    public static JSONObject jsonObject;
    public static PushNotificationEntity pushNotificationEntity;
    public static Locale locale;
    private static String[] PERMISSIONS_STORAGE_GROUP = {android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION};

    /*
     * PushNotification Parser
     */
    public static PushNotificationEntity notificationParser(Context context) throws JSONException, IOException, URISyntaxException {
        // A new entity is made per call, but the coordinates, city and locale are static fields
        // that keep their values between calls.
        pushNotificationEntity = new PushNotificationEntity();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            PERMISSIONS_STORAGE_GROUP = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // With an empty Criteria and enabledOnly set to true, getBestProvider returns an enabled
        // provider, or null when none is enabled, in which case no location is read.
        String provider = locationManager.getBestProvider(new Criteria(), true);

        if (provider != null) {
            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without a location permission the coordinates are left untouched
            } else {
                // Reached only when at least one location permission is granted.
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    // Locale.ENGLISH keeps a dot as the decimal separator even after the default
                    // locale is switched to Arabic further down. A latitude of 25.2048493 becomes
                    // 25.20485. Without a fix, the values from an earlier call remain.
                    LATITUDE = String.format(Locale.ENGLISH, "%.5f", location.getLatitude());
                    LONGITUDE = String.format(Locale.ENGLISH, "%.5f", location.getLongitude());
                }
            }
        }

        // Device token is the Android ID
        DEVICETOKEN = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        CITY = ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, context);
        //Get Language
        if (ApplicationPreferences.getValue(Tags.profile.LANG, "en", context).equalsIgnoreCase("ar")) {
            LOCALE = "ar";
            locale = new Locale("ar");
        } else {
            LOCALE = "en";
            locale = new Locale("en");
        }
        // Sets the JVM default locale and writes the same locale into the resources' configuration
        // object in place.
        Locale.setDefault(locale);
        android.content.res.Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Every parameter except geocoords and appVersion is URL-encoded. geocoords is sent raw as
        // latitude,longitude, for example 25.20485,55.27078. The status defaults to on, and the
        // locale parameter comes from UDF.getAppLanguageCode.
        String postLogInCredentials = URLS.PUSHNOTIFICATION_URL + "?devicetoken=" + URLEncoder.encode(android_id, "UTF-8") + "&city=" + URLEncoder.encode(CITY, "UTF-8") + "&locale=" + URLEncoder.encode(UDF.getAppLanguageCode(context), "UTF-8") + "&os=" + URLEncoder.encode(OS, "UTF-8") + "&geocoords=" + LATITUDE + "," + LONGITUDE + "&status=" + URLEncoder.encode(ApplicationPreferences.getValue(Tags.preferences.PUSHNOTIFICATIONSTATUS, "on", context), "UTF-8") + "&pushnotificationid=" + URLEncoder.encode(ApplicationPreferences.getValue(Tags.preferences.REGID, context), "UTF-8") + "&appVersion=" + UDF.getAppVersion(context) + "&deviceType=Android&source=" + URLEncoder.encode(Tags.SOURCETAG, "UTF-8");
        ArrayList<HeaderEntity> headerEntities = new ArrayList<>();
        HeaderEntity entity = new HeaderEntity();
        entity.setKeyValue("X-Auth-Token", ApplicationPreferences.getValue(Tags.profile.ACCESS_TOKEN, context));
        headerEntities.add(entity);
        // Sends a GET to the built URL, passing the common JSON parameters from UDF as a string.
        // The cast requires the context to be an Activity.
        String result = UDF.getResponseStringFromURLWithHeaderGET(postLogInCredentials, String.valueOf(UDF.generateCommonJsonParameter((Activity) context)), headerEntities);
        // A null reply yields null; otherwise the reply must be a JSON object, or JSONException is
        // thrown.
        if (result == null)
            return null;
        else {
            jsonObject = new JSONObject(result);

            //Read JSON response
            if (jsonObject != null) {
                // success and userMessage are read as strings and stay unset when UDF.hasData does
                // not accept them.
                if (UDF.hasData(jsonObject, SUCCESS)) {
                    pushNotificationEntity.setSuccess(jsonObject.getString(SUCCESS));
                }
                if (UDF.hasData(jsonObject, USERMESSAGE)) {
                    pushNotificationEntity.setUserMessage(jsonObject.getString(USERMESSAGE));
                }
            }
        }
        return pushNotificationEntity;

    }
}
