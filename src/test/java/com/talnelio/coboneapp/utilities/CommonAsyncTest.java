/*
 * Runs two of CommonAsync's background calls against the test backend and checks what the backend
 * recorded for each. The first is push registration, keyed by the device's Android ID. The second
 * is the newsletter subscription, keyed by the account's email. Order matters: the city and
 * sign-in are stored, and the push token is awaited, before the screen is built and the calls
 * made. Each outcome is then polled with Await, because the work finishes off the main thread.
 */
package com.talnelio.coboneapp.utilities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Map;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Await;
import testsupport.Device;
import testsupport.Stored;

@RunWith(AppTestRunner.class)
public class CommonAsyncTest {

    @Test
    public void registersTheDeviceForPushAndSubscribesTheAccountToTheCitysNewsletter() throws Exception {
        Stored.city("en", "abu-dhabi");
        Stored.signIn("layla@example.com", "secret123");
        // The push token must be stored before registering, since the backend's copy is compared
        // to it below.
        Await.until(() -> ApplicationPreferences.getValue(Tags.preferences.REGID, Stored.app()) != null);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        CommonAsync.pushNotificationReg(screen);
        Await.until(() -> Backends.app.pushRegistration(Device.ANDROID_ID) != null);
        Map<String, String> registration = Backends.app.pushRegistration(Device.ANDROID_ID);
        assertEquals("abu-dhabi", registration.get("city"));
        assertEquals("on", registration.get("status"));
        assertEquals("1001", registration.get("accountId"));
        assertEquals(ApplicationPreferences.getValue(Tags.preferences.REGID, Stored.app()), registration.get("pushnotificationid"));

        // The account starts subscribed to another city, so the final wait can only pass once
        // subscribeEmail has moved it.
        assertEquals("dubai", Backends.app.subscribedCity("layla@example.com"));
        CommonAsync.subscribeEmail(screen);
        Await.until(() -> "abu-dhabi".equals(Backends.app.subscribedCity("layla@example.com")));
    }
}
