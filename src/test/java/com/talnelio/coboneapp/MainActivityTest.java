/*
 * Drives the app's home screen under Robolectric against the test backend. It covers switching
 * city from the toolbar, search and its history, the drawer's entries signed out and signed in,
 * and how the starting intent picks the city, tab and category. Each test first completes the tour
 * for Dubai through Screens.toured and then opens the home. Screen starts are read back as intents
 * rather than launched. Several checks go through static fields of MainActivity, such as the
 * toolbar title, the country spinner and the current instance, and through values stored in
 * ApplicationPreferences.
 */
package com.talnelio.coboneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talnelio.coboneapp.accountfragments.SignInActivity;
import com.talnelio.coboneapp.accountfragments.SignUpActivity;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.drawerfragments.HTMLContentActivity;
import com.talnelio.coboneapp.drawerfragments.ManageCardActivity;
import com.talnelio.coboneapp.drawerfragments.MyCreditActivity;
import com.talnelio.coboneapp.drawerfragments.MyProfileActivity;
import com.talnelio.coboneapp.drawerfragments.SavedActivity;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.MenuCategoriesEntity;
import com.talnelio.coboneapp.entityclass.ParentCategoriesEntity;
import com.talnelio.coboneapp.entityclass.VerticalEntity;
import com.talnelio.coboneapp.myvouchers.MyVouchersActivity;
import com.talnelio.coboneapp.settings.SettingsActivity;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.Screens;
import testsupport.Shown;
import testsupport.SignedIn;

@RunWith(AppTestRunner.class)
public class MainActivityTest {

    /**
     * Reads a stored profile value from the application's preferences; after sign-out the cleared
     * values read as null.
     */
    private static String pref(String key) {
        return ApplicationPreferences.getValue(key, RuntimeEnvironment.getApplication());
    }

    @Test
    public void aCityPickedInTheToolbarReloadsTheHomeForIt() throws Exception {
        Screens.toured("dubai");
        MainActivity home = Screens.home();
        ViewPager dubai = Screens.tabs(home);
        // Tapping the title opens the city picker. Selection 2 of the spinner is Riyadh in the
        // test data, as the title check below confirms.
        home.findViewById(R.id.toolbar_title).performClick();
        MainActivity.spCountry.setSelection(2);

        // Picking a city replaces the pager, so the wait ends when a different pager instance is
        // found.
        Await.until(() -> home.findViewById(R.id.pager) != dubai);
        ViewPager riyadh = Screens.tabs(home);
        assertEquals("Riyadh", MainActivity.toolbar_title.getText().toString());
        RecyclerView featured = riyadh.findViewById(R.id.rvCategoryDetail);
        // The featured list fills asynchronously, so its first card is checked only after the list
        // has children.
        Await.until(() -> featured.getChildCount() > 0);
        assertEquals("Najdi Lunch Platter", ((TextView) featured.getChildAt(0).findViewById(R.id.tvShortTitle)).getText().toString());
        // the city and its country's details are kept for the other screens
        assertEquals("riyadh", pref(Tags.profile.CITY_SLUG));
        assertEquals("ksa", pref(Tags.profile.COUNTRYSLUG));
        assertEquals("SAR", pref(Tags.profile.CURRENCY));
        assertEquals("All prices include 5% VAT", pref(Tags.profile.VAT_STATEMENT));
    }

    /** The home's search for this word, as the user types it and sends it from the keyboard. */
    private static EditText search(MainActivity home, String word) {
        // The search box is opened only when hidden, because ivSearch toggles it: clicking it
        // while the box is open would close it.
        if (home.findViewById(R.id.flSearch).getVisibility() != View.VISIBLE) {
            home.findViewById(R.id.ivSearch).performClick();
        }
        EditText etSearch = home.findViewById(R.id.etSearch);
        assertEquals(View.VISIBLE, etSearch.getVisibility());
        etSearch.setText(word);
        // Sends the word the way the keyboard's search action would, which is what starts the
        // search.
        etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return etSearch;
    }

    @Test
    public void aSearchListsTheCitysMatchingDealsAndKeepsTheOpenedOnesInItsHistory() throws Exception {
        Screens.toured("dubai");
        MainActivity home = Screens.home();
        search(home, "buffet");
        ListView results = home.findViewById(R.id.lvSearchResults);
        // Results arrive asynchronously; four deals match "buffet" for Dubai in the test data.
        Await.until(() -> results.getAdapter().getCount() > 0);
        assertEquals(4, results.getAdapter().getCount());
        DealEntity opened = (DealEntity) results.getAdapter().getItem(1);
        // Clicking the second result opens DealDetailActivity, with the whole DealEntity passed as
        // a serializable extra.
        shadowOf(results).performItemClick(1);
        assertEquals(opened.getId(), ((DealEntity) Screens.nextIntent(DealDetailActivity.class).getSerializableExtra("DealEntity")).getId());

        // closed and opened again, the search shows what was opened from it
        home.findViewById(R.id.ivSearch).performClick();
        // The second click reopens the search, which now lists the opened deal's short title as
        // its only history entry. Clicking that entry passes only the deal id, under "dealid".
        home.findViewById(R.id.ivSearch).performClick();
        ListView history = home.findViewById(R.id.lvSearchHistory);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(opened.getShortTitle(), history.getAdapter().getItem(0));
        shadowOf(history).performItemClick(0);
        assertEquals(opened.getId(), Screens.nextIntent(DealDetailActivity.class).getStringExtra("dealid"));
    }

    @Test
    public void aSearchWithoutMatchSaysSoAndOfflineOneSaysNoInternet() throws Exception {
        Screens.toured("dubai");
        MainActivity home = Screens.home();
        search(home, "submarine");
        // An unmatched word shows the no-results text and leaves the result list empty.
        Await.until(() -> home.findViewById(R.id.tvNoResults).getVisibility() == View.VISIBLE);
        assertEquals(0, ((ListView) home.findViewById(R.id.lvSearchResults)).getAdapter().getCount());

        // While offline, the search shows an alert with the no-internet message.
        Screens.online(false);
        search(home, "buffet");
        assertEquals(home.getString(R.string.internet_not_available), Screens.says(Shown.alert()));
    }

    @Test
    public void theDrawersEntriesOpenTheirScreensAndSignOutForgetsTheAccount() throws Exception {
        Screens.toured("dubai");
        MainActivity home = Screens.home();
        // (the drawer slides open in an animation Robolectric does not draw; its entries are clicked as they are)
        assertEquals(SavedActivity.class.getName(), open(home, R.id.tvSaved).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), open(home, R.id.tvSettings).getComponent().getClassName());
        // Help opens a screen that is told what to show through the intentData extra.
        assertEquals("HELP", open(home, R.id.tvHelp).getStringExtra("intentData"));
        assertEquals(SignInActivity.class.getName(), open(home, R.id.tvSignIn).getComponent().getClassName());
        assertTrue(open(home, R.id.tvRegister).getBooleanExtra("RegisterfromHome", false));
        assertEquals(ShoppingCartActivity.class.getName(), open(home, R.id.ivBasket).getComponent().getClassName());
        // With nothing in the cart, the basket badge shows 0.
        assertEquals("0", ((TextView) home.findViewById(R.id.tvItemCount)).getText().toString());
        // signed out, the account's screens ask for the sign-in first
        assertTrue(open(home, R.id.tvMyVouchers).getBooleanExtra("fromMyVoucher", false));
        assertTrue(open(home, R.id.tvMyCredit).getBooleanExtra("fromCredit", false));
        assertTrue(open(home, R.id.tvManageCards).getBooleanExtra("fromManageCard", false));
        assertTrue(open(home, R.id.tvMyProfile).getBooleanExtra("fromMyprofile", false));

        // signed in
        SignedIn.as(home, "layla@example.com", "secret123");
        // A new home is built so its drawer is drawn with the stored account. The instance is
        // reached through the static mainActivity field, because setup's return value is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity signedIn = (MainActivity) MainActivity.mainActivity;
        assertEquals("layla@example.com", ((TextView) signedIn.findViewById(R.id.tvUserName)).getText().toString());
        // Once signed in, the same entries open their account screens directly.
        assertEquals(MyVouchersActivity.class.getName(), open(signedIn, R.id.tvMyVouchers).getComponent().getClassName());
        assertEquals(MyCreditActivity.class.getName(), open(signedIn, R.id.tvMyCredit).getComponent().getClassName());
        assertEquals(ManageCardActivity.class.getName(), open(signedIn, R.id.tvManageCards).getComponent().getClassName());
        assertEquals(MyProfileActivity.class.getName(), open(signedIn, R.id.tvMyProfile).getComponent().getClassName());

        // Sign-out stores false for the sign-in status; the default passed is true, so a missing
        // value would fail the check. It also clears the token and email and switches the drawer
        // back to Sign in.
        signedIn.findViewById(R.id.tvSignOut).performClick();
        assertFalse(ApplicationPreferences.getBooleanValue(Tags.profile.SIGNINSTATUS, true, signedIn));
        assertNull(pref(Tags.profile.ACCESS_TOKEN));
        assertNull(pref(Tags.profile.EMAIL));
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.tvSignIn).getVisibility());
        assertEquals(View.GONE, signedIn.findViewById(R.id.tvSignOut).getVisibility());
    }

    /** The screen an entry of the home opens. */
    private static Intent open(MainActivity home, int entry) {
        // Robolectric records the started intent instead of launching it. Taking the intent
        // removes it from the queue, so the next entry's intent is read on its own.
        home.findViewById(entry).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theStartingIntentChoosesTheCityTheTabAndTheCategory() throws Exception {
        Screens.toured("dubai");
        // Built with a push's intent, the home must open for Riyadh on the Beauty & Spa tab, with
        // the Massages category holding one deal.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, pushed()).setup();
        MainActivity home = controller.get();
        ViewPager pager = Screens.tabs(home);
        assertEquals("Riyadh", MainActivity.toolbar_title.getText().toString());
        assertEquals("Beauty & Spa", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        View page = Screens.page(home);
        // The category title and its deals load asynchronously, so both are waited for.
        Await.until(() -> "Massages".contentEquals(((TextView) page.findViewById(R.id.tvBrowseCat)).getText()));
        RecyclerView deals = page.findViewById(R.id.rvCategoryDetail);
        Await.until(() -> deals.getAdapter().getItemCount() == 1);

        // a later start on the existing screen (CLEAR_TOP) asks for another tab
        controller.newIntent(new Intent(home, MainActivity.class).putExtra("verticalSlug", "riyadh-activities"));
        Await.until(() -> home.findViewById(R.id.pager) != pager);
        ViewPager activities = Screens.tabs(home);
        assertEquals("Things to Do", activities.getAdapter().getPageTitle(activities.getCurrentItem()).toString());

        // a city picked on a deal's page is stored there, then the home is started for it
        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, "abu-dhabi", home);
        ApplicationPreferences.setValue(Tags.profile.CITY_NAME, "Abu Dhabi", home);
        ApplicationPreferences.setIntValue(Tags.profile.cityPOS, 1, home);
        controller.newIntent(new Intent(home, MainActivity.class).putExtra("Detailposition", 1));
        Await.until(() -> home.findViewById(R.id.pager) != activities);
        assertEquals("Featured, Food & Drink, Things to Do, All Deals", Screens.tabTitles(home));
        assertEquals("Abu Dhabi", MainActivity.toolbar_title.getText().toString());
    }

    /** A push's or link's home: a city, a vertical of it and a category of that. */
    private static Intent pushed() {
        // Nested entities built from the innermost out: category massage inside parent spa, inside
        // vertical riyadh-beauty, inside city riyadh. They are passed together as one extra.
        MenuCategoriesEntity menu = new MenuCategoriesEntity();
        menu.setSlug("massage");
        ParentCategoriesEntity parent = new ParentCategoriesEntity();
        parent.setSlug("spa");
        parent.setMenuCategoriesEntity(menu);
        VerticalEntity vertical = new VerticalEntity();
        vertical.setSlug("riyadh-beauty");
        vertical.setParentCategoriesEntity(parent);
        CityEntity city = new CityEntity();
        city.setSlug("riyadh");
        city.setVerticalEntity(vertical);
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Notification data", city);
    }
}
