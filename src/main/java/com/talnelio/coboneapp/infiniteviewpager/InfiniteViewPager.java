package com.talnelio.coboneapp.infiniteviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager for an InfinitePagerAdapter: setCurrentItem with a real page index (0 to the real
 * count - 1) goes to that page in the middle repetition, so the pages can be swiped round both
 * ways. With any other adapter it is a plain ViewPager.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(toMiddle(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(toMiddle(item), smoothScroll);
    }

    private int toMiddle(int item) {
        if (getAdapter() instanceof InfinitePagerAdapter) {
            InfinitePagerAdapter adapter = (InfinitePagerAdapter) getAdapter();
            int real = adapter.getRealCount();
            // Positions outside the first repetition are already pager positions.
            if (adapter.isLooping() && item >= 0 && item < real) {
                int middle = adapter.getCount() / 2;
                return middle - middle % real + item;
            }
        }
        return item;
    }
}
