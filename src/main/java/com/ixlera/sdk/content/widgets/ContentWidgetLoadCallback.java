/*
 * Receives load results for a ContentWidget. Errors go straight to the listener. Success wires the
 * RecyclerView to the adapter, fills it and reports completion.
 */
package com.ixlera.sdk.content.widgets;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlera.sdk.R;
import com.ixlera.sdk.content.widgets.loader.WidgetLoaderCallback;
import com.ixlera.sdk.content.widgets.product.WidgetItem;
import com.ixlera.sdk.error.ApiError;

import java.util.ArrayList;

class ContentWidgetLoadCallback implements WidgetLoaderCallback {

    final ContentWidget widget;
    final RecyclerView.LayoutManager manager;

    ContentWidgetLoadCallback(ContentWidget widget, RecyclerView.LayoutManager manager) {
        this.widget = widget;
        this.manager = manager;
    }

    @Override
    public void onError(ApiError apiError) {
        if (widget.listener != null) {
            widget.listener.onLoadingError(widget, apiError);
        }
    }

    @Override
    public void onSuccess(ArrayList<WidgetItem> items) {

        widget.recyclerView = widget.rootView.findViewById(R.id.horizontal_slider);
        // Keeps any manager already on the RecyclerView, such as one the layout listener installed
        // for the current width, so a reload doesn't bring back the initial one.
        if (widget.recyclerView.getLayoutManager() == null)
            widget.recyclerView.setLayoutManager(manager);
        widget.recyclerView.setAdapter(widget.adapter);
        widget.adapter.prepareItems(items);
        // The view type for the whole list is taken from the first item; an empty list has none.
        if (!items.isEmpty())
            widget.adapter.setViewType(items.get(0).getViewType());
        widget.adapter.notifyDataSetChanged();
        if (widget.listener != null) {
            // dataLength is updated before the listener callbacks run, and only when a listener is
            // attached.
            widget.appearance.layout.dataLength = items.size();
            widget.listener.onLoading(widget, false);
            widget.listener.onLoad(widget);
        }
    }
}
