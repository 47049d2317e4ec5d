/*
 * Adds a fixed right-hand gap after each RecyclerView item except the one at the last adapter
 * position, so a horizontal row gets spacing between items but none at its end.
 */
package com.ixlera.sdk.content.widgets.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ExceptLastSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public ExceptLastSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares with the adapter count; with 4 items, positions 0 to 2 get the gap and position
        // 3 does not.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.right = spacing;
        }
    }

}
