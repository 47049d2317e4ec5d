/*
 * Tests WalkthroughActivity in its two modes. Reopened from Settings, it shows only its pages and
 * Done, never loads cities and leaves the saved city as it was. Opened with the fromSplash extra,
 * it fills the city spinner from the backend, and Start opens MainActivity with the fetched
 * cities. It also checks that, offline, the error alert's confirm button fetches the cities again
 * once the device is back online.
 */
package com.talnelio.coboneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.talnelio.coboneapp.settings.SettingsActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import backend.AppTestRunner;
import cn.pedant.SweetAlert.SweetAlertDialog;
import testsupport.Await;
import testsupport.Screens;
import testsupport.Shown;

@RunWith(AppTestRunner.class)
public class WalkthroughActivityTest {

    /**
     * Builds the tour as the splash opens it, with the fromSplash extra, which is the mode in
     * which it loads cities and offers Start.
     */
    private static WalkthroughActivity tour() {
        return Robolectric.buildActivity(WalkthroughActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WalkthroughActivity.class).putExtra("fromSplash", "fromSplash"))
                .setup().get();
    }

    @Test
    public void theTourReopenedFromSettingsOnlyShowsItsPagesAndDone() throws Exception {
        Screens.toured("riyadh");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlTourApp).performClick();

        WalkthroughActivity tour = Screens.next(WalkthroughActivity.class);
        ViewPager pages = tour.findViewById(R.id.vpWalkThrough);
        // Three pages, so index 2 is the last and the one that shows Done.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, tour.findViewById(R.id.btnDone1).getVisibility());
        assertEquals(View.INVISIBLE, tour.findViewById(R.id.btnStart).getVisibility());
        // In this mode the city spinner never gets an adapter, because no cities are fetched.
        assertNull(((Spinner) tour.findViewById(R.id.spCity)).getAdapter());
        tour.findViewById(R.id.btnDone1).performClick();
        assertTrue(tour.isFinishing());
        // Done finishes the tour and leaves the saved riyadh slug untouched.
        assertEquals("riyadh", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, tour));
    }

    @Test
    public void startWithNoCityChosenOpensTheHomeOfTheFirstCity() {
        WalkthroughActivity tour = tour();
        Spinner spCity = tour.findViewById(R.id.spCity);
        Await.until(() -> spCity.getAdapter() != null);
        ((ViewPager) tour.findViewById(R.id.vpWalkThrough)).setCurrentItem(2);
        // Idling the main looper applies the page change before Start is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        tour.findViewById(R.id.btnStart).performClick();

        Intent home = Screens.nextIntent(MainActivity.class);
        // the prompt is not handed on as a city
        assertEquals(3, ((ArrayList<?>) home.getSerializableExtra("fromWalkthrough")).size());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        assertEquals("Featured, Food & Drink, Beauty & Spa, Things to Do, All Deals", Screens.tabTitles(main));
        // With the prompt still selected, Start falls back to the first city, dubai: its slug is
        // saved and the home's toolbar reads Dubai through MainActivity's static toolbar_title.
        assertEquals("dubai", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, tour));
        assertEquals("Dubai", MainActivity.toolbar_title.getText().toString());
    }

    @Test
    public void offlineTheCitiesCanBeFetchedAgainOnceOnline() {
        // The device goes offline before the tour is built, so its first city fetch fails and the
        // internet alert shows.
        Screens.online(false);
        WalkthroughActivity tour = tour();
        SweetAlertDialog error = Shown.alert();
        assertEquals(tour.getString(R.string.internet_not_available), Screens.says(error));

        Screens.online(true);
        // Confirming the alert retries the fetch, which now succeeds and fills the spinner with
        // three cities plus the prompt.
        error.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Spinner spCity = tour.findViewById(R.id.spCity);
        Await.until(() -> spCity.getAdapter() != null);
        assertEquals(4, spCity.getAdapter().getCount());
    }
}
