package com.ixlera.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.client.model.client.ClientEventsQuery;
import com.ixlera.sdk.client.model.events.ClientEventData;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.enums.TrackMode;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.event.model.interaction.SearchedEvent;
import com.ixlera.sdk.event.store.sqlite.SqliteEventStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import backend.AppTestRunner;
import backend.Backends;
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
        build(false);
    }

    private void build(boolean autoTracking) {
        Ixlera.settings.tracker.autoTracking.enabled = autoTracking;
        Ixlera.Builder.with(app, "sdk-api-key", "Deals")
                .baseUrl(System.getProperty("ixlera.api"))
                .crashHandlingEnabled(true)
                .build();
    }

    /** Runs the queued work of the event service on a worker thread, as the system does, while the main looper runs. */
    private static void runJobs() {
        EventService service = Robolectric.buildService(EventService.class).create().get();
        List<Throwable> failures = new ArrayList<>();
        Thread worker = new Thread(() -> {
            try {
                for (Intent work; (work = JobQueue.work.poll()) != null; )
                    service.onHandleWork(work);
            } catch (RuntimeException e) {
                failures.add(e);
            }
        });
        worker.start();
        Await.until(() -> !worker.isAlive());
        if (!failures.isEmpty())
            throw new AssertionError("the event service failed", failures.get(0));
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

    @Test
    public void sentEventsAreStoredAndGoOutInABatchOnceItIsFull() {
        build();
        // with application started, one event short of a full batch
        for (int i = 2; i < Ixlera.settings.tracker.minBatchSize; i++)
            Tracker.send(new CustomEvent("deal.view", "deal-" + i));
        runJobs();
        assertEquals(Ixlera.settings.tracker.minBatchSize - 1, SqliteEventStore.getInstance().count());

        Tracker.send(new CustomEvent("deal.view", "deal-last"));
        runJobs();

        assertEquals(0, SqliteEventStore.getInstance().count());
        List<ClientEventData> kept = keptEvents();
        assertEquals(Ixlera.settings.tracker.minBatchSize, kept.size());
        assertTrue(kept.stream().anyMatch(e -> "deal-last".equals(e.getLabel()) && "deal.view".equals(e.getAction())));
        assertTrue(kept.stream().anyMatch(e -> "application-started".equals(e.getType())));
    }

    @Test
    public void flushSendsWhatIsQueuedAtOnce() {
        build();
        Tracker.send(new SearchedEvent("pizza"));
        runJobs();

        Tracker.flush();
        runJobs();

        assertEquals(0, SqliteEventStore.getInstance().count());
        assertEquals("pizza", keptEvents().get(0).getLabel());
    }

    @Test
    public void customEmailAndIdentifierGoWithTheEvents() {
        build();
        Tracker.setCustomEmail("anna.tester@example.com");
        Tracker.setCustomIdentifier("anna-001");
        Tracker.send(new CustomEvent("deal.view", "deal-101"));
        Tracker.flush();
        runJobs();

        ClientEventData event = keptEvents().get(0);
        assertEquals("deal-101", event.getLabel());
        assertEquals("anna.tester@example.com", event.getParams().get("email"));
        assertEquals("anna-001", event.getParams().get("customIdentify"));
        assertEquals("MOBILE_APP", event.getParams().get("source"));
    }

    @Test
    public void anEventTheBackendRejectsIsDroppedAndTheRestOfTheBatchIsSent() {
        build();
        Tracker.send(new CustomEvent("deal.view", "deal-101"));
        Tracker.send(new CustomEvent("", "no action"));
        Tracker.send(new CustomEvent("deal.view", "deal-102"));
        Tracker.flush();
        runJobs();

        assertEquals(0, SqliteEventStore.getInstance().count());
        List<String> labels = new ArrayList<>();
        for (ClientEventData e : keptEvents())
            labels.add(e.getLabel());
        assertEquals(3, labels.size());
        assertTrue(labels.containsAll(Arrays.asList("AppStarted", "deal-101", "deal-102")));
    }

    @Test
    public void eventsStayStoredWhenSendingFails() {
        build();
        runJobs();
        waitForFlush();
        Tracker.send(new CustomEvent("deal.view", "deal-101"));
        Tracker.send(new CustomEvent("deal.view", "deal-102"));
        Backends.sdk.stop();

        Tracker.flush();
        runJobs();

        assertEquals(2, SqliteEventStore.getInstance().count());
    }

    @Test
    public void autoTrackingSendsVisitedScreensClicksAndRatingChanges() {
        Ixlera.settings.tracker.autoTracking.setTrackMode(TrackMode.FINE);
        build(true);
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).create();
        LinearLayout layout = new LinearLayout(screen.get());
        Button button = new Button(screen.get());
        button.setId(android.R.id.button1);
        boolean[] clicked = {false};
        button.setOnClickListener(v -> clicked[0] = true);
        RatingBar ratingBar = new RatingBar(screen.get());
        layout.addView(button);
        layout.addView(ratingBar);
        screen.get().setContentView(layout);
        screen.start().resume();

        button.performClick();
        ratingBar.setRating(4f);
        Tracker.flush();
        runJobs();

        assertTrue(clicked[0]);
        List<ClientEventData> kept = keptEvents();
        assertTrue(kept.stream().anyMatch(e -> "visited-screen".equals(e.getType())
                && FragmentActivity.class.getName().equals(e.getLabel())));
        assertTrue(kept.stream().anyMatch(e -> "screen.interaction".equals(e.getAction())
                && "click".equals(e.getLabel()) && "button1".equals(e.getParams().get("viewId"))));
        assertTrue(kept.stream().anyMatch(e -> "screen.interaction".equals(e.getAction())
                && "selected".equals(e.getLabel()) && Double.valueOf(4).equals(e.getParams().get("rating"))));
    }

    @Test
    public void aCrashIsStoredAndSentOnTheNextStart() {
        // the platform's handler, which ends the process
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        build();

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // on the next start the system runs the work left queued, and the flush time comes
        runJobs();
        assertEquals(2, SqliteEventStore.getInstance().count());
        waitForFlush();

        ClientEventData crash = keptEvents().stream().filter(e -> "client.applicationCrashed".equals(e.getType())).findFirst().get();
        assertEquals("java.lang.IllegalStateException", crash.getLabel());
        assertTrue(((String) crash.getParams().get("stacktrace")).contains("boom"));
    }
}
