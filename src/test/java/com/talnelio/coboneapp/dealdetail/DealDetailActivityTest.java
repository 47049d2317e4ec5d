/*
 * Checks the deal detail screen against the test backend: what it shows for a deal, how each kind
 * of starter extra names the deal, choosing a quantity or options before the cart, the rule that
 * keeps destination deals apart in the cart, saving, sharing, the city switcher, links in the
 * description, and the offline and unknown-deal alerts. The open helpers build the activity and
 * wait until the main layout is visible and a title has loaded, because the deal arrives
 * asynchronously. Stored sets the language and city, and cartHolds writes cart rows, before a
 * screen opens. nextStarted takes the shadow application's started intents one at a time, so each
 * assertion gets the intent the previous tap produced.
 */
package com.talnelio.coboneapp.dealdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Buyer.text;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.databasehelper.SavedDealHelper;
import com.talnelio.coboneapp.databasehelper.ShoppingCartHelper;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.entityclass.DealDetailEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.OrderDealEntity;
import com.talnelio.coboneapp.entityclass.OrderEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.infiniteviewpager.InfinitePagerAdapter;
import com.talnelio.coboneapp.infiniteviewpager.InfiniteViewPager;
import com.talnelio.coboneapp.shoppingcart.ShoppingCartActivity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Await;
import testsupport.Screens;
import testsupport.Shown;
import testsupport.Stored;

@RunWith(AppTestRunner.class)
public class DealDetailActivityTest {

    /**
     * Waits until rlMain is visible and the title text is non-empty, which holds only once the
     * deal's data has been applied; the offline and unknown-deal tests build the activity directly
     * because they check alerts shown before any title appears.
     */
    private static DealDetailActivity open(Intent intent) {
        DealDetailActivity screen = Robolectric.buildActivity(DealDetailActivity.class, intent).setup().get();
        Await.until(() -> screen.findViewById(R.id.rlMain).getVisibility() == View.VISIBLE
                && text(screen, R.id.wvTitle).length() > 0);
        return screen;
    }

    /**
     * Puts one Serializable extra under the given key, the way each kind of caller hands the
     * screen its deal.
     */
    private static DealDetailActivity open(String extra, java.io.Serializable value) {
        return open(new Intent(Stored.app(), DealDetailActivity.class).putExtra(extra, value));
    }

    /**
     * Removes and returns the next intent started in the app, or null if none is pending, so a
     * null result below means a tap started nothing.
     */
    private static Intent nextStarted() {
        return shadowOf(Stored.app()).getNextStartedActivity();
    }

    /** A row that the cart screen keeps for a deal of this city. */
    private static void cartHolds(String dealId, String citySlug) {
        // Writes a cart row straight into the cart database, so the screen opens onto a cart that
        // already holds this deal id and city slug.
        ShoppingCartItemEntity item = new ShoppingCartItemEntity();
        item.setpId(dealId);
        item.setItemQuantity("1");
        item.setMaxQuantity("5");
        item.setItemPrice("50");
        // The city name is copied from preferences, so the row carries the current city's name
        // along with the given slug.
        item.setItemCity(ApplicationPreferences.getValue(Tags.profile.CITY_NAME, Stored.app()));
        item.setItemCitySlug(citySlug);
        new ShoppingCartHelper(Stored.app()).insertItem(item);
    }

    @Test
    public void showsTheDealWithPicturesTextsVenuesOptionsCountdownAndCartCount() throws Exception {
        // Language and city are stored before opening, and the cart row inserted next is what
        // makes the cart badge read 1.
        Stored.city("en", "dubai");
        cartHolds("2005", "dubai");
        DealDetailActivity screen = open("dealid", "2001");

        // getRealCount is used, rather than the adapter's plain count, to get the number of
        // pictures, 2 here.
        assertEquals(2, ((InfinitePagerAdapter) ((InfiniteViewPager) screen.findViewById(R.id.sample_infinite_pager)).getAdapter()).getRealCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sample_infinite_page_indicator).getVisibility());
        assertEquals("Seafood Buffet at Marina Bay Grill", text(screen, R.id.wvTitle));
        assertEquals("Marina Bay Grill", text(screen, R.id.tvMerchantName));
        assertEquals("412  bought", text(screen, R.id.tvTotalBought));
        assertEquals("Seafood Buffet for 99 instead of 220.", text(screen, R.id.tvShortDesc).trim());
        LinearLayout options = screen.findViewById(R.id.llChooseOption);
        // There is one row per option; child 1 is the second option, whose title and price are
        // checked.
        assertEquals(2, options.getChildCount());
        assertEquals("Child buffet (6-12 years)", text(options.getChildAt(1), R.id.tvOptionTitle));
        assertEquals("49", text(options.getChildAt(1), R.id.tvProductPrice));
        // 70 hours left: two days and the clock.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llTimer).getVisibility());
        // 70 hours is two whole days plus 22 hours, so the day field reads 2 days and the
        // remainder goes to the clock.
        assertEquals("2 days", text(screen, R.id.tvDays));
        // tvItemCount is the cart badge, counting the single row inserted by cartHolds.
        assertEquals("1", text(screen, R.id.tvItemCount));

        // The venues open under "Directions", with a call and a map for each.
        screen.findViewById(R.id.llDirection).performClick();
        // Tapping the Directions row reveals the hidden list of venues.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llHiddenDirection).getVisibility());
        View venue = ((ViewGroup) screen.findViewById(R.id.llMap)).getChildAt(0);
        assertEquals("Marina Bay Grill, Marina Walk", text(venue, R.id.tvName));
        // The phone link opens the dialer with a tel: URI instead of placing a call.
        venue.findViewById(R.id.tvnumber).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:12", call.getDataString());
        // The maps activity and a geo: view filter are registered on the shadow package manager so
        // the map tap has an app to resolve to, and the started intent must then be pinned to that
        // package.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(screen.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(screen.getPackageManager()).addIntentFilterForActivity(maps, geo);
        venue.findViewById(R.id.ivMapClick).performClick();
        Intent map = nextStarted();
        assertEquals("com.google.android.apps.maps", map.getPackage());
        // Only the coordinate prefix is checked, not the query that follows it.
        assertTrue(map.getDataString().startsWith("geo:25.07730,55.13960?"));
    }

    @Test
    public void opensTheDealOfEachStarter() {
        // A list row, a push's data, a cart row and a saved deal each name the deal their own way.
        DealEntity row = new DealEntity();
        // Only the id is set on the row, so the asserted title has to come from loading deal 2002.
        row.setId("2002");
        assertEquals("Friday Brunch with Soft Drinks at The Terrace", text(open("DealEntity", row), R.id.wvTitle));
        CityEntity push = new CityEntity();
        // A push names its deal through the CityEntity's vertical entity.
        push.getVerticalEntity().setDealId("2003");
        assertTrue(text(open("Notification data", push), R.id.wvTitle).length() > 0);
        ShoppingCartItemEntity cartRow = new ShoppingCartItemEntity();
        cartRow.setpId("20062");
        // A null DealDetailEntity extra sits beside the cart row, and the screen is still expected
        // to load the deal named by the row's product id, with its two options.
        DealDetailActivity fromCart = open(new Intent(Stored.app(), DealDetailActivity.class)
                .putExtra("DealDetailEntity", (DealDetailEntity) null).putExtra("ShoppingCartItemEntity", cartRow));
        assertEquals(2, ((LinearLayout) fromCart.findViewById(R.id.llChooseOption)).getChildCount());
        DealEntity saved = new DealEntity();
        saved.setId("2004");
        assertTrue(text(open("SavedDealEntity", saved), R.id.wvTitle).length() > 0);

        // An order shows the deal as bought, at the order's price, with nothing to buy or save.
        OrderEntity order = new OrderEntity();
        OrderDealEntity orderDeal = new OrderDealEntity();
        orderDeal.setId("2001");
        orderDeal.setCitySlug("dubai");
        order.setOrderDealEntity(orderDeal);
        // An order price of 89.00 is expected to show as 89 in tvPrice.
        order.setPrice("89.00");
        order.setOldPrice("220.00");
        order.setCurrency("AED");
        DealDetailActivity ordered = open("OrderEntity", order);
        // The order's price block appears after loading, so it is polled for separately from
        // open's wait for the title.
        Await.until(() -> ordered.findViewById(R.id.llOrderEntityPrice).getVisibility() == View.VISIBLE);
        assertEquals("89", text(ordered, R.id.tvPrice));
        // A bought deal hides Buy now entirely (GONE) but keeps the save icon's space (INVISIBLE).
        assertEquals(View.GONE, ordered.findViewById(R.id.tvBuyNow).getVisibility());
        assertEquals(View.INVISIBLE, ordered.findViewById(R.id.ivSaved).getVisibility());
    }

    @Test
    public void choosesQuantityOrOptionsAndAddsToTheCart() throws Exception {
        Stored.city("en", "dubai");
        DealDetailActivity single = open("dealid", "2002");
        View plus = single.findViewById(R.id.ivPlus), minus = single.findViewById(R.id.ivMinus);
        assertEquals("1", text(single, R.id.tvQuantity));
        // Five taps from 1 would reach 6, but the count stops at 5.
        for (int i = 0; i < 5; i++) plus.performClick();
        assertEquals("5", text(single, R.id.tvQuantity)); // the most one customer may buy
        // One tap down leaves 4, the quantity the cart must receive.
        minus.performClick();
        single.findViewById(R.id.tvBuyNow).performClick();
        // Buy now hands the deal to the cart screen as a DealDetailEntity extra, with the chosen
        // quantity stored as a string.
        Intent cart = nextStarted();
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        DealDetailEntity added = (DealDetailEntity) cart.getSerializableExtra("DealDetailEntity");
        assertEquals("2002", added.getId());
        assertEquals("4", added.getQuantity());
        // Four more taps bring 4 down to 0, and with zero chosen Buy now shows a toast and starts
        // nothing.
        for (int i = 0; i < 4; i++) minus.performClick();
        assertEquals("0", text(single, R.id.tvQuantity));
        single.findViewById(R.id.tvBuyNow).performClick();
        Await.until(() -> single.getString(R.string.select_quntity).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());

        // A deal with options goes to the cart only with a quantity chosen for one of them.
        DealDetailActivity bundle = open("dealid", "2001");
        LinearLayout options = bundle.findViewById(R.id.llChooseOption);
        bundle.findViewById(R.id.tvBuyNow).performClick();
        // This is the second select_quntity toast in the test, so the toast count must reach 2 to
        // be sure it is a new one and not the earlier one.
        Await.until(() -> bundle.getString(R.string.select_quntity).equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() == 2);
        assertNull(nextStarted());
        // Two taps on the second option's plus give it quantity 2 while the first option stays at
        // 0; the cart receives both options, each with its own quantity, the second at price 49.
        options.getChildAt(1).findViewById(R.id.ivPlus).performClick();
        options.getChildAt(1).findViewById(R.id.ivPlus).performClick();
        bundle.findViewById(R.id.tvBuyNow).performClick();
        added = (DealDetailEntity) nextStarted().getSerializableExtra("DealDetailEntity");
        assertEquals("0", added.getDetailBundleWithEntity().get(0).getQuantity());
        assertEquals("2", added.getDetailBundleWithEntity().get(1).getQuantity());
        assertEquals("49", added.getDetailBundleWithEntity().get(1).getPrice());
    }

    @Test
    public void aDestinationInTheCartKeepsOtherCitiesDealsApart() throws Exception {
        // Abu Dhabi is the current city for both halves of the test.
        Stored.city("en", "abu-dhabi");
        // A deal of the same city joins the cart.
        cartHolds("2102", "abu-dhabi");
        // With only a same-city row in the cart, Buy now opens the cart with this deal.
        DealDetailActivity screen = open("dealid", "2101");
        screen.findViewById(R.id.tvBuyNow).performClick();
        assertEquals("2101", ((DealDetailEntity) nextStarted().getSerializableExtra("DealDetailEntity")).getId());

        // Beside a destination deal it is bought separately: the cart opens without it.
        new ShoppingCartHelper(Stored.app()).deleteAll();
        // After the cart is emptied, a row with a destinations- city slug makes Buy now warn
        // instead of adding the deal.
        cartHolds("9999", "destinations-dubai");
        screen.findViewById(R.id.tvBuyNow).performClick();
        SweetAlertDialog warning = Shown.alert();
        // The message puts the current city's name, with a space on each side, between two string
        // resources.
        assertEquals(screen.getString(R.string.pls_purchase) + " Abu Dhabi " + screen.getString(R.string.deals_saperately), warning.getContentText());
        // Nothing starts until the warning is confirmed.
        assertNull(nextStarted());
        warning.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent cart = nextStarted();
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        // Confirming opens the cart, but this deal is not passed to it.
        assertFalse(cart.hasExtra("DealDetailEntity"));
    }

    @Test
    public void savesAndUnsavesTheDeal() throws Exception {
        Stored.city("en", "dubai");
        DealDetailActivity screen = open("dealid", "2001");
        // The first tap saves the deal and shows save_marked, and the deal's id is then found
        // among the saved ids in the database.
        screen.findViewById(R.id.ivSaved).performClick();
        assertEquals(screen.getString(R.string.save_marked), ShadowToast.getTextOfLatestToast());
        assertTrue(new SavedDealHelper(Stored.app()).getAllSavedItemsIds().contains("2001"));

        // Opened again, the deal (which has options) still shows as saved, and a tap removes it.
        DealDetailActivity again = open("dealid", "2001");
        // A new screen reads the saved state back and shows the favorite drawable, and a second
        // tap removes the id again.
        assertEquals(R.drawable.favorite, shadowOf(((android.widget.ImageView) again.findViewById(R.id.ivSaved)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.ivSaved).performClick();
        assertEquals(again.getString(R.string.save_removed), ShadowToast.getTextOfLatestToast());
        assertFalse(new SavedDealHelper(Stored.app()).getAllSavedItemsIds().contains("2001"));
    }

    @Test
    public void sharesTheDealsPage() throws Exception {
        Stored.city("en", "dubai");
        DealDetailActivity screen = open("dealid", "2001");
        // Sharing wraps an ACTION_SEND intent in a chooser; the subject is the deal's short title,
        // and the text is the page address built from the language, city slug, a title slug and
        // the id.
        screen.findViewById(R.id.ivShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Seafood Buffet", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Backends.app.baseUrl() + "/en/deals/dubai/seafood-buffet/2001", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void switchesCityFromTheToolbar() throws Exception {
        Stored.city("en", "dubai");
        DealDetailActivity screen = open("dealid", "2001");
        assertEquals("Dubai", text(screen, R.id.toolbar_title));
        screen.findViewById(R.id.toolbar_title).performClick();
        // spCountry is reached directly; selecting position 2 must store riyadh and position 2,
        // finish this screen, and start MainActivity with the position in Detailposition.
        screen.spCountry.setSelection(2);
        Await.until(() -> screen.isFinishing());
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getIntExtra("Detailposition", -1));
        assertEquals("riyadh", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, Stored.app()));
        assertEquals(2, ApplicationPreferences.getIntValue(Tags.profile.cityPOS, Stored.app()));
    }

    private static String loadedInDialog() {
        // Searches the latest dialog's view tree for a WebView and returns the last URL it loaded,
        // which is where the description's links open.
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return shadowOf((WebView) Shown.find(content, v -> v instanceof WebView)).getLastLoadedUrl();
    }

    @Test
    public void followsTheLinksInsideTheDealsText() throws Exception {
        Stored.city("en", "dubai");
        DealDetailActivity screen = open("dealid", "2001");
        WebView description = screen.findViewById(R.id.wvLongDesc);
        // The description's WebViewClient is called directly with chosen URLs, standing in for a
        // tap on each link.
        android.webkit.WebViewClient links = shadowOf(description).getWebViewClient();
        String base = Backends.app.baseUrl();

        // The deal's link to the terms opens the site's plain page in the app's language.
        assertTrue(links.shouldOverrideUrlLoading(description, base + "/static/terms"));
        assertEquals(base + "/en/static/plain/terms", loadedInDialog());
        // Fetching the rewritten address confirms the backend serves that page.
        try (InputStream page = new URL(loadedInDialog()).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Terms of use"));
        }
        // A PDF opens in the document viewer.
        links.shouldOverrideUrlLoading(description, base + "/files/menu.pdf");
        // A .pdf link is wrapped into the document viewer's embedded URL, with the original
        // address appended unencoded.
        assertEquals("http://docs.google.com/gview?embedded=true&url=" + base + "/files/menu.pdf", loadedInDialog());
        // An app link to a deal opens that deal; one to a vertical opens the home on it.
        links.shouldOverrideUrlLoading(description, "https://app.deals.example/?link="
                + URLEncoder.encode("https://www.dealsapp.example/?dealid=2003", "UTF-8"));
        Intent deal = nextStarted();
        assertEquals(DealDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals("2003", deal.getStringExtra("dealid"));
        links.shouldOverrideUrlLoading(description, "https://app.deals.example/?link="
                + URLEncoder.encode("https://www.dealsapp.example/?verticalslug=dubai-beauty", "UTF-8"));
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("dubai-beauty", home.getStringExtra("verticalSlug"));
    }

    @Test
    public void offlineOffersARetryAndAnUnknownDealIsReported() throws Exception {
        Stored.city("en", "dubai");
        // Offline at creation, the screen shows the internet_not_available alert instead of the
        // deal.
        Screens.online(false);
        DealDetailActivity screen = Robolectric.buildActivity(DealDetailActivity.class,
                new Intent(Stored.app(), DealDetailActivity.class).putExtra("dealid", "2001")).setup().get();
        SweetAlertDialog offline = Shown.alert();
        assertEquals(screen.getString(R.string.internet_not_available), offline.getContentText());
        Screens.online(true);
        // Going back online before confirming lets the retry load the deal.
        offline.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Await.until(() -> "Seafood Buffet at Marina Bay Grill".equals(text(screen, R.id.wvTitle)));

        DealDetailActivity unknown = Robolectric.buildActivity(DealDetailActivity.class,
                new Intent(Stored.app(), DealDetailActivity.class).putExtra("dealid", "999")).setup().get();
        SweetAlertDialog error = Shown.alert();
        assertEquals(screen.getString(R.string.oops), error.getTitleText());
        assertEquals("This deal is no longer available", error.getContentText());
        error.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(unknown.isFinishing());
    }
}
