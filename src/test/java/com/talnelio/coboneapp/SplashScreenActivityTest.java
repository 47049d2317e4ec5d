/*
 * Drives SplashScreenActivity through each way it can be launched and checks which screen it opens
 * next. The cases are: a first launch through Next, the walkthrough and a city choice; a later
 * launch that shows the splash and opens the home after a delay; a relaunch when the tour was left
 * unfinished; launch extras; app links and dynamic links; and a banner push shown at start. Each
 * test builds the splash from the package's launcher intent through launch and reads the next
 * started activity through Screens. Tests that first call Screens.toured expect the walkthrough to
 * be skipped.
 */
package com.talnelio.coboneapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.ixlera.sdk.injector.ui.push.BannerActivity;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.entityclass.CityEntity;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.Set;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Await;
import testsupport.Device;
import testsupport.Screens;
import testsupport.Stored;

@RunWith(AppTestRunner.class)
public class SplashScreenActivityTest {

    /**
     * Starts from the manifest's launcher intent so the splash sees the action and categories of a
     * real launch; a non-null extra adds its data and extras. setup() runs create, start and
     * resume, so any routing done in those callbacks has already happened when this returns.
     */
    private static ActivityController<SplashScreenActivity> launch(Intent extra) {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (extra != null) {
            launch.setData(extra.getData()).putExtras(extra);
        }
        return Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
    }

    /**
     * A CityEntity with only its slug set is enough here, since the routing assertions read back
     * only getSlug.
     */
    private static CityEntity city(String slug) {
        CityEntity city = new CityEntity();
        city.setSlug(slug);
        return city;
    }

    @Test
    public void firstLaunchGoesFromNextThroughTheTourAndTheCityToTheHome() {
        Activity splash = launch(null).get();
        splash.findViewById(R.id.btnNext).performClick();

        WalkthroughActivity tour = Screens.next(WalkthroughActivity.class);
        Spinner spCity = tour.findViewById(R.id.spCity);
        // The cities arrive asynchronously, and the spinner gets its adapter only once they have
        // loaded.
        Await.until(() -> spCity.getAdapter() != null);
        // the stand-in's three cities, then the prompt, which is chosen
        assertEquals(4, spCity.getAdapter().getCount());
        assertEquals(3, spCity.getSelectedItemPosition());
        ((ViewPager) tour.findViewById(R.id.vpWalkThrough)).setCurrentItem(2);
        // Start shows only on the last of the pager's pages, at index 2.
        assertEquals(View.VISIBLE, tour.findViewById(R.id.btnStart).getVisibility());
        spCity.setSelection(1);
        // Choosing entry 1 is handled asynchronously; the test waits until the toolbar title names
        // the chosen city before pressing Start.
        Await.until(() -> "Abu Dhabi".contentEquals(((android.widget.TextView) tour.findViewById(R.id.toolbar_title)).getText()));
        tour.findViewById(R.id.btnStart).performClick();

        MainActivity home = Screens.next(MainActivity.class);
        // This tab list differs from the Dubai list checked in the later-launch test, so the tabs
        // depend on the city chosen in the tour.
        assertEquals("Featured, Food & Drink, Things to Do, All Deals", Screens.tabTitles(home));
        assertEquals("abu-dhabi", ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, tour));
        // the next launch skips the first screen and the tour
        assertFalse(ApplicationPreferences.getBooleanValue(Tags.preferences.FIRST_LAUNCH, true, tour));
        assertTrue(ApplicationPreferences.getBooleanValue(Tags.preferences.WALK_THROUGH_SKIP, false, tour));
        // the first home registers the device for pushes and tags it with the chosen city
        Await.until(() -> Backends.app.pushRegistration(Device.ANDROID_ID) != null);
        Map<String, String> registration = Backends.app.pushRegistration(Device.ANDROID_ID);
        assertEquals("abu-dhabi", registration.get("city"));
        assertEquals("en", registration.get("locale"));
        assertEquals("on", registration.get("status"));
        // The pushnotificationid sent with the registration must be the token saved under REGID.
        assertEquals(ApplicationPreferences.getValue(Tags.preferences.REGID, tour), registration.get("pushnotificationid"));
        assertEquals(Set.of("abu-dhabi", "en", "on"), Stored.airshipTags());
    }

    @Test
    public void laterLaunchShowsTheSplashThenTheHomeAfterItsDelay() throws Exception {
        Screens.toured("dubai");
        ActivityController<SplashScreenActivity> splash = launch(null);
        // With the tour done, the splash layout shows and the rlMada layout stays hidden.
        assertEquals(View.VISIBLE, splash.get().findViewById(R.id.llSplash).getVisibility());
        assertEquals(View.GONE, splash.get().findViewById(R.id.rlMada).getVisibility());
        // No screen may start within the first second; the home comes only after that, so the
        // splash delay is longer than 1000 ms.
        Screens.nothingStartedFor(1000);

        MainActivity home = Screens.next(MainActivity.class);
        assertTrue(splash.get().isFinishing());
        assertEquals("Featured, Food & Drink, Beauty & Spa, Things to Do, All Deals", Screens.tabTitles(home));
    }

    @Test
    public void aLaunchBeforeTheTourWasFinishedOpensTheTourAgain() {
        // FIRST_LAUNCH is false but WALK_THROUGH_SKIP is left unset, so the splash reopens the
        // tour with the fromSplash extra and finishes itself.
        ApplicationPreferences.setBooleanValue(Tags.preferences.FIRST_LAUNCH, false, RuntimeEnvironment.getApplication());
        ActivityController<SplashScreenActivity> splash = launch(null);

        assertEquals("fromSplash", Screens.nextIntent(WalkthroughActivity.class).getStringExtra("fromSplash"));
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void theLaunchingExtrasRouteToTheirScreenAtOnce() throws Exception {
        Screens.toured("dubai");
        // Each extra is routed at once, without the splash delay: verticalAdded hands its city to
        // the home under "Notification data", dealAdded opens deal detail, and cityAdded is passed
        // on under its own key.
        launch(new Intent().putExtra("verticalAdded", city("dubai")));
        assertEquals("dubai", ((CityEntity) Screens.nextIntent(MainActivity.class).getSerializableExtra("Notification data")).getSlug());

        launch(new Intent().putExtra("dealAdded", city("dubai")));
        assertTrue(Screens.nextIntent(DealDetailActivity.class).hasExtra("Notification data"));

        launch(new Intent().putExtra("cityAdded", city("riyadh")));
        assertEquals("riyadh", ((CityEntity) Screens.nextIntent(MainActivity.class).getSerializableExtra("cityAdded")).getSlug());
        // The quiet two seconds show that no delayed home launch follows the routed one.
        Screens.nothingStartedFor(2000);
    }

    @Test
    public void aBranchLinkAndADynamicLinkRouteToTheirScreen() throws Exception {
        Screens.toured("dubai");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dealsapp.example/?dealid=2001"));
        // Resolving the bare link shows that the manifest's filters send this URL to the splash;
        // setClassName then makes the intent explicit, as buildActivity needs a component.
        ResolveInfo opener = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashScreenActivity.class.getName(), opener.activityInfo.name);
        Robolectric.buildActivity(SplashScreenActivity.class,
                link.setClassName(opener.activityInfo.packageName, opener.activityInfo.name)).setup();
        assertEquals("2001", Screens.nextIntent(DealDetailActivity.class).getStringExtra("dealid"));
        Screens.nothingStartedFor(2000);

        // A dynamic link wraps its target in the link parameter, which is encoded so the target's
        // own query survives; the splash unwraps it and passes verticalslug on as the verticalSlug
        // extra.
        launch(new Intent().setData(Uri.parse("https://app.deals.example/?link="
                + Uri.encode("https://www.dealsapp.example/?verticalslug=dubai-beauty"))));
        assertEquals("dubai-beauty", Screens.nextIntent(MainActivity.class).getStringExtra("verticalSlug"));
        Screens.nothingStartedFor(2000);

        // a category without its vertical opens the home
        launch(new Intent().setData(Uri.parse("https://app.deals.example/?link="
                + Uri.encode("https://www.dealsapp.example/?parentCategory=restaurants"))));
        // nextIntent fails unless MainActivity was started.
        Screens.nextIntent(MainActivity.class);
    }

    @Test
    public void aBannerShownOnStartRoutesToTheHomeWhenClosed() throws Exception {
        Screens.toured("dubai");
        // The push arrives as launch extras with the same keys the SDK reads from a data push,
        // with a template-banner content type.
        Bundle push = new Bundle();
        push.putString("issuer", "Ixlera");
        push.putString("message-type", "static-content");
        push.putString("content-type", "template-banner");
        push.putString("content", "{\"id\":\"bn-launch\",\"trigger\":\"\","
                + "\"campaign\":{\"variant_id\":9,\"hash_id\":\"h9\",\"type\":\"banner\",\"title\":\"Launch\"},"
                + "\"page\":{\"type\":\"color_as_background\",\"index\":0,"
                + "\"header\":{\"text\":\"Weekend picks\",\"size\":22,\"color\":\"#FFFFFF\",\"alpha\":1},"
                + "\"description\":{\"text\":\"New deals\",\"size\":16,\"color\":\"#FFFFFF\",\"alpha\":1},"
                + "\"background\":{\"color\":\"#6D4C41\",\"alpha\":1},"
                + "\"button\":{\"enabled\":true,\"text\":\"Browse\",\"text_color\":\"#6D4C41\",\"corner_radius\":6,\"color\":\"#FFFFFF\"},"
                + "\"close_button\":{\"enabled\":true,\"alignment\":\"RIGHT\"},"
                + "\"action\":{\"type\":\"OPEN_APP\",\"item\":\"\"}}}");
        ActivityController<SplashScreenActivity> splash = launch(new Intent().putExtras(push));

        BannerActivity banner = Screens.next(BannerActivity.class);
        // the splash waits while the banner shows
        Screens.nothingStartedFor(2000);
        // While the banner is up the splash neither starts the home nor finishes.
        assertFalse(splash.get().isFinishing());

        banner.findViewById(com.ixlera.sdk.R.id.close_button).performClick();
        // Closing the banner makes the splash start the home with fromSplash and then finish.
        assertEquals("fromSplash", Screens.nextIntent(MainActivity.class).getStringExtra("fromSplash"));
        assertTrue(splash.get().isFinishing());
    }
}
