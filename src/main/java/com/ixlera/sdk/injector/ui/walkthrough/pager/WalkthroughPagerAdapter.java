package com.ixlera.sdk.injector.ui.walkthrough.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixlera.sdk.injector.net.model.inject.page.PageItem;

import java.util.List;

/**
 * One fragment per walkthrough page, in the order of the list, with the dummy ends of
 * InfinitePagerAdapter when looping.
 */
public class WalkthroughPagerAdapter extends InfinitePagerAdapter {

    private final List<PageItem> pages;

    public WalkthroughPagerAdapter(FragmentManager fm, List<PageItem> pages, boolean loop) {
        super(fm, loop);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return isLoopEnabled() ? pages.size() + 2 : pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        int page = position;
        if (isLoopEnabled()) {
            if (position == 0) {
                page = pages.size() - 1;
            } else if (position == pages.size() + 1) {
                page = 0;
            } else {
                page = position - 1;
            }
        }
        return pages.get(page).getItem().getFragment();
    }

    /**
     * @param position a page position without the dummy ends, as the pager's listeners get it
     * @return the index the campaign gives that page
     */
    public int getPageIndex(int position) {
        return pages.get(position).getItem().getIndex();
    }
}
