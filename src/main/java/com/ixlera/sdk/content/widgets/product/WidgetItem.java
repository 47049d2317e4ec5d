/*
 * Base class for items shown in a content widget: each item supplies its model, a view type and
 * click tracking. Subclasses that support an action button override bindAction to fill state,
 * which otherwise stays null.
 */
package com.ixlera.sdk.content.widgets.product;

import com.ixlera.sdk.content.model.BaseModel;
import com.ixlera.sdk.content.widgets.action.ImageButtonCustomAction;

/**
 * base class for all widget items.
 */
public abstract class WidgetItem {

    public ItemActionState state;

    public void bindAction(ImageButtonCustomAction action)  {
        // empty
    }

    public abstract BaseModel getModel();

    public abstract int getViewType();

    public abstract void trackClick();
}
