package com.ixlera.sdk.content.widgets.listener;

import android.widget.ImageButton;

import com.ixlera.sdk.content.model.BaseModel;

/**
 * State of an item's action button: whether the item is selected (e.g. liked), and its clicks.
 */
public interface OnActionItemStateListener {

    boolean onStateCheck(BaseModel model);

    void onReceiveClickAction(BaseModel model, boolean selected, ImageButton button);
}
