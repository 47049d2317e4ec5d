package com.ixlera.sdk.injector.ui.walkthrough.pager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A fragment pager adapter that, when looping, puts a dummy page at each end: position 0 shows
 * the last page and the last position shows the first, so InfiniteLoopPageListener can jump
 * across without animation.
 */
public abstract class InfinitePagerAdapter extends FragmentPagerAdapter {

    private final boolean loopEnabled;

    protected InfinitePagerAdapter(FragmentManager fm, boolean loopEnabled) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.loopEnabled = loopEnabled;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    /**
     * The last adapter position; the trailing dummy when looping.
     */
    public int getLastPagePosition() {
        return getCount() - 1;
    }

    /**
     * The adapter position of the last real page.
     */
    public int getLastNotDummyPagePosition() {
        return loopEnabled ? getCount() - 2 : getCount() - 1;
    }
}
