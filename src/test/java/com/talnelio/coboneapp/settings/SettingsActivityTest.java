/*
 * Tests the settings screen. The first test covers the push toggle and everything it moves: the
 * stored status, the push tags, the push library's own preferences, the SDK's notification flag
 * and the backend registration. The second covers the rows, which depend on sign-in and either
 * open screens, start share intents or show a share dialog. started() clicks a row and reduces the
 * intent it starts to the short class name plus one extra.
 */
package com.talnelio.coboneapp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.ixlera.sdk.core.Ixlera;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.notificationutils.PushIOUtils;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;
import java.util.Set;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Await;
import testsupport.Device;
import testsupport.Stored;

@RunWith(AppTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class, new Intent(Stored.app(), SettingsActivity.class)).setup().get();
    }

    /**
     * This reads the push library's own preferences file, where it keeps the user-notifications
     * flag checked below.
     */
    static SharedPreferences airship() {
        return Stored.app().getSharedPreferences("com.urbanairship", Context.MODE_PRIVATE);
    }

    @Test
    public void thePushToggleMovesTheTagsTheSdkAndTheRegistration() throws Exception {
        Stored.city("en", "dubai");
        // The registration id is stored asynchronously after the city. It must exist before the
        // toggle, because the registration is later compared against it.
        Await.until(() -> ApplicationPreferences.getValue(Tags.preferences.REGID, Stored.app()) != null);
        SettingsActivity screen = open();
        PushIOUtils.urbanAirshipTagUpdate(screen, "add"); // as a sign-in or a change of city leaves them
        assertEquals(Set.of("dubai", "en", "on"), Stored.airshipTags());
        // The toggle starts checked, matching the "on" tag.
        assertTrue(((android.widget.ToggleButton) screen.findViewById(R.id.tbPushNotification)).isChecked());

        // Turning the toggle off stores "off", swaps the tag from "on" to "off", and turns off
        // both the library's user flag and the SDK's notifications.
        screen.findViewById(R.id.tbPushNotification).performClick();
        assertEquals("off", ApplicationPreferences.getValue(Tags.preferences.PUSHNOTIFICATIONSTATUS, Stored.app()));
        assertEquals(Set.of("dubai", "en", "off"), Stored.airshipTags());
        // The default of true makes a missing key fail the assertion, not pass it.
        assertFalse(airship().getBoolean("user_notifications_enabled", true));
        assertFalse(Ixlera.settings.notifications.enabled);
        // The registration reaches the backend asynchronously, keyed by device id, with the
        // status, the city and the stored registration id.
        Await.until(() -> Backends.app.pushRegistration(Device.ANDROID_ID) != null);
        Map<String, String> registration = Backends.app.pushRegistration(Device.ANDROID_ID);
        assertEquals("off", registration.get("status"));
        assertEquals("dubai", registration.get("city"));
        assertEquals(ApplicationPreferences.getValue(Tags.preferences.REGID, Stored.app()), registration.get("pushnotificationid"));

        // Turning the toggle back on restores the tag and the SDK flag. The backend's status is
        // awaited because it changes later.
        screen.findViewById(R.id.tbPushNotification).performClick();
        assertEquals(Set.of("dubai", "en", "on"), Stored.airshipTags());
        assertTrue(Ixlera.settings.notifications.enabled);
        Await.until(() -> "on".equals(Backends.app.pushRegistration(Device.ANDROID_ID).get("status")));
    }

    private static String started(SettingsActivity screen, int row) {
        screen.findViewById(row).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // intentData is preferred over fromSetting. The tour row, for example, gives
        // ".WalkthroughActivity Setting", and a row with neither extra gives only the class name.
        return next.getComponent().getShortClassName() + (next.hasExtra("intentData") ? " " + next.getStringExtra("intentData")
                : next.hasExtra("fromSetting") ? " " + next.getStringExtra("fromSetting") : "");
    }

    @Test
    public void rowsFollowTheSignInAndOpenTheirScreensTheTourAndTheShares() throws Exception {
        Stored.city("en", "dubai");
        SettingsActivity signedOut = open();
        // While signed out, the change-password row is hidden.
        assertEquals(View.GONE, signedOut.findViewById(R.id.rlChangePassword).getVisibility());
        assertEquals("English", ((android.widget.TextView) signedOut.findViewById(R.id.tvLangPref)).getText().toString());
        assertEquals("AED", ((android.widget.TextView) signedOut.findViewById(R.id.tvCurrencyPref)).getText().toString());
        // Without the apps, sharing says so.
        signedOut.findViewById(R.id.rlTwitterTalnelio).performClick();
        assertEquals(signedOut.getString(R.string.app_not_installed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        Stored.signIn("layla@example.com", "secret123");
        android.content.ComponentName twitter = new android.content.ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity");
        android.content.ComponentName facebook = new android.content.ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandler");
        // Both apps are registered with the package manager shadow, each with a SEND filter for
        // images, so share intents can resolve to them.
        for (android.content.ComponentName app : new android.content.ComponentName[]{twitter, facebook}) {
            shadowOf(Stored.app().getPackageManager()).addActivityIfNotPresent(app);
            android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
            send.addCategory(Intent.CATEGORY_DEFAULT);
            send.addDataType("image/*");
            shadowOf(Stored.app().getPackageManager()).addIntentFilterForActivity(app, send);
        }
        // The screen is built again after signing in, because the earlier one was opened while
        // signed out.
        SettingsActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlChangePassword).getVisibility());
        assertEquals(".settings.ChangePasswordActivity", started(screen, R.id.rlChangePassword));
        assertEquals(".settings.LanguageActivity", started(screen, R.id.rlLanguage));
        assertEquals(".WalkthroughActivity Setting", started(screen, R.id.rlTourApp));
        assertEquals(".drawerfragments.HTMLContentActivity ContactUs", started(screen, R.id.rlContactUs));
        assertEquals(".drawerfragments.HTMLContentActivity PrivacyPolicy", started(screen, R.id.rlPrivacyPolicy));
        assertEquals(".drawerfragments.HTMLContentActivity Terms&Conditions", started(screen, R.id.rlTermsOfUse));
        assertEquals(".drawerfragments.HTMLContentActivity AboutUs", started(screen, R.id.rlAboutUs));

        screen.findViewById(R.id.rlTwitterTalnelio).performClick();
        Intent tweet = shadowOf(screen).getNextStartedActivity();
        assertEquals(twitter, tweet.getComponent());
        // The tweet's text is the backend's base URL with a trailing slash.
        assertEquals(Backends.app.baseUrl() + "/", tweet.getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.rlFacebookTalnelio).performClick();
        // Facebook goes through a share dialog the screen keeps, not a started intent.
        assertNotNull(screen.shareDialog);
    }
}
