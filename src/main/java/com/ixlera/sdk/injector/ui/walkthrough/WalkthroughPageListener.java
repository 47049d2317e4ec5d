package com.ixlera.sdk.injector.ui.walkthrough;

import androidx.viewpager.widget.ViewPager;

import com.ixlera.sdk.injector.ui.walkthrough.pager.WalkthroughPagerAdapter;

class WalkthroughPageListener extends ViewPager.SimpleOnPageChangeListener {

    final WalkthroughPagerAdapter adapter;
    final WalkthroughActivity activity;

    WalkthroughPageListener(final WalkthroughActivity activity, final WalkthroughPagerAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onPageSelected(final int position) {
        // The position here has already passed through InfiniteLoopPageListener, so when looping
        // it is one less than the adapter position. The tracked value is the adapter's page index,
        // not the position.
        boolean isFinished = adapter.getLastNotDummyPagePosition() == (adapter.isLoopEnabled() ? position + 1 : position);
        int index = adapter.getPageIndex(position);
        activity.trackPageView(isFinished, index);
    }
}
