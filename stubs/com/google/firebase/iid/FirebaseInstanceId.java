// Stand-in for Firebase Instance ID (not on Maven Central): one token per installation, made on first
// use and kept in the app's preferences.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.iid";
    private static final String TOKEN = "token";
    private final SharedPreferences preferences;

    private FirebaseInstanceId(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences(PREFERENCES, 0));
    }

    public Task<InstanceIdResult> getInstanceId() {
        String token;
        synchronized (FirebaseInstanceId.class) {
            token = preferences.getString(TOKEN, null);
            if (token == null) {
                // The token here is a random UUID made on the device, while the library's token
                // comes from Firebase's servers.
                token = UUID.randomUUID().toString();
                preferences.edit().putString(TOKEN, token).commit();
            }
        }
        return Tasks.forResult(new InstanceIdResult(token));
    }
}
