/*
 * Base loader that holds the widget options and the result callback; load() does nothing here, and
 * createLoader() builds a RecommendationLoader from the same options to do the actual fetch.
 */
package com.ixlera.sdk.content.widgets.loader;

import com.ixlera.sdk.content.widgets.model.ContentWidgetOptions;

public class WidgetLoader {
    protected WidgetLoaderCallback callback;
    protected ContentWidgetOptions options;

    public WidgetLoader(ContentWidgetOptions options) {
        this.options = options;
    }

    public void load() {
    }

    public void setCallback(WidgetLoaderCallback loadedListener) {
        this.callback = loadedListener;
    }

    /**
     * The returned loader starts with no callback, so setCallback must be called on it before load
     * for results to be delivered.
     */
    public WidgetLoader createLoader() {
        return new RecommendationLoader(this.options);
    }
}
