package com.ixlera.sdk.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.EventService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import testsupport.Await;

/** The device's job scheduler: keeps the event work that the SDK enqueues, for the test to run as the system would. */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class EventJobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final Queue<Intent> work = new ConcurrentLinkedQueue<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        work.add(item.getIntent());
        return super.enqueue(job, item);
    }

    /** Lets the tracker's automatic flush come due, and runs the queued work on a worker thread as the system does. */
    static void flush() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Ixlera.settings.tracker.autoFlushTimeout));
        EventService service = Robolectric.buildService(EventService.class).create().get();
        Method handle = EventService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        Thread worker = new Thread(() -> {
            try {
                for (Intent next; (next = work.poll()) != null; )
                    handle.invoke(service, next);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        worker.start();
        Await.until(() -> !worker.isAlive());
    }
}
