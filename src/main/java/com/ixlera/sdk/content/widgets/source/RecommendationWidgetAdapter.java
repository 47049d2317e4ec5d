/*
 * Creates and binds product view holders for recommendation items, and attaches the appearance's
 * custom action button to every item. prepareItems binds the action so that each item gets an
 * ItemActionState. onBindViewHolder then fills the holder, sends the one-time seen event and picks
 * the button drawable from the item's selection.
 */
package com.ixlera.sdk.content.widgets.source;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlera.sdk.R;
import com.ixlera.sdk.content.widgets.adapter.ProductViewHolder;
import com.ixlera.sdk.content.widgets.layout.ContentWidgetBasicProductItemLayout;
import com.ixlera.sdk.content.widgets.model.ContentWidgetAppearance;
import com.ixlera.sdk.content.widgets.product.RecommendationItem;
import com.ixlera.sdk.content.widgets.product.WidgetItem;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.listeners.DataActionListener;

import java.util.List;

public class RecommendationWidgetAdapter extends BaseWidgetAdapter<RecommendationItem, ProductViewHolder> {

    private ContentWidgetAppearance appearance;
    final DataActionListener<RecommendationItem> clickListener;
    private Context context;

    public RecommendationWidgetAdapter(int viewType, Context context, ContentWidgetAppearance appearance, DataActionListener<RecommendationItem> listener) {
        super(viewType);

        this.appearance = appearance;
        this.clickListener = listener;
        this.context = context;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, final List<WidgetItem> items) {
        // Inflates with the application context, so the item view uses the application theme;
        // attachToRoot is false so the RecyclerView can add the view itself.
        final LayoutInflater inflater = LayoutInflater.from(Ixlera.getApplicationContext());
        View v = inflater.inflate(R.layout.item_recommendation_widget, parent, false);
        return new ProductViewHolder(v, appearance, this.clickListener);
    }

    @Override
    public void onBindViewHolder(RecommendationItem model, ProductViewHolder holder) {
        holder.bind(model);
        // Runs on every bind, but the item's seen flag prevents repeat events when a view is
        // rebound.
        model.markSeen();

        // Custom action button logic
        if (model.state != null) {
            // The drawable is read from the appearance's action button through the holder's
            // layout, and is chosen by the item's current selection.
            if (model.state.isSelected()) {
                holder.actionButton.setImageDrawable(holder.getItemLayout().itemActionButton.selectedStateDrawable);
            } else {
                holder.actionButton.setImageDrawable(holder.getItemLayout().itemActionButton.defaultStateDrawable);
            }

        }
    }

    @Override
    public void prepareItems(final List<WidgetItem> items) {
        // The cast requires the appearance's item layout to be a
        // ContentWidgetBasicProductItemLayout; any other type throws ClassCastException.
        ContentWidgetBasicProductItemLayout layout = (ContentWidgetBasicProductItemLayout) appearance.itemLayout;
        boolean customActionEnabled = layout.itemActionButton != null;

        // Without a configured action button, no item gets a state, and the null check in
        // onBindViewHolder then leaves the button image unchanged.
        if (customActionEnabled) {
            for (WidgetItem item : items) {
                item.bindAction(layout.itemActionButton);
            }
        }

    }
}
