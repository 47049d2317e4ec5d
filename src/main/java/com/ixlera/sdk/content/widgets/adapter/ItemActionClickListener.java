/*
 * Toggles the item's selection when the action button is tapped and forwards the tap to the
 * product.
 */
package com.ixlera.sdk.content.widgets.adapter;

import android.view.View;

class ItemActionClickListener implements View.OnClickListener {

    final ProductViewHolder holder;

    ItemActionClickListener(ProductViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View imageView) {
        //retrieve current state
        final boolean currentState = holder.product.state.isSelected();
        //set current image
        holder.actionButton.setImageDrawable(holder.resolveActionDrawable(currentState));
        //set new state
        holder.product.state.setSelected(!currentState);

        holder.product.onClick(holder.actionButton);
    }
}
