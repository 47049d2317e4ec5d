/*
 * Drives the home screen of a city's deals through the app's test runner and the testsupport
 * helpers. Every test first tours the city, then checks one of these: the tabs of verticals, a
 * pull to refresh in Arabic, the upgrade prompt, the rating prompt, or a retry after loading
 * offline. Several checks read static state on HomeTabsFragment (verticalEntities, swipeLayout,
 * ratingDialog), so they rely on the home just built having set it. The private helpers play the
 * user's pull gesture, count app launches through the splash screen, and collect the error dialogs
 * still showing.
 */
package com.talnelio.coboneapp.drawerfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.SplashScreenActivity;
import com.talnelio.coboneapp.adapters.HomeTabsViewPagerAdapter;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.AppTestRunner;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testsupport.Await;
import testsupport.Screens;

@RunWith(AppTestRunner.class)
public class HomeTabsFragmentTest {

    /**
     * The store page that both the upgrade prompt and the rate prompt are expected to open, as the
     * data of a view intent.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.talnelio.coboneapp";

    /** The slug of the vertical on the page the user sees. */
    private static String visibleTab(ViewPager pager) {
        // The adapter's mirrored maps a pager position to an index in verticalEntities. This gives
        // the slug of the vertical actually shown, whether the pages run left to right or right to
        // left.
        return HomeTabsFragment.verticalEntities.get(((HomeTabsViewPagerAdapter) pager.getAdapter())
                .mirrored(pager.getCurrentItem())).getSlug();
    }

    @Test
    public void theHomeShowsTheFeaturedDealsTheVerticalsAndAllDeals() throws Exception {
        Screens.toured("dubai");
        MainActivity home = Screens.home();
        // The titles are compared as one joined string, so both their order and their count of
        // five are checked.
        assertEquals("Featured, Food & Drink, Beauty & Spa, Things to Do, All Deals", Screens.tabTitles(home));
        ViewPager pager = Screens.tabs(home);
        assertEquals("feature_deal", visibleTab(pager));
        RecyclerView featured = pager.findViewById(R.id.rvCategoryDetail);
        // Deals arrive asynchronously, so the test waits for laid-out rows before it counts the
        // adapter or reads the first row.
        Await.until(() -> featured.getChildCount() > 0);
        assertEquals(5, featured.getAdapter().getItemCount());
        assertEquals("Seafood Buffet", ((TextView) featured.getChildAt(0).findViewById(R.id.tvShortTitle)).getText().toString());
    }

    @Test
    public void aPullRefreshesTheHomeAndKeepsTheVisibleTabInArabic() throws Exception {
        Screens.toured("dubai");
        // The language is stored before the home is built, so the fragment lays its tabs out right
        // to left from the start.
        ApplicationPreferences.setValue(Tags.profile.LANG, "ar", RuntimeEnvironment.getApplication());
        ViewPager pager = Screens.tabs(Screens.home());
        // right to left: All Deals is the first page, Featured the last, which opens
        assertEquals("alldeals", HomeTabsFragment.verticalEntities.get(((HomeTabsViewPagerAdapter) pager.getAdapter()).mirrored(0)).getSlug());
        // The opening page is still Featured, even though it is the last page in the mirrored
        // order.
        assertEquals("feature_deal", visibleTab(pager));
        // Moving away from the opening tab makes the later check meaningful: the refresh must
        // bring back this page and not fall back to Featured.
        pager.setCurrentItem(2);
        assertEquals("dubai-beauty", visibleTab(pager));
        // The old adapter is kept so the test can tell when the refresh is done: the pager holds a
        // new adapter and the spinner has stopped.
        PagerAdapter before = pager.getAdapter();

        pull(HomeTabsFragment.swipeLayout);
        Await.until(() -> pager.getAdapter() != before && !HomeTabsFragment.swipeLayout.isRefreshing());
        // The pager now holds the rebuilt adapter, yet Beauty & Spa is still on screen.
        assertEquals("dubai-beauty", visibleTab(pager));
    }

    /**
     * The user's pull down on the home. The layout takes the gesture and starts its spinner, whose
     * animation Robolectric does not draw to its end: the refresh listener is then called as that end would.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // All events share one down time while their event times advance, which is how MotionEvent
        // marks a single gesture.
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Thirty moves, 20 pixels apart from y 20 to 600, drag the finger far enough for the
        // layout to start refreshing.
        for (int y = 20; y <= 600; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, x, 600, 0));
        // The layout must have taken the gesture as a refresh before its listener is called by
        // hand.
        assertTrue(layout.isRefreshing());
        // Reflection reads a private field of SwipeRefreshLayout. If the library renames that
        // field, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void theUpgradePromptOfTheInstalledVersionOpensTheStore() throws Exception {
        Screens.toured("dubai");
        Screens.home();
        // The prompt appears only after the version check answers, so the test waits for it
        // instead of reading the dialog at once.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version of the app is available.", shadowOf(upgrade).getMessage().toString());
        // a soft upgrade can be put off
        assertTrue(shadowOf(upgrade).isCancelable());

        // The positive button must start a view intent for the store page, which Screens.started
        // returns.
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = Screens.started(false);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());
    }

    @Test
    public void theRatePromptShowsAfterFiveOpensAndAgainThreeOpensAfterRemindLater() throws Exception {
        Screens.toured("dubai");
        // the first launch starts the count (at -1, an unset number), then five opens
        opens(6);
        Screens.home();
        // The dialog is a static on the fragment and may not exist yet, so the test waits until it
        // is set and showing.
        Await.until(() -> HomeTabsFragment.ratingDialog != null && HomeTabsFragment.ratingDialog.isShowing());
        // Remind later hides the dialog but leaves the same instance in place. Later, that
        // instance proves no new prompt came after two more opens.
        HomeTabsFragment.ratingDialog.findViewById(R.id.tvRemindLater).performClick();
        assertFalse(HomeTabsFragment.ratingDialog.isShowing());
        Dialog first = HomeTabsFragment.ratingDialog;

        // Two opens after remind later are too few; the third brings a new dialog, so the prompt
        // returns three opens later.
        opens(2);
        Screens.home();
        assertEquals(first, HomeTabsFragment.ratingDialog);
        opens(1);
        Screens.home();
        // A new dialog instance, rather than the first one shown again, marks the second prompt.
        Await.until(() -> HomeTabsFragment.ratingDialog != first && HomeTabsFragment.ratingDialog.isShowing());
        HomeTabsFragment.ratingDialog.findViewById(R.id.tvRateNow).performClick();
        assertEquals(STORE, Screens.started(false).getDataString());
    }

    /** Launches of the app, each counted by its splash. */
    private static void opens(int times) {
        for (int i = 0; i < times; i++) {
            // Creating and then destroying the splash activity is enough for it to count one
            // launch.
            Robolectric.buildActivity(SplashScreenActivity.class).create().destroy();
        }
    }

    @Test
    public void offlineTheHomeLoadsOnRetryOnceOnline() throws Exception {
        Screens.toured("dubai");
        // The device goes offline before the home is built, so the first loads meet no network.
        Screens.online(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the deals' alone: the version check waits until the device is online
        Await.until(() -> errors().size() == 1);
        for (SweetAlertDialog error : errors()) {
            // Every error on screen carries the no-internet message.
            assertEquals(home.getString(R.string.internet_not_available), Screens.says(error));
        }

        // The network comes back before the confirm buttons are clicked, so each retry finds the
        // device online.
        Screens.online(true);
        for (SweetAlertDialog error : errors()) {
            error.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        }
        // After the retries the home shows the same tabs as one loaded online, and no error dialog
        // is left.
        assertEquals("Featured, Food & Drink, Beauty & Spa, Things to Do, All Deals", Screens.tabTitles(home));
        assertTrue(errors().isEmpty());
    }

    /** The error dialogs on screen, the latest last. */
    private static List<SweetAlertDialog> errors() {
        List<SweetAlertDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and later dismissed are filtered out by isShowing, so only
            // the errors still on screen count.
            if (dialog instanceof SweetAlertDialog && dialog.isShowing()) {
                shown.add((SweetAlertDialog) dialog);
            }
        }
        return shown;
    }
}
