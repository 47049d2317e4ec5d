/*
 * Turns an incoming push broadcast into a system notification that opens the splash screen with
 * routing data. onReceive stores the context and the app name as title. getNotificationIntent then
 * reads the banner URL and alert text, picks one handler by which extra is present to build
 * notificationIntent, and starts the banner download. When the download ends, generateNotification
 * builds the notification from the fields those steps filled (title, pushMessage, bitmap,
 * notificationIntent), so they must all be set before the task starts. The static cityEntity and
 * verticalEntity are replaced on each broadcast and shared by every instance.
 */
package com.talnelio.coboneapp.notificationutils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.SplashScreenActivity;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.MenuCategoriesEntity;
import com.talnelio.coboneapp.entityclass.ParentCategoriesEntity;
import com.talnelio.coboneapp.entityclass.VerticalEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushIOReceiver extends BroadcastReceiver {

    private static final String TAG = "PushIOReceiver";
    public static String CITY_SLUG = "citySlug";
    public static String VERTICAL = "vertical";
    public static String DEALID = "dealid";
    public static String SLUG = "slug";
    public static String PARENTCATEGORY = "parentCategory";
    public static String MENUCATEGORY = "menuCategory";
    /**
     * Static, so each broadcast's routing data replaces the previous one; getNotificationIntent
     * creates fresh objects before any handler fills them.
     */
    public static CityEntity cityEntity;
    public static VerticalEntity verticalEntity;
    /**
     * Set only when the payload carries p_img, otherwise left null.
     */
    public String imgUrl;
    public String pushMessage;
    public String title;
    Context context;
    /**
     * Written by the banner task on its worker thread and read in onPostExecute; null means the
     * notification gets no big-picture style.
     */
    Bitmap bitmap;
    Intent notificationIntent;
    /**
     * Keeps the broadcast alive after onReceive returns, until onPostExecute calls finish.
     */
    PendingResult pendingResult;
    /**
     * The vertical handlers attach this to verticalEntity even when the payload has no
     * parentCategory, so the route then carries an empty category object.
     */
    ParentCategoriesEntity parentCategoriesEntity = new ParentCategoriesEntity();
    MenuCategoriesEntity menuCategoriesEntity = new MenuCategoriesEntity();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: PUSH IO RECEIVED");
        this.context = context;
        title = NotificationDataUtils.getAppName(context);
        getNotificationIntent(intent);
    }

    private void getNotificationIntent(Intent intent) {
        try {
            if (intent != null) {

                cityEntity = new CityEntity();
                verticalEntity = new VerticalEntity();

                // Runs before the handlers so that pushMessage and imgUrl are already set when the
                // notification is built.
                getBannerUrlAndMessage(intent);

                // Only one route is used, checked in this order. Example: a payload with both
                // citySlug and dealid takes the city branch, and dealid is ignored.
                if (intent.hasExtra(CITY_SLUG)) {
                    handleCityNotification(intent);
                } else if (intent.hasExtra(VERTICAL)) {
                    handleFilterNotificationNew(intent);
                } else if (intent.hasExtra(DEALID)) {
                    handleDealNotification(intent);
                } else {
                    notificationIntent = new Intent(context, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }

                // The banner task always runs. Even with no image, its onPostExecute is what posts
                // the notification, and then ends the broadcast that goAsync keeps open.
                pendingResult = goAsync();
                new getNotificationBanner().execute();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies p_img into imgUrl and the alert extra into pushMessage, logging every extra key and
     * value; a payload without alert leaves pushMessage unset.
     */
    private void getBannerUrlAndMessage(Intent intent) {
        Set<String> keys;

        if (intent.hasExtra("p_img")) {
            imgUrl = intent.getStringExtra("p_img");
        }
        keys = intent.getExtras().keySet();

        for (String key : keys) {
            // Per-key try so that a failure while reading one extra does not stop the loop over
            // the rest.
            try {
                if (key.equals("alert")) {
                    pushMessage = intent.getStringExtra(key);
                }
                Log.i(TAG, "Payload Key : " + key);
                Log.i(TAG, "Payload value : " + intent.getStringExtra(key));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the slug is set on the fresh CityEntity, which is passed to the splash screen under
     * cityAdded.
     */
    private void handleCityNotification(Intent intent) throws JSONException {
        String slug;

        slug = intent.getStringExtra(PushIOReceiver.CITY_SLUG);

        cityEntity.setSlug(slug);

        notificationIntent = new Intent(context, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("cityAdded", cityEntity);
    }

    /**
     * Builds a vertical route from flat extras: the vertical slug, an optional parentCategory, and
     * menuCategory only when it sits inside parentCategory. Example: vertical plus menuCategory
     * with no parentCategory ignores menuCategory. The city fields are blanked, so the entity sent
     * under verticalAdded carries only its verticalEntity.
     */
    private void handleFilterNotificationNew(Intent intent) throws JSONException {
        verticalEntity.setSlug(intent.getStringExtra(PushIOReceiver.VERTICAL));
        verticalEntity.setName("");
        verticalEntity.setDealId("");

        if (intent.hasExtra(PARENTCATEGORY)) {
            parentCategoriesEntity.setSlug(intent.getStringExtra(PushIOReceiver.PARENTCATEGORY));

            if (intent.hasExtra(MENUCATEGORY)) {
                menuCategoriesEntity.setSlug(intent.getStringExtra(PushIOReceiver.MENUCATEGORY));
            }
            parentCategoriesEntity.setMenuCategoriesEntity(menuCategoriesEntity);
        }
        verticalEntity.setParentCategoriesEntity(parentCategoriesEntity);

        cityEntity.setName("");
        cityEntity.setSlug("");
        cityEntity.setId("");
        cityEntity.setPushMessage("");
        cityEntity.setVerticalEntity(verticalEntity);

        notificationIntent = new Intent(context, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("verticalAdded", cityEntity);
    }

    /**
     * Same route, but read from the vertical extra parsed as a JSON object whose nested
     * parentCategory and menuCategory objects each hold a slug. Text that is not JSON throws
     * JSONException to the caller.
     */
    private void handleFilterNotification(Intent intent) throws JSONException {
        JSONObject jsonObject_verticalEntity;
        JSONObject jsonObject_parentCategoriesEntity;
        JSONObject jsonObject_menuCategoriesEntity;

        jsonObject_verticalEntity = new JSONObject(intent.getStringExtra(PushIOReceiver.VERTICAL));

        // Set Values
        verticalEntity.setSlug(intent.getStringExtra(PushIOReceiver.VERTICAL));
        verticalEntity.setName("");
        verticalEntity.setDealId("");

        if (UDF.hasData(jsonObject_verticalEntity, PushIOReceiver.PARENTCATEGORY)) {
            jsonObject_parentCategoriesEntity = jsonObject_verticalEntity.getJSONObject(PushIOReceiver.PARENTCATEGORY);
            parentCategoriesEntity.setSlug(jsonObject_parentCategoriesEntity.getString(PushIOReceiver.SLUG));

            if (UDF.hasData(jsonObject_parentCategoriesEntity, PushIOReceiver.MENUCATEGORY)) {
                jsonObject_menuCategoriesEntity = jsonObject_parentCategoriesEntity.getJSONObject(PushIOReceiver.MENUCATEGORY);
                menuCategoriesEntity.setSlug(jsonObject_menuCategoriesEntity.getString(PushIOReceiver.SLUG));
            }

            parentCategoriesEntity.setMenuCategoriesEntity(menuCategoriesEntity);
        }
        verticalEntity.setParentCategoriesEntity(parentCategoriesEntity);

        cityEntity.setName("");
        cityEntity.setSlug("");
        cityEntity.setId("");
        cityEntity.setPushMessage("");
        cityEntity.setVerticalEntity(verticalEntity);

        notificationIntent = new Intent(context, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("verticalAdded", cityEntity);
    }

    /**
     * Stores dealId both in preferences under PUSHIO_DEALID and in the entity's vertical, then
     * passes the entity under dealAdded.
     */
    private void handleDealNotification(Intent intent) throws JSONException {
        String dealId;

        dealId = intent.getStringExtra(PushIOReceiver.DEALID);

        cityEntity.getVerticalEntity().setDealId(dealId);

        ApplicationPreferences.setValue(Tags.preferences.PUSHIO_DEALID, dealId, context);
        notificationIntent = new Intent(context, SplashScreenActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("dealAdded", cityEntity);
    }

    /**
     * getResultExtras(true) creates an empty bundle when none exists, and the same bundle is
     * written back as the broadcast result.
     */
    private void disableSDKNotification() {
        Bundle bundleOptions = getResultExtras(true);
        setResultExtras(bundleOptions);
    }

    /**
     * Uses the platform builder with a channel on O and above, and NotificationCompat below. Posts
     * only when there is an image or non-empty alert text, so a payload with neither shows
     * nothing. Each post gets an id from generateRandomNumber, so distinct ids leave earlier
     * notifications in place.
     */
    private void generateNotification() {
        NotificationManager notificationManager;
        int notificationId;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is the resource's integer id as decimal text, not the string's value;
            // setNotificationChannel uses the same expression, so the two ids match.
            Notification.Builder notification = new Notification.Builder(context, String.valueOf(R.string.custom_channel_id))
                    .setSmallIcon(R.drawable.talnelio_favicon)
                    .setContentTitle(title)
                    .setContentText(pushMessage)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context, R.color.blue))
                    .setChannelId(String.valueOf(R.string.custom_channel_id))
                    .setContentIntent(getPendingIntent(context));

            if (bitmap != null) {
                notification.setStyle(getBigPictureStyleForOreo());
            }

            if (null != notificationManager) {
                // Runs on every push before notify; creating a channel that already exists does
                // not fail.
                setNotificationChannel(notificationManager);

                // Example: an image with an empty alert still posts, with blank text.
                if (bitmap != null || (null != pushMessage && !TextUtils.isEmpty(pushMessage))) {
                    notificationId = NotificationDataUtils.generateRandomNumber();
                    notificationManager.notify(notificationId, notification.build());
                }
            }
        } else {
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.talnelio_favicon)
                    .setContentTitle(title)
                    .setContentText(pushMessage)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(context, R.color.blue))
                    .setChannelId(String.valueOf(R.string.custom_channel_id))
                    .setContentIntent(getPendingIntent(context));

            if (bitmap != null) {
                notification.setStyle(getBigPictureStyle());
            }

            if (null != notificationManager) {
                if (bitmap != null || (null != pushMessage && !TextUtils.isEmpty(pushMessage))) {
                    notificationId = NotificationDataUtils.generateRandomNumber();
                    notificationManager.notify(notificationId, notification.build());
                }
            }
        }
    }

    // Get Pending Intent of notification
    private PendingIntent getPendingIntent(Context context) {
        int requestId;

        // The low 32 bits of the clock give each push its own request code, so FLAG_UPDATE_CURRENT
        // does not overwrite the extras of an earlier notification's PendingIntent.
        requestId = (int) System.currentTimeMillis();
        return PendingIntent.getActivity(context, requestId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // Get Big Picture Style for Android OS Version Below O
    private NotificationCompat.BigPictureStyle getBigPictureStyle() {
        return new NotificationCompat.BigPictureStyle()
                .bigPicture(bitmap)
                .setBigContentTitle(title)
                .setSummaryText(pushMessage);
    }

    // Get Big Picture Style for Android OS Version O and above
    private Notification.Style getBigPictureStyleForOreo() {
        return new Notification.BigPictureStyle()
                .bigPicture(bitmap)
                .setBigContentTitle(title)
                .setSummaryText(pushMessage);
    }

    private void setNotificationChannel(NotificationManager notificationManager) {
        String channelId;
        NotificationChannel notificationChannel;

        try {
            // Must stay identical to the id given to the builder in generateNotification.
            channelId = String.valueOf(R.string.custom_channel_id);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel(channelId, context.getString(R.string.custom_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches imgUrl off the main thread into bitmap; on IOException the bitmap stays null and
     * only the picture style is dropped.
     */
    private class getNotificationBanner extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            try {
                URL url = new URL(imgUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();
                // decodeStream returns null for data it cannot decode, which has the same effect
                // as a failed download.
                bitmap = BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // finish must come after the post, because once it is called the system may treat the
            // broadcast as done and stop the process.
            generateNotification();
            pendingResult.finish();
        }
    }

}
