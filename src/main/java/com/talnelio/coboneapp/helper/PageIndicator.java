package com.talnelio.coboneapp.helper;

import androidx.viewpager.widget.ViewPager;

/**
 * A view that shows which page of a ViewPager is current and passes the pager's page changes on.
 */
public interface PageIndicator {

    /**
     * Binds the indicator to the pager; it then follows the pager's current page.
     */
    void setViewPager(ViewPager view);

    /**
     * The listener gets every page change of the bound pager.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
