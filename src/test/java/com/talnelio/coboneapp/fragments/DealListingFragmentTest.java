/*
 * Tests the deal list on a home tab in two ways. One test filters a vertical's list by a category,
 * resets it to all deals, and opens a row's deal; the other loads the next page at the end of the
 * list. tab tours the city, opens the home on the given page and waits for its first deals.
 * category finds a category's title view in the expanded list.
 */
package com.talnelio.coboneapp.fragments;

import static org.junit.Assert.assertEquals;
import static testsupport.Buyer.text;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talnelio.coboneapp.MainActivity;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.dealdetail.DealDetailActivity;
import com.talnelio.coboneapp.entityclass.DealEntity;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.AppTestRunner;
import testsupport.Await;
import testsupport.Screens;

@RunWith(AppTestRunner.class)
public class DealListingFragmentTest {

    /** The home of the stored city on the tab at this page, once its first deals are listed. */
    private static View tab(int page) throws Exception {
        Screens.toured("dubai");
        MainActivity home = Screens.home();
        ViewPager pager = Screens.tabs(home);
        // The page is set before Screens.page reads the view that is shown.
        pager.setCurrentItem(page);
        View view = Screens.page(home);
        RecyclerView deals = view.findViewById(R.id.rvCategoryDetail);
        // Both the adapter count and the laid-out rows are awaited, since deals can sit in the
        // adapter before any row is drawn.
        Await.until(() -> deals.getAdapter().getItemCount() > 0 && deals.getChildCount() > 0);
        return view;
    }

    /** The category of the open list of categories with this title. */
    private static View category(ViewGroup categories, String title) {
        for (int i = 0; i < categories.getChildCount(); i++) {
            TextView child = categories.getChildAt(i).findViewById(R.id.childTitle);
            // Children without a childTitle view are skipped. The title view itself is returned,
            // and that view is what gets clicked.
            if (child != null && title.contentEquals(child.getText())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void aVerticalListsItsDealsByCategoryAndBackAndARowOpensItsDeal() throws Exception {
        View food = tab(1);
        RecyclerView deals = food.findViewById(R.id.rvCategoryDetail);
        // The Food & Drink tab holds 12 deals before any filter.
        assertEquals(12, deals.getAdapter().getItemCount());

        food.findViewById(R.id.tvBrowseCat).performClick();
        ViewGroup categories = food.findViewById(R.id.expandableCatagory);
        // Browsing by category hides the deal list until a category is chosen.
        assertEquals(View.GONE, deals.getVisibility());
        Await.until(() -> category(categories, "Buffets") != null);
        category(categories, "Buffets").performClick();
        // Buffets narrows the list to 4 deals, shows the list again, and puts the category name in
        // the browse label.
        Await.until(() -> deals.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, deals.getVisibility());
        assertEquals("Buffets", text(food, R.id.tvBrowseCat));

        // Opening the categories again offers all deals. Choosing it restores all 12 deals and the
        // browse label.
        food.findViewById(R.id.tvBrowseCat).performClick();
        assertEquals(food.getContext().getString(R.string.all_deal), text(food, R.id.tvAllDeals));
        food.findViewById(R.id.tvAllDeals).performClick();
        assertEquals(12, deals.getAdapter().getItemCount());
        assertEquals(food.getContext().getString(R.string.browse_by_category), text(food, R.id.tvBrowseCat));

        // findViewHolderForAdapterPosition returns null until position 0 is laid out, so the test
        // waits for it.
        Await.until(() -> deals.findViewHolderForAdapterPosition(0) != null);
        String title = ((TextView) deals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvShortTitle)).getText().toString();
        deals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llCustomCategoryMain).performClick();
        Intent detail = Screens.nextIntent(DealDetailActivity.class);
        // The deal reaches the detail screen as a serialized extra, along with the city's display
        // name.
        assertEquals(title, ((DealEntity) detail.getSerializableExtra("DealEntity")).getShortTitle());
        assertEquals("Dubai", detail.getStringExtra("DetailCityName"));
    }

    @Test
    public void theEndOfTheListBringsTheNextPage() throws Exception {
        // Page 4 is All Deals, whose first page of results holds 25 deals.
        View allDeals = tab(4);
        RecyclerView deals = allDeals.findViewById(R.id.rvCategoryDetail);
        assertEquals(25, deals.getAdapter().getItemCount());

        // Scrolling to the last loaded row, index 24, asks for the next page; a total of 28 means
        // that page brought 3 more.
        deals.scrollToPosition(24);
        Await.until(() -> deals.getAdapter().getItemCount() > 25);
        assertEquals(28, deals.getAdapter().getItemCount());
    }
}
