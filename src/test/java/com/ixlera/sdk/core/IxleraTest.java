/*
 * Builds the SDK once with a counting push listener, then checks that each module it sets up can
 * be reached: key storage and preferences, the client uuid, the queued application-started event,
 * injector, promotions, content, the push request and the crash handler. The tracker check needs
 * JobWork.run() first, so that the queued work writes the event to the SQLite store before it is
 * read. A second build() on the same builder must throw, so the SDK can only be set up once.
 */
package com.ixlera.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.content.Content;
import com.ixlera.sdk.core.lifecycle.CrashHandler;
import com.ixlera.sdk.core.security.keystore.KeyStorage;
import com.ixlera.sdk.event.store.sqlite.SqliteEventStore;
import com.ixlera.sdk.event.store.sqlite.StoredEvent;
import com.ixlera.sdk.injector.Injector;
import com.ixlera.sdk.promotions.Promotions;
import com.talnelio.coboneapp.utilities.APIKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.AppTestRunner;
import testsupport.JobWork;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class, shadows = JobWork.class)
public class IxleraTest {

    @Test
    public void build_setsUpEveryModuleOnce() throws Exception {
        AtomicInteger pushRequests = new AtomicInteger();
        // The push callback only increments a counter, so the test can see how many times the SDK
        // asked the app to register for push.
        Ixlera.Builder builder = Sdk.builder(pushRequests::incrementAndGet);
        builder.build();

        // key storage: a device key, the SDK version recorded, the API key kept encrypted
        assertTrue(KeyStorage.getInstance().isKeyValid());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("IxleraSDKPrefs", Context.MODE_PRIVATE);
        // A default of -1 makes the assertion fail if build() wrote no version code.
        assertEquals(90, prefs.getInt("version_app_code", -1));
        String storedKey = prefs.getString("client_api_key", null);
        assertNotNull(storedKey);
        // The stored value exists but differs from the plain API key, so the key is not kept in
        // clear text.
        assertNotEquals(APIKeys.ixleraKey, storedKey);
        // client: the device has its SDK uuid
        assertNotNull(Client.getUuid());
        // tracker: the app-started event is queued to be sent
        JobWork.run();
        List<String> queued = new ArrayList<>();
        for (StoredEvent e : SqliteEventStore.getInstance().loadEvents(100))
            queued.add(e.getEvent().getType());
        assertTrue(queued.toString(), queued.contains("application-started"));
        // injector, promotions and content answer their calls
        assertFalse(Injector.isIxleraPush(null));
        assertNotNull(Promotions.getPromotions());
        assertNotNull(Content.getDocument("home-hero"));
        // settings read: push notifications on, so the app is asked to register; crashes reported
        assertEquals(1, pushRequests.get());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        // A second build() must throw ExceptionInInitializerError; returning normally reaches
        // fail() and ends the test.
        try {
            builder.build();
            fail("built twice");
        } catch (ExceptionInInitializerError expected) {
        }
    }
}
