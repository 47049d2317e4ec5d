package com.ixlera.sdk.content.widgets.listener;

import android.view.ViewGroup;

import com.ixlera.sdk.content.model.BaseModel;
import com.ixlera.sdk.content.widgets.ContentWidget;
import com.ixlera.sdk.error.ApiError;

/**
 * Callbacks of a content widget: loading, loaded items, errors, item clicks and size changes.
 */
public interface OnContentWidgetListener {

    void onLoading(ContentWidget widget, boolean isLoading);

    void onLoad(ContentWidget widget);

    void onLoadingError(ContentWidget widget, ApiError error);

    void onClickActionReceive(ContentWidget widget, BaseModel model);

    void onSizeChange(ContentWidget widget, ViewGroup.LayoutParams size);
}
