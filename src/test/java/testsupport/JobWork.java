package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.EventService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's job scheduler: keeps the work that the SDK hands to its event service
 * (JobIntentService.enqueueWork), which Robolectric records but never runs, so that a test can run
 * it as the system would and see the events handed over. Use with {@code @Config(shadows = JobWork.class)}.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final Queue<Intent> queued = new ConcurrentLinkedQueue<>();
    private static final List<Event> events = new CopyOnWriteArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        queued.add(work.getIntent());
        Object event = work.getIntent().getSerializableExtra("event");
        if (event instanceof Event) events.add((Event) event);
        return super.enqueue(job, work);
    }

    /** The events handed to the event service so far, in order. */
    public static List<Event> events() {
        return events;
    }

    /** The events handed to the event service so far, each as "action label". */
    public static List<String> actions() {
        List<String> out = new ArrayList<>();
        for (Event e : events) out.add(e.getAction() + " " + e.getLabel());
        return out;
    }

    /** Runs the queued work in one instance of the event service on a worker thread, as the system does, while the main looper runs. */
    public static void run() {
        EventService service = Robolectric.buildService(EventService.class).create().get();
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        Thread worker = new Thread(() -> {
            try {
                Method handle = EventService.class.getDeclaredMethod("onHandleWork", Intent.class);
                handle.setAccessible(true);
                for (Intent next; (next = queued.poll()) != null; )
                    handle.invoke(service, next);
            } catch (InvocationTargetException e) {
                failures.add(e.getCause());
            } catch (ReflectiveOperationException | RuntimeException e) {
                failures.add(e);
            }
        });
        worker.start();
        Await.until(() -> !worker.isAlive());
        if (!failures.isEmpty())
            throw new AssertionError("the event service failed", failures.get(0));
    }

    /** Lets the tracker's automatic flush come due, and runs the queued work. */
    public static void flush() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Ixlera.settings.tracker.autoFlushTimeout));
        run();
    }
}
