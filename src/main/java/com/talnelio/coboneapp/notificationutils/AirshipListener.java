package com.talnelio.coboneapp.notificationutils;

import android.content.Context;

import com.urbanairship.push.NotificationListener;
import com.urbanairship.push.PushListener;
import com.urbanairship.push.RegistrationListener;

/**
 * One listener registered with Airship for pushes, channel registration and notifications.
 */
public class AirshipListener implements PushListener, RegistrationListener, NotificationListener {

    private final Context context;

    public AirshipListener(Context context) {
        this.context = context;
    }
}
