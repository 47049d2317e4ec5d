/*
 * Syncs the saved city, language and push on/off preference to Urban Airship as tags in the
 * user_pref group, then turns Airship user notifications on or off to match. An action of "remove"
 * or "add" (any case) edits the tags. Any other action only applies the on/off switch.
 */
package com.talnelio.coboneapp.notificationutils;

import android.app.Activity;
import android.content.Context;

import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.urbanairship.UAirship;

import java.util.HashSet;
import java.util.Set;

public class PushIOUtils {

    /**
     * Reloaded from preferences on every call, so they hold whatever the last call read.
     */
    private static String citySlug;
    private static String appLang;

    public static void urbanAirshipTagUpdate(Activity activity, String action) {
        citySlug = ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity);
        appLang = ApplicationPreferences.getValue(Tags.profile.LANG, activity);

        if (action.equalsIgnoreCase("remove")) {
            Set<String> tags = new HashSet<>();
            tags.add(citySlug);
            tags.add(appLang);
            // An unset status counts as "on" here too, so remove strips the tag that add set.
            tags.add((ApplicationPreferences.getValue(Tags.preferences.PUSHNOTIFICATIONSTATUS, "on", activity)));

            UAirship.shared().getPushManager().editTagGroups().removeTags("user_pref", tags).apply();
        } else if (action.equalsIgnoreCase("add")) {
            Set<String> tags = new HashSet<>();
            tags.add(citySlug);
            tags.add(appLang);
            tags.add((ApplicationPreferences.getValue(Tags.preferences.PUSHNOTIFICATIONSTATUS, "on", activity)));

            UAirship.shared().getPushManager().editTagGroups().addTags("user_pref", tags).apply();
        }

        // Example: a status of "off" disables notifications; an unset status defaults to "on" and
        // enables them.
        if (ApplicationPreferences.getValue(Tags.preferences.PUSHNOTIFICATIONSTATUS, "on", activity).equalsIgnoreCase(("on"))) {
            UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
        } else {
            UAirship.shared().getPushManager().setUserNotificationsEnabled(false);
        }
    }

    public static void setRegisteredId(Context context) {
    }

    private static void registerPushIoCategories(Activity activity) {
    }

    private static void unRegisterPushIoCategories(Activity activity) {
    }
}
