/*
 * A ViewPager that keeps its own list of page listeners, so callers see only what
 * InfiniteLoopPageListener forwards, with the dummy pages removed. Only addLoopingListener
 * registers a listener with the base ViewPager. setAdapter reads loopEnabled, so setIsLoopEnabled
 * has to be called first.
 */
package com.ixlera.sdk.injector.ui.walkthrough;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlera.sdk.injector.ui.walkthrough.pager.InfinitePagerAdapter;

import java.util.ArrayList;

public class InfiniteLoopViewPager extends ViewPager {

    /**
     * Listeners added through the overridden addOnPageChangeListener; they get events only through
     * the dispatch methods below.
     */
    private ArrayList<OnPageChangeListener> pageListeners = new ArrayList<>();
    boolean loopEnabled;

    public InfiniteLoopViewPager(Context context) {
        super(context);
    }

    public InfiniteLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void dispatchScrollStateChanged(int state) {
        for (OnPageChangeListener listener : this.pageListeners) {
            listener.onPageScrollStateChanged(state);
        }
    }

    final void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (OnPageChangeListener listener : this.pageListeners) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    final void dispatchPageSelected(int position) {
        for (OnPageChangeListener listener : this.pageListeners) {
            listener.onPageSelected(position);
        }
    }

    public void addLoopingListener(InfinitePagerAdapter adapter) {
        // This goes to the base class on purpose, so that the remapping listener gets the raw
        // ViewPager events.
        super.addOnPageChangeListener(new InfiniteLoopPageListener(this, adapter));
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // Because this is overridden, every outside listener, IndicatorsLayout's included, gets
        // remapped positions.
        this.pageListeners.add(listener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            addLoopingListener((InfinitePagerAdapter) adapter);
        }
        // With looping on, item 1 is the first real page, and selecting it goes through the
        // looping listener as position 0; without looping, position 0 is dispatched directly so
        // that listeners still see the first page as selected.
        if (loopEnabled) {
            setCurrentItem(1);
        } else {
            dispatchPageSelected(0);
        }
    }

    public void setIsLoopEnabled(boolean isLoopEnabled){
        loopEnabled = isLoopEnabled;
    }
}
