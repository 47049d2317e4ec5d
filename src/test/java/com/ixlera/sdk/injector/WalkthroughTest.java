/*
 * Covers loading a walkthrough through Injector, showing it in WalkthroughActivity, and how the
 * pager and its indicators behave. getWalkthrough reports back only through the registered
 * OnWalkthroughListener. For that reason fetchWalkthrough waits for the calls list to grow and
 * then expects "loaded" as its newest entry. A loaded walkthrough counts as unique until it has
 * been shown. The looping test skips the network and builds the walkthrough from JSON with the
 * SDK's own Gson.
 */
package com.ixlera.sdk.injector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixlera.sdk.R;
import com.ixlera.sdk.core.config.DefaultSdkSettings;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.injector.callback.OnWalkthroughListener;
import com.ixlera.sdk.injector.net.model.inject.walkthrough.WalkthroughResponse;
import com.ixlera.sdk.injector.ui.walkthrough.InfiniteLoopViewPager;
import com.ixlera.sdk.injector.ui.walkthrough.WalkthroughActivity;
import com.ixlera.sdk.injector.ui.walkthrough.indicators.IndicatorsLayout;
import com.ixlera.sdk.injector.ui.walkthrough.pager.WalkthroughPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.JobWork;

@RunWith(AppTestRunner.class)
@Config(application = InjectorTestApp.class, shadows = JobWork.class)
public class WalkthroughTest {

    /**
     * Cast to InjectorTestApp so the tests can call awaitStartedActivity on it.
     */
    private final InjectorTestApp app = (InjectorTestApp) RuntimeEnvironment.getApplication();
    /**
     * Listener callbacks in order of arrival, compared through toString.
     */
    private final List<String> calls = new ArrayList<>();

    /** The app's listener, as ApplicationLifecycleHandler sets it. */
    private final OnWalkthroughListener listener = new OnWalkthroughListener() {
        @Override
        public void onLoaded() {
            calls.add("loaded");
        }

        @Override
        public void onPresented() {
            calls.add("presented");
        }

        @Override
        public void onClosed() {
            calls.add("closed");
        }

        @Override
        public void onLoadingError(ApiError error) {
            calls.add("error");
        }
    };

    /**
     * Counts the callbacks received so far, so that only a new callback ends the wait. An error
     * callback would also end it, and would then fail the "loaded" check.
     */
    private void fetchWalkthrough() {
        int before = calls.size();
        Injector.getWalkthrough();
        Await.until(() -> calls.size() > before);
        assertEquals("loaded", calls.get(calls.size() - 1));
    }

    @Test
    public void newWalkthroughIsShownWithItsPagesAndIndicators() {
        Injector.setOnWalkthroughListener(listener);
        fetchWalkthrough();
        assertTrue(Injector.isWalkthroughLoaded());
        // A walkthrough that has never been shown counts as unique.
        assertTrue(Injector.isLoadedWalkthroughUnique());

        // showWalkthrough returns true and queues the activity start; awaitStartedActivity then
        // collects the intent.
        assertTrue(Injector.showWalkthrough());
        WalkthroughActivity activity = InjectorTestApp.open(WalkthroughActivity.class, app.awaitStartedActivity());

        InfiniteLoopViewPager pager = activity.findViewById(R.id.pager);
        // Three pages without looping give three adapter items and one indicator per page,
        // starting on item 0.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        IndicatorsLayout indicators = activity.findViewById(R.id.indicators);
        assertEquals(View.VISIBLE, indicators.getVisibility());
        assertEquals(3, indicators.getChildCount());
        assertEquals("[loaded, presented]", calls.toString());
        assertTrue(JobWork.actions().contains("mobileCampaign.view Welcome tour"));

        // Back closes the walkthrough, and onClosed is delivered once the looper runs.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals("[loaded, presented, closed]", calls.toString());
    }

    @Test
    public void walkthroughAlreadySeenIsNotNewWhenLoadedAgain() {
        Injector.setOnWalkthroughListener(listener);
        fetchWalkthrough();
        Injector.showWalkthrough();
        // Waiting for the start confirms the walkthrough was shown, which is what makes the same
        // walkthrough loaded again no longer unique.
        app.awaitStartedActivity();

        fetchWalkthrough();
        assertTrue(Injector.isWalkthroughLoaded());
        assertFalse(Injector.isLoadedWalkthroughUnique());
    }

    @Test
    public void loopingWalkthroughWrapsAroundAtBothEnds() {
        // Page template filled by String.format with the page index and the number in its header.
        // Single quotes are converted to double quotes only after formatting.
        String page = "{'type':'color_as_background','index':%d,'header':{'text':'Page %d','size':20,'color':'#FFFFFF','alpha':1},"
                + "'description':{'text':'Text','size':14,'color':'#FFFFFF','alpha':1},'background':{'color':'#3949AB','alpha':1},"
                + "'button':{'enabled':false},'close_button':{'enabled':true,'alignment':'RIGHT'},'action':{'type':'OPEN_APP','item':''}}";
        // Three pages in this order: index 1, an unknown video page with index 2, then index 0.
        // Looping is on and indicators are off.
        String json = ("{'id':'wt-loop','campaign':{'variant_id':1,'hash_id':'h','type':'walkthrough','title':'Loop tour'},"
                + "'loop':true,'indicators':false,'pages':[" + String.format(page, 1, 1) + ",{'type':'video','index':2}," + String.format(page, 0, 0) + "]}").replace('\'', '"');
        WalkthroughResponse walkthrough = DefaultSdkSettings.getInstance().getGson().fromJson(json, WalkthroughResponse.class);

        WalkthroughActivity activity = InjectorTestApp.open(WalkthroughActivity.class, WalkthroughActivity.createIntent(app, walkthrough));
        InfiniteLoopViewPager pager = activity.findViewById(R.id.pager);
        // the page of a type this SDK does not know is left out
        assertEquals(4, pager.getAdapter().getCount());
        // Two known pages in a loop make four adapter items. The pager starts on item 1, and
        // getPageIndex(0) gives page index 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0, ((WalkthroughPagerAdapter) pager.getAdapter()).getPageIndex(0));
        assertEquals(View.GONE, activity.findViewById(R.id.indicators).getVisibility());

        // Moving to item 2 reaches the last page and sends the finished event with the campaign
        // title.
        pager.setCurrentItem(2, false);
        assertTrue(JobWork.actions().contains("mobileCampaign.finished Loop tour"));
        // Item 3 wraps to item 1 and item 0 wraps to item 2, so each end jumps to the real page at
        // the other end.
        pager.setCurrentItem(3, false);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        assertEquals(2, pager.getCurrentItem());
    }
}
