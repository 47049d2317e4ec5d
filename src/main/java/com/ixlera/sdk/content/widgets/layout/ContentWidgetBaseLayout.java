/*
 * Holds the sizing state shared by content widgets: card size, spacing, background color, item
 * count and preferred width. Subclasses turn this state into a RecyclerView layout manager, an
 * item decoration and a scrollable size. Instance fields read the display density when an object
 * is built, so Ixlera.Builder.with must have run first.
 */
package com.ixlera.sdk.content.widgets.layout;

import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlera.sdk.R;
import com.ixlera.sdk.core.Ixlera;

public abstract class ContentWidgetBaseLayout {

    /**
     * Read when the class loads, so this class must not load before Ixlera.Builder.with has
     * stored the application; otherwise getApplicationContext throws a NullPointerException.
     */
    private static final int defaultBackgroundColor = ContextCompat.getColor(Ixlera.getApplicationContext(), R.color.ixleraWhite);

    protected float density = Ixlera.getApplicationContext().getResources().getDisplayMetrics().density;
    /**
     * The default card is 160 by 260 dp converted to pixels and truncated; at density 2.0 that is
     * 320 by 520.
     */
    private final ViewGroup.LayoutParams defaultCardViewSize = new ViewGroup.LayoutParams((int) (160 * density), (int) (260 * density));

    protected float preferredWidth;
    public int dataLength;

    public int cardViewHorizontalSpacing = 0;
    public int cardViewBackgroundColor = defaultBackgroundColor;
    public ViewGroup.LayoutParams cardViewSize = defaultCardViewSize;

    public abstract RecyclerView.ItemDecoration getItemDecorator(int preferredWidth);
    public abstract ViewGroup.LayoutParams getScrollableSize();
    public abstract RecyclerView.LayoutManager createWidget();


    public float getPreferredWidth() {
        return preferredWidth;
    }

    /**
     * Takes pixels as given and applies no density scaling, unlike the margin setters in the item
     * layout.
     */
    public void setCardViewSize(int width, int height) {
        this.cardViewSize = new ViewGroup.LayoutParams(width, height);
    }
    public void setPreferredWidth(float preferredWidth) {
        this.preferredWidth = preferredWidth;
    }
}
