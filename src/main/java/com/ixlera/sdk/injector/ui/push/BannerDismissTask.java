/*
 * Timer callback posted by BannerActivity; it tracks and broadcasts the close and then finishes
 * the activity.
 */
package com.ixlera.sdk.injector.ui.push;

class BannerDismissTask implements Runnable {

    final BannerActivity activity;

    BannerDismissTask(BannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.closeBanner();
        activity.finish();
    }
}
