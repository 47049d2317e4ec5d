/*
 * Holds an image button action's two state drawables, an optional state listener and four margins
 * that are converted from dp to pixels by the screen density. An item treats the action as
 * selectable only when both drawables are set.
 */
package com.ixlera.sdk.content.widgets.action;

import android.graphics.drawable.Drawable;

import com.ixlera.sdk.content.widgets.listener.OnActionItemStateListener;
import com.ixlera.sdk.core.Ixlera;

public class ImageButtonCustomAction extends BaseCustomAction {

    public Drawable defaultStateDrawable;
    /**
     * Read once per instance from the application context, so that context must already be
     * available when the action is constructed.
     */
    private float density = Ixlera.getApplicationContext().getResources().getDisplayMetrics().density;
    public OnActionItemStateListener listener;
    public int marginBottom = 0;
    public int marginLeft = 0;
    public int marginRight = 0;
    public int marginTop = 0;
    public Drawable selectedStateDrawable;

    /**
     * Each margin is multiplied by the density and truncated toward zero; for example, l = 8 at
     * density 2.75 gives 22 pixels.
     */
    public void setImageButtonCustomActionMargins(int l, int r, int t, int b) {
        this.marginLeft = (int) (((float) l) * this.density);
        this.marginRight = (int) (((float) r) * this.density);
        this.marginTop = (int) (((float) t) * this.density);
        this.marginBottom = (int) (((float) b) * this.density);
    }

    /**
     * Returns true only when both the default and the selected drawable are non-null; if either is
     * missing, the result is false.
     */
    public boolean isSelectable() {
        if (this.selectedStateDrawable == null && this.defaultStateDrawable != null) {
            return false;
        }
        if (this.selectedStateDrawable == null || this.defaultStateDrawable == null) {
            return false;
        }
        return true;
    }

    public void setOnItemActionListener(OnActionItemStateListener listener) {
        this.listener = listener;
    }

    /**
     * The default drawable comes first and the selected one second, which is the reverse of the
     * order of the assignments below.
     */
    public void setStateDrawables(Drawable defaultStateDrawable2, Drawable selectedStateDrawable2) {
        this.selectedStateDrawable = selectedStateDrawable2;
        this.defaultStateDrawable = defaultStateDrawable2;
    }
}
