/*
 * Rebuilds the RecyclerView's layout manager and item decoration whenever the root view's width
 * changes, then reports the new scrollable size to the widget's listener.
 */
package com.ixlera.sdk.content.widgets;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

class ContentWidgetLayoutListener implements View.OnLayoutChangeListener {

    final ContentWidget widget;

    ContentWidgetLayoutListener(ContentWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Only width counts: a first layout that goes from 0 to 1080 pixels wide triggers a
        // rebuild, while a height-only change does not. Nothing happens until a successful load
        // has set recyclerView.
        if (view.getWidth() != oldRight - oldLeft) {
            if (widget.recyclerView != null) {

                if (widget.itemDecoration != null) {
                    // Removing the previous decoration first keeps decorations from piling up
                    // across resizes.
                    widget.recyclerView.removeItemDecoration(widget.itemDecoration);
                }

                widget.appearance.layout.setPreferredWidth(view.getWidth());

                RecyclerView.LayoutManager layoutManager = widget.appearance.layout.createWidget();
                widget.recyclerView.setLayoutManager(layoutManager);

                widget.itemDecoration = widget.appearance.layout.getItemDecorator(view.getWidth());
                widget.recyclerView.addItemDecoration(widget.itemDecoration);

                widget.adapter.notifyDataSetChanged();
                final ViewGroup.LayoutParams newParams = widget.appearance.layout.getScrollableSize();
                widget.dispatchSizeChange(newParams);
            }
        }
    }
}
