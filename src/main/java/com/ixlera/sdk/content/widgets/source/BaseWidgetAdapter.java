/*
 * Defines how one view type of widget items is prepared, turned into view holders and bound, where
 * M is the item class and VH the holder class for that type. Each adapter is identified by the
 * view type given at construction, and prepareItems receives the whole item list.
 */
package com.ixlera.sdk.content.widgets.source;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlera.sdk.content.widgets.product.WidgetItem;

import java.util.List;

public abstract class BaseWidgetAdapter<M extends WidgetItem, VH extends RecyclerView.ViewHolder> {
    private final int viewType;

    public BaseWidgetAdapter(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, final List<WidgetItem> items);

    public abstract void onBindViewHolder(M model, VH holder);

    public abstract void prepareItems(final List<WidgetItem> items);
}
