package com.ixlera.sdk.injector;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import com.ixlera.sdk.event.Event;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.util.ArrayList;
import java.util.List;

/**
 * Job scheduler that keeps the events the tracker hands to its event service, as "action label".
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class SentEvents extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    static final List<String> events = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        Object event = work.getIntent().getSerializableExtra("event");
        if (event instanceof Event)
            events.add(((Event) event).getAction() + " " + ((Event) event).getLabel());
        return super.enqueue(job, work);
    }
}
