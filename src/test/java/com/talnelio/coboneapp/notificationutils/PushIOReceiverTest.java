/*
 * Drives push handling under Robolectric by sending a push broadcast and checking the notification
 * it leaves and the screen a tap on it opens. The push helper puts the payload's fields in as
 * extras, waits until the shadow notification manager holds more notifications than before, and
 * returns the first new one. The tap helper replays the notification's content intent through the
 * splash screen and returns the intent the splash starts next. The tests check a deal push's text,
 * title, picture and stored deal id. They also check that vertical and city pushes carry the data
 * the home screen needs and that the city switch moves the push tags.
 */
package com.talnelio.coboneapp.notificationutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.SplashScreenActivity;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Await;
import testsupport.Stored;

@RunWith(AppTestRunner.class)
public class PushIOReceiverTest {

    /** A push as the device hands it to the app: an ordered broadcast with the payload's fields as extras. */
    private static Notification push(String... fields) {
        // Adding the app's package name as the category aims the broadcast at this app's
        // receivers, the way a delivered push arrives.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(Stored.app().getPackageName());
        // Fields are read as key, value pairs, so an odd number of arguments throws on the last
        // key.
        for (int i = 0; i < fields.length; i += 2) push.putExtra(fields[i], fields[i + 1]);
        NotificationManager notifications = (NotificationManager) Stored.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The list is captured before sending so that notifications from an earlier push in the
        // same test are not returned again. The second test, for example, sends two pushes in a
        // row.
        List<Notification> before = shadowOf(notifications).getAllNotifications();
        Stored.app().sendOrderedBroadcast(push, null);
        // The receiver's work is not finished when sendOrderedBroadcast returns, so the helper
        // polls until the notification count grows.
        Await.until(() -> shadowOf(notifications).size() > before.size());
        // Removal happens on a copy, so the list the shadow returned is left untouched.
        List<Notification> now = new ArrayList<>(shadowOf(notifications).getAllNotifications());
        now.removeAll(before);
        // If the push raised more than one notification, only the first new one is returned.
        return now.get(0);
    }

    /** The screen a tap on the notification opens, through the splash screen. */
    private static Intent tap(Notification notification) {
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        // Every tap must pass through the splash screen first. The final screen is only known once
        // the splash has started it.
        assertEquals(SplashScreenActivity.class.getName(), opened.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, opened).setup().get();
        // The splash screen starts its next activity some time after setup, so the helper waits
        // until one is queued and then takes it off the queue.
        Await.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void showsADealsPushWithItsPictureAndOpensTheDeal() throws Exception {
        Stored.city("en", "dubai");
        // The picture URL points at the test backend, so the big-picture image can actually be
        // fetched.
        Notification shown = push("alert", "Brunch for two, today only", "dealid", "2003",
                "p_img", Backends.app.baseUrl() + "/images/deals/deal-food-1.png");
        assertEquals("Brunch for two, today only", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(NotificationDataUtils.getAppName(Stored.app()), shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown.extras.get(Notification.EXTRA_PICTURE));
        // The deal id from the payload is kept in preferences, apart from what the tap opens.
        assertEquals("2003", ApplicationPreferences.getValue(Tags.preferences.PUSHIO_DEALID, Stored.app()));

        Intent deal = tap(shown);
        DealDetailActivity screen = Robolectric.buildActivity(DealDetailActivity.class, deal).setup().get();
        // The title comes from the deal loaded from the backend, not from the push text, so the
        // test waits for the load to finish.
        Await.until(() -> "Coffee and Cake for Two at Bean Corner Café".equals(((TextView) screen.findViewById(R.id.wvTitle)).getText().toString()));
    }

    @Test
    public void cityAndVerticalPushesOpenTheHomeThereAndTheTagsFollowTheCity() throws Exception {
        Stored.city("en", "dubai");
        Intent vertical = tap(push("alert", "New spa offers", "vertical", "dubai-beauty", "parentCategory", "spa"));
        assertEquals(MainActivity.class.getName(), vertical.getComponent().getClassName());
        // A vertical push hands the home screen a CityEntity that carries the vertical's slug and
        // its parent category's slug.
        CityEntity asked = (CityEntity) vertical.getSerializableExtra("Notification data");
        assertEquals("dubai-beauty", asked.getVerticalEntity().getSlug());
        assertEquals("spa", asked.getVerticalEntity().getParentCategoriesEntity().getSlug());

        Intent city = tap(push("alert", "Riyadh is here", "citySlug", "riyadh"));
        assertEquals("riyadh", ((CityEntity) city.getSerializableExtra("cityAdded")).getSlug());
        // The city is switched only when the home screen starts with this intent, so the stored
        // slug and tags are checked after setup.
        Robolectric.buildActivity(MainActivity.class, city).setup();
        assertEquals("riyadh", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, Stored.app()));
        // The whole tag set is compared, so the earlier city's tag must have been dropped, not
        // kept beside the new one.
        assertEquals(Set.of("riyadh", "en", "on"), Stored.airshipTags());
    }
}
