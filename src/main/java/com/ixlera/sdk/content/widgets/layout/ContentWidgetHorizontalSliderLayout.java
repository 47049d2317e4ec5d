/*
 * Lays out cards in a single horizontal row, using a LinearLayoutManager and an
 * ExceptLastSpacingDecoration. The scrollable area is one card high and as wide as the card width
 * times dataLength.
 */
package com.ixlera.sdk.content.widgets.layout;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlera.sdk.content.widgets.decoration.ExceptLastSpacingDecoration;
import com.ixlera.sdk.core.Ixlera;

public class ContentWidgetHorizontalSliderLayout extends ContentWidgetBaseLayout {

    /**
     * Clamps card sizes and spacing to non-negative values.
     */
    private void clampNonNegative() {
        cardViewSize.height = Math.max(0, cardViewSize.height);
        cardViewSize.width = Math.max(0, cardViewSize.width);
        cardViewHorizontalSpacing = Math.max(0, cardViewHorizontalSpacing);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecorator(int preferredWidth) {
        cardViewHorizontalSpacing = Math.max(0, cardViewHorizontalSpacing);
        // Here spacing is treated as dp and scaled by density, unlike the grid layout, which
        // passes it unscaled.
        return new ExceptLastSpacingDecoration((int) (cardViewHorizontalSpacing * density));
    }

    @Override
    public ViewGroup.LayoutParams getScrollableSize() {
        // Spacing is not added, so 5 cards of width 300 give 1500 whatever
        // cardViewHorizontalSpacing is.
        return new ViewGroup.LayoutParams(cardViewSize.width * dataLength, cardViewSize.height);
    }

    @Override
    public RecyclerView.LayoutManager createWidget() {
        clampNonNegative();
        return new LinearLayoutManager(Ixlera.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
    }
}
