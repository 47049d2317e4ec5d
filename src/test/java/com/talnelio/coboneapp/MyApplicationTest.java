/*
 * Checks what the application sets up when it starts under Robolectric: a notification channel,
 * the push manager, the launch count, and a push token that must reach both the preferences and
 * the SDK backend. It then throws two exceptions on worker threads, runs queued work with JobWork
 * and reads the SDK's event store to see which of them were recorded as crashes. The second test
 * feeds a two-button push payload to the SDK, waits for the notification and fires each button's
 * pending intent to follow the deep link and the URL into the app.
 */
package com.talnelio.coboneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.ixlera.sdk.event.store.sqlite.SqliteEventStore;
import com.ixlera.sdk.event.store.sqlite.StoredEvent;
import com.ixlera.sdk.injector.Injector;
import com.talnelio.coboneapp.utilities.Constants;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Await;
import testsupport.JobWork;

@RunWith(AppTestRunner.class)
@Config(shadows = JobWork.class)
public class MyApplicationTest {

    @Test
    public void start_setsUpTheAppRegistersThePushTokenAndFiltersPlayServicesErrors() throws Exception {
        // Robolectric has already run the application's onCreate by this point, so every check
        // below reads the state that startup left behind.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

        // getNotificationChannel returns null unless startup created a channel with exactly the id
        // held in custom_channel_id.
        assertNotNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel(app.getString(R.string.custom_channel_id)));
        assertNotNull(UAirship.shared().getPushManager());
        // an unset count reads as -1, so the first start stores 0
        assertEquals(0, ApplicationPreferences.getIntValue(Tags.preferences.APP_LAUNCH_COUNT, app));

        // the SDK asks for push: the token is registered with the SDK's backend and kept by GCMHelper
        Await.until(() -> {
            // Registration is asynchronous, so this polls until the token is saved under REGID and
            // the SDK backend holds the same token; the null check covers the polls made before
            // anything is saved.
            String token = ApplicationPreferences.getValue(Tags.preferences.REGID, app);
            return token != null && Backends.sdk.pushTokens().contains(token);
        });

        // The stack is set by hand so that its top frames sit in the com.google.android.gms.tasks
        // classes; the final assertion requires that such an exception is not recorded as a crash.
        IllegalStateException gms = new IllegalStateException("Results have already been set");
        gms.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("com.google.android.gms.tasks.TaskCompletionSource", "setResult", null, 1),
                new StackTraceElement("com.google.android.gms.tasks.zzu", "run", null, 1)});
        crashOnWorker(gms);
        crashOnWorker(new IllegalArgumentException("no deal 0"));
        // Pending work is run before the store is read, so that any crash event written by queued
        // work is already there.
        JobWork.run();
        List<String> crashes = new ArrayList<>();
        // Reads up to 100 stored events and keeps the label of each crash event.
        for (StoredEvent e : SqliteEventStore.getInstance().loadEvents(100))
            if ("client.applicationCrashed".equals(e.getEvent().getType()))
                crashes.add(e.getEvent().getLabel());
        // Exactly one crash is expected, labelled with the exception's class name and not its
        // message; the gms-origin exception thrown first must not appear.
        assertEquals(List.of("java.lang.IllegalArgumentException"), crashes);
    }

    @Test
    public void aPushsButtonsHandTheirLinkAndDeepLinkToTheApp() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // The JSON uses single quotes for readability and is turned into valid JSON by the replace
        // below; buttons are listed deep link first, then URL, and actions[0] and actions[1]
        // follow that order.
        String content = "{'campaign':{'variant_id':1,'hash_id':'h1','type':'push','title':'Dubai deals'},"
                + "'notification':{'title':'New in Dubai','body':'Brunch for two.','action':{'type':'OPEN_APP','item':''}},"
                + "'buttons':[{'text':'Deal','action':{'type':'DEEP_LINKING','item':'dealsapp://deal/2001'}},"
                + "{'text':'Site','action':{'type':'OPEN_URL','item':'https://deals.example/dubai'}}]}";
        Injector.handlePushPayload(Map.of("issuer", "Ixlera", "message-type", "static-content",
                "content-type", "simple-push", "content", content.replace('\'', '"')));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The SDK posts the notification asynchronously, so the test waits until exactly one is
        // showing.
        Await.until(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);

        // send() fires the button's pending intent, and idling the main looper runs what it posts
        // before the static flags and the started activity are checked.
        notification.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertTrue(Constants.fromDeepLinking);
        assertEquals("dealsapp://deal/2001", Constants.deeplinkUri.toString());
        assertEquals("dealsapp://deal/2001", shadowOf(app).getNextStartedActivity().getDataString());

        notification.actions[1].actionIntent.send();
        ShadowLooper.idleMainLooper();
        assertTrue(Constants.fromOpenURL);
        // The URL button must end in an ACTION_VIEW intent carrying that URL, which the platform
        // would hand to a browser.
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://deals.example/dubai", browser.getDataString());
    }

    /**
     * The exception escapes on its own thread, so it reaches the default uncaught-exception
     * handler instead of failing the test; join returns only once that thread, handler included,
     * has finished.
     */
    private static void crashOnWorker(RuntimeException e) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw e;
        });
        worker.start();
        worker.join();
    }
}
