/*
 * Stores a fetched walkthrough on PushHandler and tells the walkthrough listener it loaded. If the
 * consumer was created with showOnLoad, it also shows the walkthrough when hasNewWalkthrough is
 * true.
 */
package com.ixlera.sdk.injector;

import com.ixlera.sdk.injector.net.model.inject.walkthrough.WalkthroughResponse;

import io.reactivex.functions.Consumer;

class WalkthroughLoadConsumer implements Consumer<WalkthroughResponse> {

    final PushHandler injector;
    final boolean showOnLoad;

    WalkthroughLoadConsumer(PushHandler injector, boolean showOnLoad) {
        this.injector = injector;
        this.showOnLoad = showOnLoad;
    }

    @Override
    public void accept(WalkthroughResponse walkthroughResponse) throws Exception {
        // Assigned first, before the listener is notified and before the show check runs.
        injector.walkthrough = walkthroughResponse;
        injector.walkthroughListener.onLoaded();
        if (showOnLoad && injector.hasNewWalkthrough()) {
            injector.showWalkthroughIfAvailable();
        }
    }
}
