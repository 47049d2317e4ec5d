/*
 * Lays out cards in a vertical grid. ColumnCalculator derives the column count from card width,
 * preferred width and horizontal spacing, and that count feeds a GridLayoutManager, a
 * GridSpacingDecoration and the scrollable size. getItemDecorator stores the count in itemsPerRow,
 * which getScrollableSize reads, so it must run first or the size assumes one column.
 */
package com.ixlera.sdk.content.widgets.layout;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlera.sdk.content.widgets.decoration.GridSpacingDecoration;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.ColumnCalculator;

public class ContentWidgetGridLayout extends ContentWidgetBaseLayout {

    public int itemsPerRow = 1;
    public int cardViewVerticalSpacing = 0;
    public boolean includeEdgeSpacing = false;

    public ContentWidgetGridLayout(float preferredWidth) {
        super();
        this.preferredWidth = preferredWidth;
    }

    /**
     * Ceiling division for non-negative inputs: 7 items over 3 columns gives 2 + 1 = 3 rows. A
     * zero denominator throws ArithmeticException.
     */
    private int divideRoundUp(int numerator, int denominator) {
        if (numerator % denominator != 0) {
            return numerator / denominator + 1;
        } else {
            return numerator / denominator;
        }
    }
    /**
     * Clamps card sizes and spacings to non-negative values.
     */
    private void clampNonNegative() {
        cardViewSize.height = Math.max(0, cardViewSize.height);
        cardViewSize.width = Math.max(0, cardViewSize.width);
        cardViewVerticalSpacing = Math.max(0, cardViewVerticalSpacing);
        cardViewHorizontalSpacing = Math.max(0, cardViewHorizontalSpacing);
    }

    @Override
    public RecyclerView.LayoutManager createWidget() {
        clampNonNegative();

        // The span count uses the preferredWidth field, while getItemDecorator uses its int
        // parameter; the two counts agree only if the same width is passed.
        int spanCount = ColumnCalculator.calculateColumns(
                cardViewSize.width,
                preferredWidth,
                cardViewHorizontalSpacing);

        return new GridLayoutManager(Ixlera.getApplicationContext(), spanCount);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecorator(int preferredWidth) {

        itemsPerRow = ColumnCalculator.calculateColumns(
                cardViewSize.width,
                preferredWidth,
                cardViewHorizontalSpacing);

        return new GridSpacingDecoration(itemsPerRow, cardViewHorizontalSpacing, cardViewVerticalSpacing, includeEdgeSpacing);
    }

    @Override
    public ViewGroup.LayoutParams getScrollableSize() {

        // Multiplies rows by card height and adds one vertical gap between each pair of rows: 7
        // items, 3 per row, height 200 and spacing 10 give 3*200 + 10*2 = 620. The max keeps zero
        // items from producing a negative gap.
        int scrollableHeight = divideRoundUp(dataLength, itemsPerRow) * cardViewSize.height + cardViewVerticalSpacing * Math.max(0, (divideRoundUp(dataLength, itemsPerRow)) - 1);
        // Multiplies columns by card width and adds the gaps between them: 3 columns of 150 with
        // spacing 10 give 470.
        int scrollableWidth = cardViewSize.width * itemsPerRow + cardViewHorizontalSpacing * (itemsPerRow - 1);

        return new ViewGroup.LayoutParams(scrollableWidth, scrollableHeight);
    }

}
