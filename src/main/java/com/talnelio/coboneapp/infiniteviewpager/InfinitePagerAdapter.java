package com.talnelio.coboneapp.infiniteviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps a PagerAdapter and repeats its pages many times over, so an InfiniteViewPager that starts
 * in the middle can be swiped round in both directions. Position p shows page p modulo the real
 * page count.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    /**
     * How many times the real pages are repeated; the pager starts in the middle repetition.
     */
    private static final int LOOPS = 100;

    private final PagerAdapter adapter;
    private boolean oneItemMode = false;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * A wrapped adapter with a single page then shows that page once instead of repeating it.
     */
    public void setOneItemMode() {
        oneItemMode = true;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    boolean isLooping() {
        return getRealCount() > 1 || (getRealCount() == 1 && !oneItemMode);
    }

    @Override
    public int getCount() {
        return isLooping() ? getRealCount() * LOOPS : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(position % getRealCount());
    }
}
