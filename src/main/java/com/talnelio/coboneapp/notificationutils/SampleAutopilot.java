package com.talnelio.coboneapp.notificationutils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.talnelio.coboneapp.R;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;

public class SampleAutopilot extends Autopilot {
    private String channelId = "";
    public Context context;

    /**
     * Called when Urban Airship takes off. An application should use this
     * block to override default airship settings and register a custom
     * push listener.
     *
     * @param airship The shared, ready instance of UAirship.
     */
    @Override
    public void onAirshipReady(UAirship airship) {
        // This local variable shadows the context field, which this method leaves unset.
        Context context = UAirship.getApplicationContext();

        // Enable user-facing UI of Airship (user notifications)
        airship.getPushManager().setUserNotificationsEnabled(true);

        // Log the application channel ID
        channelId = airship.getPushManager().getChannelId();
        Logger.info("My Application Channel ID: " + channelId);
        // Create the notification channel named in the Airship config
        try {
            NotificationChannel notificationChannel;
            NotificationManager notificationManager;
            // NotificationChannel exists only from API 26. Below that, no channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationChannel = new NotificationChannel(context.getString(R.string.custom_channel_name), context.getString(R.string.custom_channel_name), NotificationManager.IMPORTANCE_DEFAULT);

                if (null != notificationManager) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One listener instance receives push, registration and notification callbacks, so it is
        // registered under all three roles.
        AirshipListener myPushListener = new AirshipListener(UAirship.getApplicationContext());
        airship.getPushManager().addPushListener(myPushListener);
        airship.getPushManager().addRegistrationListener(myPushListener);
        airship.getPushManager().setNotificationListener(myPushListener);
    }

    /**
     * Creates the AirshipConfigOptions instance.
     * <p>
     * Apps can override the method to build their own AirshipConfigOptions instance or modify the options being parsed.
     *
     * @param context The application context.
     * @return The AirshipConfigOptions instance.
     */
    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {

        // setInProduction is called twice with true; the later call wins, and both calls agree.
        return new AirshipConfigOptions.Builder()
                .setDevelopmentAppKey("YOUR_DEVELOPMENT_APP_KEY")
                .setDevelopmentAppSecret("YOUR_DEVELOPMENT_APP_SECRET")
                .setProductionAppKey("YOUR_PRODUCTION_APP_KEY")
                .setProductionAppSecret("YOUR_PRODUCTION_APP_SECRET")
                .setInProduction(true)
                .setFcmSenderId("YOUR_FCM_SENDER_ID")
                .setNotificationIcon(R.drawable.talnelio_favicon)
                .setAutoLaunchApplication(true)
                .setAnalyticsEnabled(true)
                .setInProduction(true)
                .setProductionLogLevel(0)
                .setNotificationAccentColor(ContextCompat.getColor(context, R.color.blue))
                .setNotificationChannel(context.getString(R.string.custom_channel_name))
                .build();
    }
}
