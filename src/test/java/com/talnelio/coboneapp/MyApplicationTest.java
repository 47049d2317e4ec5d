package com.talnelio.coboneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.NotificationManager;

import com.ixlera.sdk.event.store.sqlite.SqliteEventStore;
import com.ixlera.sdk.event.store.sqlite.StoredEvent;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;
import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Await;
import testsupport.JobWork;

@RunWith(AppTestRunner.class)
@Config(shadows = JobWork.class)
public class MyApplicationTest {

    @Test
    public void start_setsUpTheAppRegistersThePushTokenAndFiltersPlayServicesErrors() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

        assertNotNull(app.getSystemService(NotificationManager.class)
                .getNotificationChannel(app.getString(R.string.custom_channel_id)));
        assertNotNull(UAirship.shared().getPushManager());
        // an unset count reads as -1, so the first start stores 0
        assertEquals(0, ApplicationPreferences.getIntValue(Tags.preferences.APP_LAUNCH_COUNT, app));

        // the SDK asks for push: the token is registered with the SDK's backend and kept by GCMHelper
        Await.until(() -> {
            String token = ApplicationPreferences.getValue(Tags.preferences.REGID, app);
            return token != null && Backends.sdk.pushTokens().contains(token);
        });

        IllegalStateException gms = new IllegalStateException("Results have already been set");
        gms.setStackTrace(new StackTraceElement[]{
                new StackTraceElement("com.google.android.gms.tasks.TaskCompletionSource", "setResult", null, 1),
                new StackTraceElement("com.google.android.gms.tasks.zzu", "run", null, 1)});
        crashOnWorker(gms);
        crashOnWorker(new IllegalArgumentException("no deal 0"));
        JobWork.run();
        List<String> crashes = new ArrayList<>();
        for (StoredEvent e : SqliteEventStore.getInstance().loadEvents(100))
            if ("client.applicationCrashed".equals(e.getEvent().getType()))
                crashes.add(e.getEvent().getLabel());
        assertEquals(List.of("java.lang.IllegalArgumentException"), crashes);
    }

    private static void crashOnWorker(RuntimeException e) throws InterruptedException {
        Thread worker = new Thread(() -> {
            throw e;
        });
        worker.start();
        worker.join();
    }
}
