/*
 * Sorts PageItem entries by ascending index of the item each wraps, so each item must be non-null.
 */
package com.ixlera.sdk.injector.ui.walkthrough;

import com.ixlera.sdk.injector.net.model.inject.page.PageItem;

import java.util.Comparator;

class PageItemComparator implements Comparator<PageItem> {

    final WalkthroughActivity activity;

    PageItemComparator(final WalkthroughActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(PageItem item1, PageItem item2) {
        // Integer.compare does not hit the overflow that subtracting two large indexes could.
        return Integer.compare(item1.getItem().getIndex(), item2.getItem().getIndex());
    }
}
