package com.talnelio.coboneapp.notificationutils;

import android.content.Context;

import java.util.Random;

/**
 * Title and id of the notifications the app posts itself.
 */
public class NotificationDataUtils {

    private static final Random random = new Random();

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    // A fresh positive id for each notification, so a new one never replaces the last.
    public static int generateRandomNumber() {
        return random.nextInt(Integer.MAX_VALUE);
    }
}
