/*
 * Shows a walkthrough campaign, passed in the intent, as pages in an InfiniteLoopViewPager with
 * optional indicator dots. onCreate drops pages without an item, finishes if none remain, sorts
 * the rest by index and builds the pager. WalkthroughPageListener reports each selected page back
 * through trackPageView. trackPageView stores the page index, and the closed and clicked events
 * later reuse it. Closing sends a local broadcast.
 */
package com.ixlera.sdk.injector.ui.walkthrough;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixlera.sdk.R;
import com.ixlera.sdk.injector.ui.BaseInjectorActivity;
import com.ixlera.sdk.injector.callback.InjectorSource;
import com.ixlera.sdk.injector.callback.WalkthroughBroadcastReceiver;
import com.ixlera.sdk.injector.net.model.inject.model.CloseButton;
import com.ixlera.sdk.injector.net.model.inject.page.BasePage;
import com.ixlera.sdk.injector.net.model.inject.page.PageItem;
import com.ixlera.sdk.injector.net.model.inject.walkthrough.WalkthroughResponse;
import com.ixlera.sdk.injector.ui.walkthrough.indicators.IndicatorsLayout;
import com.ixlera.sdk.injector.ui.walkthrough.pager.WalkthroughPagerAdapter;

import java.util.Collections;
import java.util.List;

public class WalkthroughActivity extends BaseInjectorActivity {

    private WalkthroughResponse response;
    private boolean closeButtonEnabled;
    /**
     * Stays -1 until the first page view is tracked, so a close or click before then is reported
     * at -1.
     */
    private int currentPosition = -1;

    public static Intent createIntent(@NonNull final Context context, @NonNull final WalkthroughResponse item) {
        Intent intent = new Intent(context, WalkthroughActivity.class);
        // onCreate reads the response back under this same key.
        intent.putExtra("content", item);
        // NEW_TASK lets the activity be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Called with the adapter's page index, not the pager position; isFinished adds a finished
     * event when the last real page is shown.
     */
    void trackPageView(boolean isFinished, int position) {
        currentPosition = position;
        trackCampaignEventAt(response.getCampaign(), "mobileCampaign.view", position);
        if (isFinished) {
            trackCampaignEventAt(response.getCampaign(), "mobileCampaign.finished", position);
        }
    }

    private void notifyClosed() {
        trackCampaignEventAt(response.getCampaign(), "mobileCampaign.closed", currentPosition);
        Intent walkthroughClosedIntent = WalkthroughBroadcastReceiver.createWalkthroughClosedIntent();
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(walkthroughClosedIntent);
    }

    @Override
    public void onClose() {
        notifyClosed();
        finish();
    }

    @Override
    public void onDeepLink(final String uri) {
        trackCampaignEventAt(response.getCampaign(), "mobileCampaign.clicked", currentPosition);
        super.onDeepLink(uri);
    }

    @Override
    protected InjectorSource getSource() {
        return InjectorSource.WALKTHROUGH;
    }

    @Override
    public void onOpenUrl(final String url) {
        trackCampaignEventAt(response.getCampaign(), "mobileCampaign.clicked", currentPosition);
        super.onOpenUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back does nothing unless some page has an enabled close button.
        if (closeButtonEnabled) {
            notifyClosed();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ixlera_activity_walkthrough);
        response = getIntent().getParcelableExtra("content");
        // Finishing and returning here means the other methods never meet a null response.
        if (response == null) {
            finish();
            return;
        }

        List<PageItem> pages = response.getPages();
        // A page whose data makes no valid page has a null item and is left out.
        for (int i = pages == null ? -1 : pages.size() - 1; i >= 0; i--)
            if (pages.get(i).getItem() == null)
                pages.remove(i);
        // pages is null or had only null items.
        if (pages == null || pages.isEmpty()) {
            finish();
            return;
        }

        // A single enabled close button on any page enables back for the whole walkthrough.
        for (PageItem pageItem : pages) {
            BasePage page = pageItem.getItem();
            if (page != null) {
                CloseButton closeButton = page.getCloseButton();
                if (closeButton != null && closeButton.isEnabled()) {
                    closeButtonEnabled = true;
                    break;
                }
            }
        }

        final boolean loop = response.isLoopEnabled();

        // Sorts the response's own list in place, before the adapter receives it.
        Collections.sort(pages, new PageItemComparator(this));
        WalkthroughPagerAdapter pagerAdapter = new WalkthroughPagerAdapter(getSupportFragmentManager(), pages, loop);
        InfiniteLoopViewPager pager = (InfiniteLoopViewPager) findViewById(R.id.pager);
        pager.setIsLoopEnabled(loop);
        // Added before setAdapter, so the first-page selection that setAdapter dispatches is
        // tracked as a view.
        pager.addOnPageChangeListener(new WalkthroughPageListener(this, pagerAdapter));
        pager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page in memory, dummies included.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());

        IndicatorsLayout indicatorsLayout = findViewById(R.id.indicators);
        if (response.areIndicatorsVisible()){
            // Must run after setAdapter, because init reads the adapter's count.
            indicatorsLayout.init(pager);
        } else {
            indicatorsLayout.setVisibility(View.GONE);
        }

        Intent walkthroughPresentedIntent = WalkthroughBroadcastReceiver.createWalkthroughPresentedIntent();
        LocalBroadcastManager
                .getInstance(this)
                .sendBroadcast(walkthroughPresentedIntent);
    }
}
