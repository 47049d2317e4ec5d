/*
 * Shows a pushed banner template in its own activity, hosting the page fragment carried by the
 * banner. onCreate walks the chain banner, page item, page and fragment, and finishes at once if
 * any link is missing. It then reads the close-button and auto-disappear settings and broadcasts
 * "presented" locally. onStart tracks a view and schedules BannerDismissTask for the remaining
 * auto-disappear time; onStop cancels it and subtracts the time spent visible. onClose, an enabled
 * back press and the timer each run closeBanner, which tracks the close and broadcasts "closed".
 */
package com.ixlera.sdk.injector.ui.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlera.sdk.R;
import com.ixlera.sdk.injector.callback.BannerBroadcastReceiver;
import com.ixlera.sdk.injector.callback.InjectorSource;
import com.ixlera.sdk.injector.net.model.inject.model.CloseButton;
import com.ixlera.sdk.injector.net.model.inject.page.BasePage;
import com.ixlera.sdk.injector.net.model.inject.page.PageItem;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;
import com.ixlera.sdk.injector.net.model.push.model.banner.AutoDisappear;
import com.ixlera.sdk.injector.ui.BaseInjectorActivity;

/**
 * Deep-link and URL callbacks are tracked as clicks before being handed to the base activity.
 */
public class BannerActivity extends BaseInjectorActivity {

    /**
     * A Handler created during field initialization runs dismissTask on the thread that creates
     * the activity.
     */
    private Handler handler = new Handler();
    private Runnable dismissTask = new BannerDismissTask(this);
    /**
     * The time of the latest onStart, used in onStop to measure how long the banner was visible.
     */
    private long shownAtMillis;
    /**
     * Zero means no auto-dismissal; otherwise this holds the milliseconds still left before the
     * banner closes itself.
     */
    private long autoDisappearMillis;

    private TemplateBanner banner;
    /**
     * It stays false when the page has no close button, so back presses are then ignored.
     */
    private boolean closeEnabled;

    /**
     * Factory method to create an {@link Intent} to start this {@link BannerActivity}.
     *
     * @param context a source {@link Context}
     * @param banner  a source {@link TemplateBanner}
     * @return a working intent
     */
    public static Intent createIntent(Context context, TemplateBanner banner) {
        Intent intent = new Intent(context, BannerActivity.class);
        // The flag lets the activity be started from a non-activity context such as a service or
        // receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("content", banner);
        return intent;
    }

    /**
     * Package-private so BannerDismissTask can call it. It only tracks and broadcasts; callers
     * finish the activity themselves.
     */
    final void closeBanner() {
        trackCampaignEvent(banner.getCampaign(), "mobileCampaign.closed");

        Intent intent = BannerBroadcastReceiver.createBannerClosedIntent();
        LocalBroadcastManager.getInstance(BannerActivity.this).sendBroadcast(intent);
    }

    @Override
    public void onClose() {
        closeBanner();
        finish();
    }

    @Override
    public void onDeepLink(String url) {
        trackCampaignEvent(banner.getCampaign(), "mobileCampaign.clicked");
        super.onDeepLink(url);
    }

    @Override
    protected InjectorSource getSource() {
        return InjectorSource.BANNER;
    }

    @Override
    public void onOpenUrl(String url) {
        trackCampaignEvent(banner.getCampaign(), "mobileCampaign.clicked");
        super.onOpenUrl(url);
    }

    @Override
    public void onBackPressed() {
        // When closing is disabled, the back press is consumed without doing anything.
        if (closeEnabled) {
            closeBanner();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixlera_activity_banner_template);

        banner = getIntent().getParcelableExtra("content");
        if (banner == null) {
            finish();
            return;
        }
        PageItem pageItem = banner.getPage();
        if (pageItem == null) {
            finish();
            return;
        }
        BasePage item = pageItem.getItem();
        if (item == null) {
            finish();
            return;
        }
        CloseButton closeButton = item.getCloseButton();
        if (closeButton != null) {
            closeEnabled = closeButton.isEnabled();
        }
        Fragment fragment = item.getFragment();
        if (fragment == null) {
            finish();
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

        AutoDisappear autoDisappear = banner.getAutoDisappear();
        if (autoDisappear != null && autoDisappear.isEnabled() && autoDisappear.getTimeout() > 0) {
            // The timeout is converted from seconds to milliseconds; a timeout of 5 gives 5000.
            autoDisappearMillis = autoDisappear.getTimeout() * 1000;
        }

        Intent intent = BannerBroadcastReceiver.createBannerPresentedIntent();
        LocalBroadcastManager.getInstance(BannerActivity.this).sendBroadcast(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        trackCampaignEvent(banner.getCampaign(), "mobileCampaign.view");
        shownAtMillis = System.currentTimeMillis();
        // Each start posts only the remaining time, so a banner that comes back after being hidden
        // keeps counting down where it left off.
        if (autoDisappearMillis != 0) {
            handler.postDelayed(dismissTask, autoDisappearMillis);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pending dismissal is removed so a stopped banner is not closed while hidden.
        handler.removeCallbacks(dismissTask);
        if (autoDisappearMillis != 0) {
            // Example: with 5000 ms left and 2000 ms visible before this stop, 3000 ms remain for
            // the next onStart to post.
            autoDisappearMillis -= System.currentTimeMillis() - shownAtMillis;
        }
    }
}
