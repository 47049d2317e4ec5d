// Stand-in for Urban Airship (a push service, not reachable here): the channel made for this
// installation, its tag groups and the user-notifications flag, kept in the app's preferences, and
// the listeners the app adds.
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private static final String CHANNEL_ID = "channel_id";
    private static final String NOTIFICATIONS_ENABLED = "user_notifications_enabled";
    private static final String TAGS = "tags:";

    private final SharedPreferences preferences;
    final List<PushListener> pushListeners = new ArrayList<>();
    final List<RegistrationListener> registrationListeners = new ArrayList<>();
    NotificationListener notificationListener;

    public PushManager(Context context) {
        preferences = context.getSharedPreferences("com.urbanairship", Context.MODE_PRIVATE);
        if (preferences.getString(CHANNEL_ID, null) == null) {
            // The channel ID is made on the device at once, so it is never null here, while the
            // library gets it from the Airship servers and gives null until then.
            preferences.edit().putString(CHANNEL_ID, UUID.randomUUID().toString()).apply();
        }
    }

    public String getChannelId() {
        return preferences.getString(CHANNEL_ID, null);
    }

    public TagGroupsEditor editTagGroups() {
        return new TagGroupsEditor(this);
    }

    synchronized void updateTags(String group, Set<String> tags, boolean add) {
        Set<String> stored = new HashSet<>(preferences.getStringSet(TAGS + group, new HashSet<>()));
        if (add) {
            stored.addAll(tags);
        } else {
            stored.removeAll(tags);
        }
        preferences.edit().putStringSet(TAGS + group, stored).apply();
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        preferences.edit().putBoolean(NOTIFICATIONS_ENABLED, enabled).apply();
    }

    public synchronized void addPushListener(PushListener listener) {
        pushListeners.add(listener);
    }

    public synchronized void addRegistrationListener(RegistrationListener listener) {
        registrationListeners.add(listener);
    }

    public synchronized void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }
}
