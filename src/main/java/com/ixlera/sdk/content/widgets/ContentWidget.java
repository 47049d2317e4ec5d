/*
 * Builds a recommendation widget and owns the state that its two helper classes share.
 * Construction inflates the root view, creates a layout manager and an adapter, and starts a load.
 * It registers ContentWidgetLoadCallback, which attaches the RecyclerView when data arrives, and
 * ContentWidgetLayoutListener, which rebuilds the layout when the width changes. The
 * package-private fields are that shared state, read and replaced by both helpers. Item clicks are
 * tracked first and then passed to the optional listener.
 */
package com.ixlera.sdk.content.widgets;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixlera.sdk.R;
import com.ixlera.sdk.content.widgets.adapter.ContentWidgetAdapter;
import com.ixlera.sdk.content.widgets.loader.WidgetLoader;
import com.ixlera.sdk.content.widgets.listener.OnContentWidgetListener;
import com.ixlera.sdk.content.widgets.model.ContentWidgetAppearance;
import com.ixlera.sdk.content.widgets.model.ContentWidgetOptions;
import com.ixlera.sdk.content.widgets.product.WidgetItem;
import com.ixlera.sdk.content.widgets.source.RecommendationWidgetAdapter;
import com.ixlera.sdk.core.Ixlera;

public class ContentWidget {

    OnContentWidgetListener listener;
    ConstraintLayout rootView;
    /**
     * Written by the helper classes: recyclerView stays null until the first successful load, and
     * itemDecoration stays null until the first width change after that.
     */
    RecyclerView recyclerView;
    ContentWidgetAdapter adapter;
    RecyclerView.ItemDecoration itemDecoration;

    private ContentWidgetOptions options;
    ContentWidgetAppearance appearance;
    private WidgetLoader loader;

    /**
     * Creates Content Widget.
     *
     * @param options    properties of widget data to be displayed
     * @param appearance widget view options property
     */
    public ContentWidget(ContentWidgetOptions options, ContentWidgetAppearance appearance) {
        this.options = options;
        this.appearance = appearance;
        initialize();
    }

    private void initialize() {
        // The item images are Fresco views; nothing else in the SDK or the app starts Fresco.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(Ixlera.getApplicationContext(), null, null, false);
        }
        rootView = (ConstraintLayout) LayoutInflater.from(Ixlera.getApplicationContext()).inflate(R.layout.ixlera_horizontal_widget, null, false);
        // Built from the initial appearance; the load callback installs it only if the
        // RecyclerView has no layout manager yet.
        final RecyclerView.LayoutManager manager = appearance.layout.createWidget();

        this.adapter = new ContentWidgetAdapter();

        this.adapter.setWidgetAdapter(new RecommendationWidgetAdapter(0, Ixlera.getApplicationContext(), appearance, this::handleItemClick));

        this.loader = new WidgetLoader(this.options);
        // The loader returned by createLoader replaces the one built from options, and that
        // replacement is the one loaded now and refreshed later.
        this.loader = this.loader.createLoader();
        this.loader.load();

        if (this.listener != null) {
            this.listener.onLoading(this, true);
        }

        this.loader.setCallback(new ContentWidgetLoadCallback(this, manager));

        rootView.addOnLayoutChangeListener(new ContentWidgetLayoutListener(this));
    }

    void dispatchSizeChange(ViewGroup.LayoutParams params) {
        if (this.listener != null) {
            this.listener.onSizeChange(this, params);
        }
    }

    /**
     * Records the click on the item before handing its model to the listener, so tracking happens
     * even when no listener is set.
     */
    private void handleItemClick(WidgetItem item) {
        item.trackClick();

        if (this.listener != null) {
            this.listener.onClickActionReceive(this, item.getModel());
        }
    }

    /**
     * Returns widget view.
     *
     * @return root view
     */
    public View getView() {
        return rootView;
    }

    /**
     * Refreshes widget.
     */
    public void load() {
        if (loader != null) {
            loader.load();
        }
    }

    /**
     * Adds listener.
     *
     * @param l listener
     */
    public void setOnContentWidgetListener(OnContentWidgetListener l) {
        this.listener = l;
    }

}
