package com.ixlera.sdk.content.widgets.layout;

/**
 * Base of the item layouts: the card of each item.
 */
public abstract class ContentWidgetBaseItemLayout {

    public float cardViewElevation;
    public float cardViewCornerRadius;
}
