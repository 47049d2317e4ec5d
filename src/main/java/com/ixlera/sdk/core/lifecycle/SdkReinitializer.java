/*
 * Wipes stored events and cached banner, walkthrough and account data. resetSession stops there,
 * while reinitialize goes on to send a REINITIALIZED app-start event, show the walkthrough when
 * automatic injection is on, and subscribe to push if needed.
 */
package com.ixlera.sdk.core.lifecycle;

import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.persistence.manager.CacheManager;
import com.ixlera.sdk.core.runtime.push.PushSubscriber;
import com.ixlera.sdk.event.AppStartedEventFactory;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.store.EventStore;
import com.ixlera.sdk.event.store.sqlite.SqliteEventStore;
import com.ixlera.sdk.injector.Injector;
import com.ixlera.sdk.injector.storage.prefs.LocalBannerStorage;
import com.ixlera.sdk.injector.storage.prefs.SharedPrefsBannerStorage;

public class SdkReinitializer {

    final EventStore eventStore;
    final LocalBannerStorage injectorStorage;

    public SdkReinitializer(){
        eventStore = SqliteEventStore.getInstance();
        injectorStorage = SharedPrefsBannerStorage.getInstance();
    }

    private void clearEvents(){
        eventStore.clear();
    }

    private void clearCaches(){
        injectorStorage.clearDisplayedBanners();
        injectorStorage.clearBanners();
        injectorStorage.clearWalkthroughId();
        CacheManager.getInstance().clear(new GetAccountInformation());
    }

    private void sendReinitEvent() {
        AppStartedEventFactory factory = new AppStartedEventFactory();
        Tracker.send(factory.createAppStartedEvent("REINITIALIZED"));
    }

    private void showWalkthroughIfEnabled(){
        if(Ixlera.settings.injector.automatic){
            Injector.getWalkthrough();
            // The walkthrough is fetched first and shown only when the loaded one passes the
            // uniqueness check.
            if(Injector.isLoadedWalkthroughUnique()) {
                Injector.showWalkthrough();
            }
        }
    }

    public void resetSession(){
        clearEvents();
        clearCaches();
    }

    public void reinitialize(){
        // Clearing runs before the event is sent, so that event is not removed by this call's
        // clear.
        clearEvents();
        clearCaches();
        sendReinitEvent();
        showWalkthroughIfEnabled();
        // Push subscription comes last, after storage is cleared and the new event is sent.
        PushSubscriber.getInstance().subscribeIfRequired();
    }

}
