/*
 * A row of IndicatorDot views with one active dot that follows the selected page of a ViewPager.
 * The constructor reads colours and size from attributes, with defaults. init creates one dot per
 * real page, activates the first one, and then moves the active state on each page selection.
 */
package com.ixlera.sdk.injector.ui.walkthrough.indicators;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixlera.sdk.R;
import com.ixlera.sdk.injector.ui.walkthrough.pager.InfinitePagerAdapter;

import java.util.ArrayList;

public class IndicatorsLayout extends LinearLayout {

    private ArrayList<IndicatorDot> dots;
    private IndicatorDot activeDot;
    private final int dotSize;
    private int activeColor;
    private int inactiveColor;

    public IndicatorsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Any attribute left out falls back to the white, translucent or small-space resources
        // given below.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IxleraIndicatorDot, 0, 0);

        try {
            activeColor = array.getColor(R.styleable.IxleraIndicatorDot_active_color, ContextCompat.getColor(context, R.color.ixleraWhite));
            inactiveColor = array.getColor(R.styleable.IxleraIndicatorDot_inactive_color, ContextCompat.getColor(context, R.color.ixleraTranslucent));
            dotSize = (int) array.getDimension(R.styleable.IxleraIndicatorDot_size, getResources().getDimension(R.dimen.ixlera_space_small));
        } finally {
            // Recycling in finally releases the TypedArray even if a read fails.
            array.recycle();
        }
    }


    private void deactivateCurrentDot() {
        if (activeDot != null) {
            activeDot.activateDot(false);
        }
    }

    /**
     * Needs createDots to have run already, and index must be below the dot count or get fails.
     */
    public void activateIndicator(int index) {
        deactivateCurrentDot();
        dots.get(index).activateDot(true);
        activeDot = dots.get(index);
    }

    public void createDots(int countOfDots) {
        dots = new ArrayList<>();
        for (int i = 0; i < countOfDots; i++) {
            IndicatorDot indicatorDot = IndicatorDot.create(getContext(), activeColor, inactiveColor, dotSize);
            this.addView(indicatorDot);
            dots.add(indicatorDot);
        }
    }

    public void init(ViewPager pager) {
        // A looping adapter holds two dummy pages, so 5 adapter pages with looping give 3 dots;
        // without looping every page gets a dot.
        int lastPagePosition = pager.getAdapter() instanceof InfinitePagerAdapter
                && ((InfinitePagerAdapter) pager.getAdapter()).isLoopEnabled()
                ? pager.getAdapter().getCount() - 2
                : pager.getAdapter().getCount();

        createDots(lastPagePosition);

        // Assumes at least one dot; an empty adapter makes get fail here.
        activateIndicator(0);//first element activate

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // An InfiniteLoopViewPager passes positions with the dummies already removed, so
                // position maps straight to a dot.
                activateIndicator(position);
            }
        });
    }
}
