package com.ixlera.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.client.model.client.ClientEventsQuery;
import com.ixlera.sdk.client.model.events.ClientEventData;
import com.ixlera.sdk.core.Ixlera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import backend.AppTestRunner;
import testsupport.Await;

@RunWith(AppTestRunner.class)
@Config(application = Application.class, shadows = TrackerTest.JobQueue.class)
public class TrackerTest {

    /** The device's job scheduler: keeps the work that the SDK enqueues, for the test to run as the system would. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final Queue<Intent> work = new ConcurrentLinkedQueue<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** Builds the SDK as the app does at its start. */
    private void build() {
        Ixlera.settings.tracker.autoTracking.enabled = false;
        Ixlera.Builder.with(app, "sdk-api-key", "Deals")
                .baseUrl(System.getProperty("ixlera.api"))
                .crashHandlingEnabled(true)
                .build();
    }

    /** Runs the queued work of the event service on a worker thread, as the system does, while the main looper runs. */
    private static void runJobs() {
        EventService service = Robolectric.buildService(EventService.class).create().get();
        Thread worker = new Thread(() -> {
            for (Intent work; (work = JobQueue.work.poll()) != null; )
                service.onHandleWork(work);
        });
        worker.start();
        Await.until(() -> !worker.isAlive());
    }

    /** Lets the automatic flush time pass, and runs the flush. */
    private static void waitForFlush() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Ixlera.settings.tracker.autoFlushTimeout));
        runJobs();
    }

    /** The events the stand-in kept for this client, newest first. */
    private static List<ClientEventData> keptEvents() {
        List<List<ClientEventData>> result = new ArrayList<>();
        Client.getEvents(new ClientEventsQuery()).execute(result::add, error -> {
            throw new AssertionError(error.getHttpCode() + " " + error.getErrorBody());
        });
        Await.until(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void buildingTheSdkSendsApplicationStarted() {
        build();
        runJobs();
        waitForFlush();

        List<ClientEventData> kept = keptEvents();
        assertEquals(1, kept.size());
        assertEquals("application-started", kept.get(0).getType());
        assertEquals("AppStarted", kept.get(0).getLabel());
        assertEquals("3.6.11", kept.get(0).getParams().get("currentSDKVersion"));
        assertEquals("APP_STARTED", kept.get(0).getParams().get("origin"));
        assertEquals("a1b2c3d4e5f60718", kept.get(0).getParams().get("deviceId"));
        assertNotNull(kept.get(0).getClient().get("uuid"));
    }
}
