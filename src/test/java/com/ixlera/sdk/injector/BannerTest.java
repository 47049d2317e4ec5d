/*
 * Exercises banner campaigns end to end under Robolectric. Banners fetched through Injector are
 * shown in BannerActivity, either when a tracked event fires or when showBanner is called
 * directly. Each test then inspects the screen's fragment and views, the listener's callbacks and
 * the events read from the JobWork shadow. The listener field shares the mutable present flag and
 * the calls list with the test, so a test registers it through setOnBannerListener before the flow
 * it wants to observe. Every test starts with fetchBanners, and the banners it shows come from
 * that fetch.
 */
package com.ixlera.sdk.injector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Buyer.text;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.ixlera.sdk.R;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.TrackerParams;
import com.ixlera.sdk.event.model.CustomEvent;
import com.ixlera.sdk.injector.callback.OnBannerListener;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;
import com.ixlera.sdk.injector.ui.pages.ColorAsBackgroundFragment;
import com.ixlera.sdk.injector.ui.pages.ImageTextAtopFragment;
import com.ixlera.sdk.injector.ui.push.BannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.JobWork;

/**
 * InjectorTestApp starts the SDK in onCreate and records the links it is handed, and JobWork is
 * installed as a shadow so the tests can search its actions() for sent event names with their
 * campaign titles.
 */
@RunWith(AppTestRunner.class)
@Config(application = InjectorTestApp.class, shadows = JobWork.class)
public class BannerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback names in the order the listener received them; assertions compare its toString, for
     * example "[presented, closed]".
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * What shouldPresent answers. It is true by default, so a registered listener lets banners
     * through; the refusal test sets it to false and back.
     */
    private boolean present = true;

    /** The app's listener: it overrides the callbacks and calls super, as SplashScreenActivity does. */
    private final OnBannerListener listener = new OnBannerListener() {
        @Override
        public boolean shouldPresent(TemplateBanner banner) {
            return present;
        }

        @Override
        public void onPresented() {
            super.onPresented();
            calls.add("presented");
        }

        @Override
        public void onClosed() {
            super.onClosed();
            calls.add("closed");
        }
    };

    /**
     * Returns the fetched banners once either the success or the error callback has fired.
     * Asserting that the error list prints as "[]" makes a failed fetch fail the test with the
     * errors' text, instead of returning an empty list.
     */
    private List<TemplateBanner> fetchBanners() {
        List<TemplateBanner> banners = new ArrayList<>();
        List<ApiError> errors = new ArrayList<>();
        Injector.fetchBanners(banners::addAll, errors::add);
        Await.until(() -> !banners.isEmpty() || !errors.isEmpty());
        assertEquals("[]", errors.toString());
        return banners;
    }

    @Test
    public void fetchedBannerShowsOnItsTriggerAndDisappearsByItself() {
        // The listener is registered before the fetch, so the presented and closed callbacks of
        // the triggered banner are recorded.
        Injector.setOnBannerListener(listener);
        List<TemplateBanner> fetched = fetchBanners();
        assertEquals("bn-spring-sale", fetched.get(0).getId());
        assertEquals(2, Injector.getBanners().size());

        // Nothing calls showBanner in this test; sending this custom event is what leads to
        // BannerActivity being started.
        Tracker.send(new CustomEvent("screen.open", "promo.open", new TrackerParams.Builder().build()));
        // awaitStartedActivity idles the main looper in 50 ms steps until a start is queued. open
        // then builds that activity from the captured intent, because Robolectric records starts
        // instead of launching them.
        BannerActivity activity = InjectorTestApp.open(BannerActivity.class, InjectorTestApp.get(app).awaitStartedActivity());

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ImageTextAtopFragment);
        assertEquals("Spring sale", text(activity, R.id.header));
        assertEquals("See deals", text(activity, R.id.button));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.close_button).getVisibility());
        assertEquals("[presented]", calls.toString());

        // The banner closes itself after between seven and eight seconds of main-looper time.
        // After idling 7 s it is still open; one more second and it is finishing, with onClosed
        // delivered.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertEquals("[presented, closed]", calls.toString());
        assertTrue(JobWork.actions().contains("mobileCampaign.view Spring sale"));
        assertTrue(JobWork.actions().contains("mobileCampaign.closed Spring sale"));
    }

    @Test
    public void bannerButtonOpensLinkThroughAppAndCloseButtonCloses() {
        // Index 1 of the fetched list is the second banner, which is shown with a
        // ColorAsBackgroundFragment.
        TemplateBanner cartReminder = fetchBanners().get(1);
        Injector.showBanner(cartReminder, true);
        // showBanner only queues the BannerActivity start. The intent is taken from the shadow and
        // reused below to open two separate screens.
        Intent intent = shadowOf(app).getNextStartedActivity();

        BannerActivity activity = InjectorTestApp.open(BannerActivity.class, intent);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ColorAsBackgroundFragment);
        // The button's deep link goes to the app's OnInjectorListener, which InjectorTestApp
        // records as source plus link, and then the screen finishes.
        activity.findViewById(R.id.button).performClick();
        assertEquals("[BANNER dealsapp://cart]", InjectorTestApp.get(app).links.toString());
        assertTrue(activity.isFinishing());
        assertTrue(JobWork.actions().contains("mobileCampaign.clicked Cart reminder"));

        // A second screen built from the same intent tests the close button on its own, since the
        // first screen is already finishing.
        activity = InjectorTestApp.open(BannerActivity.class, intent);
        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerRefusedByListenerWaitsAndShownBannerIsNotShownAgain() {
        TemplateBanner cartReminder = fetchBanners().get(1);
        Injector.setOnBannerListener(listener);
        // With present set to false the listener refuses the banner, so no activity start is
        // queued.
        present = false;
        Injector.showBanner(cartReminder, true);
        assertNull(shadowOf(app).getNextStartedActivity());

        present = true;
        // Once allowed, the same banner starts BannerActivity. Asking a third time starts nothing,
        // so a banner that has been shown is not shown again.
        Injector.showBanner(cartReminder, true);
        assertEquals(BannerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Injector.showBanner(cartReminder, true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
