/*
 * Checks the event tracker from send to backend: events are stored in the SQLite store, sent in
 * batches when the batch is full or on flush, kept when sending fails, and dropped one by one when
 * the backend rejects them. JobWork.run() runs the queued work, JobWork.flush() makes the flush
 * time come, and keptEvents reads back what the backend kept for this client. Building the SDK
 * always queues an application-started event first, so store counts and batch sizes include it.
 * The auto-tracking and crash tests also drive activities and the default uncaught exception
 * handler.
 */
package com.ixlera.sdk.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import androidx.fragment.app.FragmentActivity;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.client.model.client.ClientEventsQuery;
import com.ixlera.sdk.client.model.events.ClientEventData;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;
import com.ixlera.sdk.core.types.enums.TrackMode;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.event.model.interaction.SearchedEvent;
import com.ixlera.sdk.event.store.sqlite.SqliteEventStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Device;
import testsupport.JobWork;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = Application.class, shadows = JobWork.class)
public class TrackerTest {

    /** The events the stand-in kept for this client, newest first. */
    private static List<ClientEventData> keptEvents() {
        // Reads the client's events back through the client API with an empty query, so the check
        // covers what the backend received.
        return Sdk.data(Client.getEvents(new ClientEventsQuery()));
    }

    @Test
    public void buildingTheSdkSendsApplicationStarted() {
        Sdk.start();
        // run() writes the queued application-started event to the store, and flush() sends it,
        // leaving one event on the backend.
        JobWork.run();
        JobWork.flush();

        List<ClientEventData> kept = keptEvents();
        assertEquals(1, kept.size());
        assertEquals("application-started", kept.get(0).getType());
        assertEquals("AppStarted", kept.get(0).getLabel());
        assertEquals("3.6.11", kept.get(0).getParams().get("currentSDKVersion"));
        assertEquals("APP_STARTED", kept.get(0).getParams().get("origin"));
        assertEquals(Device.ANDROID_ID, kept.get(0).getParams().get("deviceId"));
        assertNotNull(kept.get(0).getClient().get("uuid"));
    }

    @Test
    public void sentEventsAreStoredAndGoOutInABatchOnceItIsFull() {
        Sdk.start();
        // with application started, one event short of a full batch
        for (int i = 2; i < Ixlera.settings.tracker.minBatchSize; i++)
            Tracker.send(new CustomEvent("deal.view", "deal-" + i));
        JobWork.run();
        // The loop sends minBatchSize - 2 events; with application-started the store holds
        // minBatchSize - 1. For a batch size of 10, i runs 2..9, giving 8 events plus 1.
        assertEquals(Ixlera.settings.tracker.minBatchSize - 1, SqliteEventStore.getInstance().count());

        // This event fills the batch, so the next run sends the whole store without a flush.
        Tracker.send(new CustomEvent("deal.view", "deal-last"));
        JobWork.run();

        // All events left the store, and the backend kept exactly one batch, with both the first
        // and the last event in it.
        assertEquals(0, SqliteEventStore.getInstance().count());
        List<ClientEventData> kept = keptEvents();
        assertEquals(Ixlera.settings.tracker.minBatchSize, kept.size());
        assertTrue(kept.stream().anyMatch(e -> "deal-last".equals(e.getLabel()) && "deal.view".equals(e.getAction())));
        assertTrue(kept.stream().anyMatch(e -> "application-started".equals(e.getType())));
    }

    @Test
    public void flushSendsWhatIsQueuedAtOnce() {
        Sdk.start();
        Tracker.send(new SearchedEvent("pizza"));
        JobWork.run();

        // flush() sends before the batch is full, so the single search event reaches the backend
        // at once.
        Tracker.flush();
        JobWork.run();

        assertEquals(0, SqliteEventStore.getInstance().count());
        assertEquals("pizza", keptEvents().get(0).getLabel());
    }

    @Test
    public void customEmailAndIdentifierGoWithTheEvents() {
        Sdk.start();
        // The custom email and identifier set here are added to the params of events sent after
        // this point.
        Tracker.setCustomEmail("anna.tester@example.com");
        Tracker.setCustomIdentifier("anna-001");
        Tracker.send(new CustomEvent("deal.view", "deal-101"));
        Tracker.flush();
        JobWork.run();

        ClientEventData event = keptEvents().get(0);
        assertEquals("deal-101", event.getLabel());
        assertEquals("anna.tester@example.com", event.getParams().get("email"));
        assertEquals("anna-001", event.getParams().get("customIdentify"));
        // Events also carry MOBILE_APP as their source.
        assertEquals("MOBILE_APP", event.getParams().get("source"));
    }

    @Test
    public void anEventTheBackendRejectsIsDroppedAndTheRestOfTheBatchIsSent() {
        Sdk.start();
        Tracker.send(new CustomEvent("deal.view", "deal-101"));
        // An empty action makes the backend reject this event; it is dropped while the events
        // around it are sent.
        Tracker.send(new CustomEvent("", "no action"));
        Tracker.send(new CustomEvent("deal.view", "deal-102"));
        Tracker.flush();
        JobWork.run();

        assertEquals(0, SqliteEventStore.getInstance().count());
        List<String> labels = new ArrayList<>();
        for (ClientEventData e : keptEvents())
            labels.add(e.getLabel());
        // Three events kept: application-started and the two valid ones, and the store ends empty,
        // so the rejected event is not retried.
        assertEquals(3, labels.size());
        assertTrue(labels.containsAll(Arrays.asList("AppStarted", "deal-101", "deal-102")));
    }

    @Test
    public void eventsStayStoredWhenSendingFails() {
        Sdk.start();
        // Sends application-started first, so that only the two new events are in the store when
        // sending fails.
        JobWork.run();
        JobWork.flush();
        Tracker.send(new CustomEvent("deal.view", "deal-101"));
        Tracker.send(new CustomEvent("deal.view", "deal-102"));
        Backends.sdk.stop();

        Tracker.flush();
        JobWork.run();

        // Both events stay stored after the failed send, to be sent later.
        assertEquals(2, SqliteEventStore.getInstance().count());
    }

    @Test
    public void autoTrackingSendsVisitedScreensClicksAndRatingChanges() {
        // Track mode and enabled are both set before build(), so build() sees them and hooks
        // screens and views.
        Ixlera.settings.tracker.autoTracking.setTrackMode(TrackMode.FINE);
        Ixlera.Builder sdk = Sdk.builder(OnRegisterForPushListener.NULL);
        Ixlera.settings.tracker.autoTracking.enabled = true;
        sdk.build();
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
        // Resuming the activity is what starts tracking its screen and views, so clicks and rating
        // changes come after it.
        screen.start().resume();

        button.performClick();
        ratingBar.setRating(4f);
        Tracker.flush();
        JobWork.run();

        assertTrue(clicked[0]);
        List<ClientEventData> kept = keptEvents();
        // The visited screen is labelled with the activity's class name, and clicks carry the
        // view's id name without its package.
        assertTrue(kept.stream().anyMatch(e -> "visited-screen".equals(e.getType())
                && FragmentActivity.class.getName().equals(e.getLabel())));
        assertTrue(kept.stream().anyMatch(e -> "screen.interaction".equals(e.getAction())
                && "click".equals(e.getLabel()) && "button1".equals(e.getParams().get("viewId"))));
        // The rating comes back from the backend as a Double, so 4 is compared as
        // Double.valueOf(4).
        assertTrue(kept.stream().anyMatch(e -> "screen.interaction".equals(e.getAction())
                && "selected".equals(e.getLabel()) && Double.valueOf(4).equals(e.getParams().get("rating"))));


        // the screen comes back, and a later screen has a button with the same id
        screen.pause().resume();
        // A rating change after pause and resume must still be tracked.
        ratingBar.setRating(2f);
        ActivityController<FragmentActivity> later = Robolectric.buildActivity(FragmentActivity.class).create();
        Button same = new Button(later.get());
        same.setId(android.R.id.button1);
        later.get().setContentView(same);
        later.start().resume();
        same.performClick();
        // Exactly two of each: pausing and resuming does not make one change tracked twice, and a
        // button with the same id on a later screen is still tracked.
        assertEquals(2, Collections.frequency(JobWork.actions(), "screen.interaction selected"));
        assertEquals(2, Collections.frequency(JobWork.actions(), "screen.interaction click"));
    }

    @Test
    public void aCrashIsStoredAndSentOnTheNextStart() {
        // the platform's handler, which ends the process
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        Sdk.start();

        // The crash is handed straight to the current default handler, which is now the SDK's, on
        // this thread; it passes the crash on to the empty handler, so the test thread goes on.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // on the next start the system runs the work left queued, and the flush time comes
        JobWork.run();
        // Two stored events: application-started and the crash.
        assertEquals(2, SqliteEventStore.getInstance().count());
        JobWork.flush();

        // findFirst().get() throws if no crash event was kept, failing the test.
        ClientEventData crash = keptEvents().stream().filter(e -> "client.applicationCrashed".equals(e.getType())).findFirst().get();
        assertEquals("java.lang.IllegalStateException", crash.getLabel());
        assertTrue(((String) crash.getParams().get("stacktrace")).contains("boom"));
    }
}
