package com.ixlera.sdk.event.model.autotracking;

import android.view.View;

/**
 * TrackedView simple object class for storing information about attached listeners to buttons and views
 */
public class TrackedView {

    /**
     * Boxed; passing null to the constructor or setAttached makes the trackers' == false checks
     * throw on unboxing.
     */
    private Boolean attached = false;
    private View view;

    public TrackedView(Boolean attached, View view) {
        this.attached = attached;
        this.view = view;
    }

    public Boolean isAttached() {
        return attached;
    }

    public void setAttached(Boolean attached) {
        this.attached = attached;
    }

    public View getView() {
        return view;
    }
}
