/*
 * Prepares each event on the calling thread, hands it to EventService and schedules a delayed
 * flush on the main looper. Each dispatch removes the pending flush and posts it again, so the
 * flush runs autoFlushTimeout after the most recent event. Calling flush directly cancels the
 * pending task first.
 */
package com.ixlera.sdk.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixlera.sdk.client.session2.ClientSessionManager;
import com.ixlera.sdk.client.session2.ClientSessionManagerImpl;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.event.model.EventClient;
import com.ixlera.sdk.injector.Injector;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;
import com.ixlera.sdk.injector.storage.BannerStorage;
import com.ixlera.sdk.injector.storage.BannerStorageFacade;

import java.util.Date;

class EventDispatcher {

    private final Handler handler;
    private final Context context;
    private final ClientSessionManager clientData;
    private final BannerStorage bannerStore;
    private final Runnable flushTask;


    EventDispatcher() {
        context = Ixlera.getApplicationContext();
        clientData = ClientSessionManagerImpl.getInstance();
        bannerStore = BannerStorageFacade.getInstance();
        handler = new Handler(Looper.getMainLooper());
        flushTask = new FlushRunnable(this);
    }

    void flush() {
        handler.removeCallbacks(flushTask);
        EventService.requestFlush(context);
    }

    void dispatch(Event event) {
        // The source param is always added below, so dispatching the same event object a second
        // time throws on that reserved key.
        event.setClientParams(EventClient.from(clientData.getDeviceId()).toHashMap());
        event.setEventTime(new Date());
        event.addSourceParam();

        if (clientData.hasRefreshToken())
            event.addCustomIdentifierParam(clientData.getRefreshToken());

        if (clientData.hasSessionId())
            event.addCustomEmailParam(clientData.getSessionId());

        // Every stored banner whose trigger equals the event label is shown before the event is
        // queued; several banners can match one label.
        for (TemplateBanner banner : bannerStore.getBanners()) {
            if (banner != null) {
                String trigger = banner.getTrigger();
                if (trigger != null && trigger.equals(event.getLabel())) {
                    Injector.showBanner(banner, true);
                }
            }
        }

        EventService.enqueueEvent(context, event);

        handler.removeCallbacks(flushTask);
        handler.postDelayed(flushTask, Ixlera.settings.tracker.autoFlushTimeout);
    }

    void setCustomEmail(String customEmail) {
        clientData.setSessionId(customEmail);
    }

    void setCustomIdentifier(String refreshToken) {
        clientData.setRefreshToken(refreshToken);
    }
}
