package testsupport;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the work that the code hands to the job scheduler (JobIntentService.enqueueWork), which
 * Robolectric records but never runs, so that a test can run it as the device would. Use with
 * {@code @Config(shadows = JobWork.class)}.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class JobWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Object[]> queued = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        synchronized (queued) {
            queued.add(new Object[]{job.getService().getClassName(), work.getIntent()});
        }
        return super.enqueue(job, work);
    }

    /** The work queued so far for the service, in order, left queued. */
    public static List<Intent> queued(Class<? extends JobIntentService> service) {
        List<Intent> work = new ArrayList<>();
        synchronized (queued) {
            for (Object[] item : queued) {
                if (item[0].equals(service.getName())) {
                    work.add((Intent) item[1]);
                }
            }
        }
        return work;
    }

    /** Runs, in order, the work queued so far for the service, in one instance of it. */
    public static void run(Class<? extends JobIntentService> service) throws Exception {
        List<Intent> work = new ArrayList<>();
        synchronized (queued) {
            for (Object[] item : new ArrayList<>(queued)) {
                if (item[0].equals(service.getName())) {
                    work.add((Intent) item[1]);
                    queued.remove(item);
                }
            }
        }
        JobIntentService instance = Robolectric.buildService(service).create().get();
        Method handle = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        for (Intent intent : work) {
            handle.invoke(instance, intent);
        }
    }
}
