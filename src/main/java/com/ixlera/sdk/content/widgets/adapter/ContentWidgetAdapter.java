/*
 * Bridges RecyclerView to the widget's BaseWidgetAdapter. prepareItems lets that adapter process
 * the list first and then keeps the same list. RecyclerView then asks for views, and creation and
 * binding are both delegated. setWidgetAdapter must be called before prepareItems and before the
 * first layout; otherwise both delegations dereference null.
 */
package com.ixlera.sdk.content.widgets.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlera.sdk.content.widgets.product.WidgetItem;
import com.ixlera.sdk.content.widgets.source.BaseWidgetAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of a content widget: holds the loaded items and hands creating and binding
 * their views to the widget's BaseWidgetAdapter.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class ContentWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseWidgetAdapter widgetAdapter;
    // Starts empty, so getItemCount is 0 until prepareItems runs.
    private List<WidgetItem> items = new ArrayList<>();
    private int viewType;

    public void setWidgetAdapter(BaseWidgetAdapter widgetAdapter) {
        this.widgetAdapter = widgetAdapter;
    }

    // The list is kept by reference, so later changes to the caller's list change what the adapter
    // shows.
    public void prepareItems(ArrayList<WidgetItem> items) {
        widgetAdapter.prepareItems(items);
        this.items = items;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so all rows share one view pool.
        return viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is ignored; the delegate receives the whole item list instead.
        return widgetAdapter.onCreateViewHolder(parent, items);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position indexes the list stored by prepareItems. For example, position 2 binds the
        // third prepared item.
        widgetAdapter.onBindViewHolder(items.get(position), holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
