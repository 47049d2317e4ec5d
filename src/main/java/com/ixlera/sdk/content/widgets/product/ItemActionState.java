/*
 * Tracks whether one widget item's action button is selected. The initial value comes from the
 * action's listener, and setting a selection is blocked when stateful behaviour is off.
 */
package com.ixlera.sdk.content.widgets.product;

import com.ixlera.sdk.content.widgets.action.ImageButtonCustomAction;
import com.ixlera.sdk.content.widgets.listener.OnActionItemStateListener;

public class ItemActionState {

    protected ImageButtonCustomAction action;
    protected boolean selected;
    private boolean stateEnabled;

    public ItemActionState(ImageButtonCustomAction action) {
        this.action = action;
    }

    /**
     * Maps the current selection to the event name sent when a like action is clicked.
     */
    protected String getActionName(boolean wishlist) {
        if (wishlist) {
            return "product.like";
        }
        return "product.dislike";
    }

    protected void updateState(WidgetItem item, boolean stateEnabled) {
        this.stateEnabled = stateEnabled;
        boolean selected = false;
        if (stateEnabled) {
            OnActionItemStateListener listener = this.action.listener;
            // With state enabled but no listener, the method returns before assigning selected, so
            // the previous value stays.
            if (listener == null) {
                return;
            }
            selected = listener.onStateCheck(item.getModel());
        }
        this.selected = selected;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected2) {
        // When state is disabled, any requested selection is forced to false.
        if (!this.stateEnabled) {
            selected2 = false;
        }
        this.selected = selected2;
    }
}
