/*
 * Calls the app's analytics helpers once each in a fixed order and checks both places they report
 * to. The first is the SDK's event service: the JobWork scheduler shadow keeps each event from the
 * enqueued work. The second is the Firebase Analytics instance, whose logged events are read
 * through reflection. Every SDK label ends with the city slug stored before the calls. Both
 * expected lists follow the call order.
 */
package com.talnelio.coboneapp.utilities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixlera.sdk.event.Event;
import com.talnelio.coboneapp.entityclass.DealDetailEntity;
import com.talnelio.coboneapp.entityclass.DealEntity;
import com.talnelio.coboneapp.entityclass.ShoppingCartItemEntity;
import com.talnelio.coboneapp.entityclass.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.AppTestRunner;
import testsupport.JobWork;

@RunWith(AppTestRunner.class)
@Config(shadows = JobWork.class)
public class IxleraAnalyticsTest {

    @Test
    public void theAppsAnalyticsCalls_reachTheSdkTrackerAndFirebase() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This slug becomes the suffix of every SDK label, e.g. "deal-viewed-dubai" for the view
        // call.
        ApplicationPreferences.setValue(Tags.profile.CITY_SLUG, "dubai", activity);
        ApplicationPreferences.setValue(Tags.profile.EMAIL, "layla@example.com", activity);
        DealDetailEntity deal = new DealDetailEntity();
        deal.setId("101");
        deal.setSlug("spa-day");
        deal.setShortTitle("Spa day");
        deal.setCitySlug("dubai");
        deal.setPrice("105.5");
        deal.setCurrency("AED");
        deal.setQuantity("2");
        DealEntity listed = new DealEntity();
        listed.setId("102");
        listed.setSlug("brunch");
        listed.setPrice("99");
        listed.setCurrency("AED");
        ShoppingCartItemEntity item = new ShoppingCartItemEntity();
        item.setpId("101");
        item.setItemNameSlug("spa-day");
        item.setItemPrice("105.5");
        item.setItemCurrency("AED");
        item.setItemQuantity("2");
        UserEntity user = new UserEntity();
        user.setEmail("layla@example.com");

        // The captured events live in a static list that outlasts a single test, so only those
        // added after this count are compared.
        int before = JobWork.events().size();

        // Of the eleven calls, trackScreenName, setRemoveCartEvent and setLoggedOutEvent give only
        // an SDK event, so Firebase logs eight events to the SDK's eleven.
        UDF.trackScreenName(Tags.trackScreen.DETAIL_SCREEN_EN, activity);
        FirebaseAlalytics.callFirebaseCallToViewDeal(deal, activity);
        FirebaseAlalytics.callFirebaseForAddToCart(deal, activity);
        IxleraAnalytics.setRemoveCartEvent(item, null, activity);
        FirebaseAlalytics.callFirebaseForWishList(listed, activity);
        FirebaseAlalytics.callFirebaseSearchKeyword("spa", activity);
        FirebaseAlalytics.callFirebaseForShareEvent(deal, activity);
        FirebaseAlalytics.callFirebaseLoginEvents("email", activity, user);
        FirebaseAlalytics.callFirebaseSignUpEvents("email", activity, user);
        IxleraAnalytics.setLoggedOutEvent(activity);
        FirebaseAlalytics.callFirebaseForVerticalSelection("food", activity);

        // Indexes in this view follow the call order: 1 is the deal view, 2 add-to-cart, 5 search,
        // 7 login.
        List<Event> queued = JobWork.events().subList(before, JobWork.events().size());
        List<String> sent = new ArrayList<>();
        for (Event e : queued)
            sent.add(e.getType() + " " + e.getLabel());
        assertEquals(List.of("visited-screen Deal Detail Screen EN", "product-view deal-viewed-dubai",
                "added-to-cart deal-added-to-cart-dubai", "removed-from-cart deal-removed-from-cart-dubai",
                "added-to-favorites deal-added-to-favourite-dubai", "searched search-dubai", "shared share-dubai",
                "logged-in user-logged-in-dubai", "registered user-registered-dubai",
                "logged-out user-logged-out-dubai", "custom vertical-viewed-dubai"), sent);
        assertEquals("101", queued.get(1).getParams().get("productId"));
        // The sku joins the slug and id as slug(id), here "spa-day(101)".
        assertEquals("spa-day(101)", queued.get(2).getParams().get("sku"));
        // Compared with an Integer, so the quantity must be stored as a number, parsed from the
        // "2" string set on the deal.
        assertEquals(2, queued.get(2).getParams().get("quantity"));
        assertEquals("spa", queued.get(5).getParams().get("searched_keyword"));
        assertEquals("layla@example.com", queued.get(7).getParams().get("email"));

        // The analytics instance keeps its logged events in a private list of pairs whose first
        // element is the event name; reflection is the only way to read it.
        Field events = FirebaseAnalytics.class.getDeclaredField("events");
        events.setAccessible(true);
        List<String> logged = new ArrayList<>();
        for (Object event : (List<?>) events.get(FirebaseAnalytics.getInstance(activity)))
            logged.add(((Pair<?, ?>) event).first.toString());
        assertEquals(List.of("view_item", "add_to_cart", "add_to_wishlist", "search", "share", "login", "sign_up",
                "select_content"), logged);
    }
}
