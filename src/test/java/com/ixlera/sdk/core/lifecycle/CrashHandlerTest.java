/*
 * Checks that an uncaught exception thrown on another thread is stored as a
 * client.applicationCrashed event and still handed to the handler that was the default before the
 * SDK started. crashOnAWorker installs that earlier handler, starts the SDK, throws on a worker
 * thread and waits for it to end; storedCrash then runs the queued event work and reads the store.
 * The order matters: the handler must be set before Sdk.start() so that the SDK's handler has it
 * to pass the crash on to.
 */
package com.ixlera.sdk.core.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.store.sqlite.SqliteEventStore;
import com.ixlera.sdk.event.store.sqlite.StoredEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.AppTestRunner;
import testsupport.JobWork;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class, shadows = JobWork.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtException_isStoredAsCrashEventAndPassedOn() throws Exception {
        IllegalStateException crash = new IllegalStateException("cart total went negative");

        // The list holds exactly the thrown instance, so the SDK handler passed on the same
        // exception once, without wrapping it.
        assertEquals(List.of(crash), crashOnAWorker(crash));
        Event stored = storedCrash();
        assertNotNull(stored);
        // Both the label and the exception parameter hold the exception's class name, and the
        // stack trace text includes the message.
        assertEquals("java.lang.IllegalStateException", stored.getLabel());
        assertEquals("java.lang.IllegalStateException", stored.getParams().get("exception"));
        assertTrue(String.valueOf(stored.getParams().get("stacktrace")).contains("cart total went negative"));
    }

    @Test
    public void crashWithoutStackFramesIsStillStoredAndPassedOn() throws Exception {
        IllegalStateException crash = new IllegalStateException("no frames");
        // An empty stack trace is the edge case: the event must still be stored and the crash
        // still passed on.
        crash.setStackTrace(new StackTraceElement[0]);

        assertEquals(List.of(crash), crashOnAWorker(crash));
        assertNotNull(storedCrash());
    }

    /** Starts the SDK, throws the crash on a worker thread, and gives what reached the device's own handler. */
    private static List<Throwable> crashOnAWorker(RuntimeException crash) throws InterruptedException {
        List<Throwable> passedOn = new ArrayList<>();
        // the device's own handler, which ends the process
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        Sdk.start();
        Thread worker = new Thread(() -> {
            throw crash;
        });
        worker.start();
        // Joining waits until the worker has died and both handlers have run, so passedOn is
        // complete when it is returned.
        worker.join();
        return passedOn;
    }

    /** Runs the queued event work, then gives the stored crash event, or null. */
    private static Event storedCrash() {
        JobWork.run();
        Event stored = null;
        // Scans up to 100 stored events, keeping the last crash event it finds, and gives null
        // when there is none.
        for (StoredEvent e : SqliteEventStore.getInstance().loadEvents(100))
            if ("client.applicationCrashed".equals(e.getEvent().getType()))
                stored = e.getEvent();
        return stored;
    }
}
