package com.talnelio.coboneapp.infinitepageindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.talnelio.coboneapp.helper.CirclePageIndicator;
import com.talnelio.coboneapp.infiniteviewpager.InfinitePagerAdapter;

/**
 * A circle indicator for a pager with an InfinitePagerAdapter: one circle per real page, the
 * current one being the pager position modulo the real page count.
 */
public class InfiniteCirclePageIndicator extends CirclePageIndicator {

    public InfiniteCirclePageIndicator(Context context) {
        super(context);
    }

    public InfiniteCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When true the filled circle moves only once a page is selected, not along with the swipe.
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    @Override
    protected int getPageCount() {
        if (viewPager != null && viewPager.getAdapter() instanceof InfinitePagerAdapter) {
            return ((InfinitePagerAdapter) viewPager.getAdapter()).getRealCount();
        }
        return super.getPageCount();
    }

    @Override
    protected int toPage(int position) {
        int count = getPageCount();
        return count == 0 ? 0 : position % count;
    }
}
