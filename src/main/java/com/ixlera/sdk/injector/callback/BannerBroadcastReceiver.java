package com.ixlera.sdk.injector.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Local broadcast receiver that hands BannerActivity's presented and closed broadcasts to a
 * banner listener.
 */
public class BannerBroadcastReceiver extends BroadcastReceiver {

    private static final String ACTION_PRESENTED = "com.ixlera.sdk.injector.BANNER_PRESENTED";
    private static final String ACTION_CLOSED = "com.ixlera.sdk.injector.BANNER_CLOSED";

    private final OnBannerListener listener;

    public BannerBroadcastReceiver(OnBannerListener listener) {
        this.listener = listener;
    }

    public static Intent createBannerPresentedIntent() {
        return new Intent(ACTION_PRESENTED);
    }

    public static Intent createBannerClosedIntent() {
        return new Intent(ACTION_CLOSED);
    }

    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter(ACTION_PRESENTED);
        filter.addAction(ACTION_CLOSED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PRESENTED.equals(intent.getAction())) {
            listener.onPresented();
        } else if (ACTION_CLOSED.equals(intent.getAction())) {
            listener.onClosed();
        }
    }
}
