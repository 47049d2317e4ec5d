package com.ixlera.sdk.content.widgets.model;

import com.ixlera.sdk.content.widgets.layout.ContentWidgetBaseItemLayout;
import com.ixlera.sdk.content.widgets.layout.ContentWidgetBaseLayout;

/**
 * How a content widget looks: the layout of the list (slider or grid) and of each item.
 */
public class ContentWidgetAppearance {

    public ContentWidgetBaseLayout layout;
    public ContentWidgetBaseItemLayout itemLayout;
}
