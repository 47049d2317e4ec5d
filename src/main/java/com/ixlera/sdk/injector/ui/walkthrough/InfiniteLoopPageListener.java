/*
 * Turns the raw ViewPager callbacks of a looping adapter into positions that skip its dummy edge
 * pages, then forwards them through the pager's own dispatch methods. When looping, position 0 and
 * the last position are dummies. A scroll that settles on either one jumps, without animation, to
 * the matching real page. Other positions shift down by one. When looping is off, each event
 * passes through unchanged.
 */
package com.ixlera.sdk.injector.ui.walkthrough;

import androidx.viewpager.widget.ViewPager;

import com.ixlera.sdk.injector.ui.walkthrough.pager.InfinitePagerAdapter;

class InfiniteLoopPageListener implements ViewPager.OnPageChangeListener {

    final InfiniteLoopViewPager pager;
    final InfinitePagerAdapter adapter;

    InfiniteLoopPageListener(final InfiniteLoopViewPager pager, final InfinitePagerAdapter adapter) {
        this.pager = pager;
        this.adapter = adapter;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pager.dispatchScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pager.loopEnabled) {
            // An offset of exactly 0 means the scroll has come to rest on the leading dummy, so
            // the pager jumps to the last real page and the wrap is invisible.
            if (position == 0 && positionOffset == 0.0f) {
                pager.setCurrentItem(adapter.getLastNotDummyPagePosition(), false);
            } else if (position == adapter.getLastPagePosition() && positionOffset == 0.0f) {
                pager.setCurrentItem(1, false);
            } else {
                // If the last real position is 3, a drag starting at dummy 0 is reported as 2, and
                // any other position p is reported as p - 1.
                pager.dispatchPageScrolled(position == 0 ? adapter.getLastNotDummyPagePosition() - 1 : position - 1, positionOffset, positionOffsetPixels);
            }
        } else {
            pager.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        final InfinitePagerAdapter pagerAdapter = (InfinitePagerAdapter) pager.getAdapter();
        if (pagerAdapter != null) {
            // A selection of a dummy page is not forwarded, because the jump in onPageScrolled
            // selects the real page, and that selection is forwarded instead.
            if (!pager.loopEnabled || (position != 0 && position != pagerAdapter.getLastPagePosition())) {
                pager.dispatchPageSelected(pager.loopEnabled ? position - 1 : position);
            }
        }
    }
}
