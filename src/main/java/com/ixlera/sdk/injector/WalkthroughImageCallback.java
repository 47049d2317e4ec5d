/*
 * Counts down a shared set of image loads. The callback whose decrement reaches zero saves the
 * walkthrough id and launches WalkthroughActivity.
 */
package com.ixlera.sdk.injector;

import com.squareup.picasso.Callback;
import com.ixlera.sdk.injector.ui.walkthrough.WalkthroughActivity;

import java.util.concurrent.atomic.AtomicInteger;

class WalkthroughImageCallback implements Callback {

    final PushHandler injector;
    final AtomicInteger remainingCount;

    WalkthroughImageCallback(PushHandler injector, AtomicInteger remainingCount) {
        this.injector = injector;
        this.remainingCount = remainingCount;
    }

    @Override
    public void onSuccess() {
        // The counter is shared, so only one success sees exactly zero. A failed load never
        // decrements, so if one of three images fails the count stays at 1 and nothing launches.
        if (remainingCount.decrementAndGet() == 0) {
            injector.bannerStorage.saveWalkthroughId(injector.walkthrough.getId());
            injector.context.startActivity(WalkthroughActivity.createIntent(injector.context, injector.walkthrough));
        }
    }

    @Override
    public void onError() {
    }
}
