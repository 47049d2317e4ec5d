package com.talnelio.coboneapp.pushnotificationhelper;

import android.content.Context;

import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Keeps the device's push token, which the app backend's push registration and the sign-in send.
 */
public class GCMHelper {

    // The token arrives on the main thread and is stored under REGID.
    public static void setGCM(Context context) {
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult ->
                ApplicationPreferences.setValue(Tags.preferences.REGID, instanceIdResult.getToken(), context));
    }
}
