/*
 * Saves one deal from the home list and another from its detail page. It then checks that the
 * saved screen lists both, that each row opens its deal, and that unsaving empties the list down
 * to its message. The home and the detail page use the city and language stored through the Stored
 * helper.
 */
package com.talnelio.coboneapp.drawerfragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.entityclass.DealEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.Shown;
import testsupport.Stored;

@RunWith(AppTestRunner.class)
public class SavedActivityTest {

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvShortTitle)).getText().toString();
    }

    @Test
    public void savesFromTheListAndTheDealListsTheSavedDealsOpensAndUnsavesThem() throws Exception {
        // The language and city are stored first, so the home opens straight onto that city's
        // deals.
        Stored.city("en", "dubai");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(Stored.app(), MainActivity.class)).setup().get();
        Await.until(() -> Shown.list(home) != null);
        assertEquals("Seafood Buffet", title(Shown.list(home), 0));
        // Saving from the list confirms with the save-marked toast.
        Shown.list(home).getChildAt(0).findViewById(R.id.ivSaved).performClick();
        assertEquals(home.getString(R.string.save_marked), ShadowToast.getTextOfLatestToast());
        DealDetailActivity detail = Robolectric.buildActivity(DealDetailActivity.class,
                new Intent(Stored.app(), DealDetailActivity.class).putExtra("dealid", "2002")).setup().get();
        // The detail page shows rlMain only once its deal has loaded, so the save is clicked after
        // that.
        Await.until(() -> detail.findViewById(R.id.rlMain).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.ivSaved).performClick();

        home.findViewById(R.id.tvSaved).performClick();
        // The saved screen is built from the intent the home actually started, so it receives
        // whatever the home passes to it.
        SavedActivity saved = Robolectric.buildActivity(SavedActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = saved.findViewById(R.id.rvCategoryDetail);
        Await.until(() -> list.getChildCount() == 2);
        // The deal saved last, from its detail page, is listed first.
        assertEquals("Friday Brunch with Soft Drinks", title(list, 0));
        assertEquals("Seafood Buffet", title(list, 1));
        // Each row opens its deal, as saved from the list or from the deal itself.
        list.getChildAt(1).findViewById(R.id.llCustomCategoryMain).performClick();
        // The deal travels as a serialized extra, so its bundle and top-seller flags must come
        // through intact.
        DealEntity fromList = (DealEntity) shadowOf(saved).getNextStartedActivity().getSerializableExtra("SavedDealEntity");
        assertEquals("2001", fromList.getId());
        assertTrue(fromList.isBundle() && fromList.isTopSeller());
        list.getChildAt(0).findViewById(R.id.llCustomCategoryMain).performClick();
        Intent open = shadowOf(saved).getNextStartedActivity();
        assertEquals(DealDetailActivity.class.getName(), open.getComponent().getClassName());
        // A row opens the detail activity with a deal marked active.
        assertTrue(((DealEntity) open.getSerializableExtra("SavedDealEntity")).isActive());

        // Unsaved here, the rows go, down to the empty list's message.
        list.getChildAt(0).findViewById(R.id.ivSaved).performClick();
        // Each unsave removes its row without reopening the screen, so the test waits on the row
        // count.
        Await.until(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.ivSaved).performClick();
        Await.until(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, saved.findViewById(R.id.tvNoDeals).getVisibility());
    }
}
