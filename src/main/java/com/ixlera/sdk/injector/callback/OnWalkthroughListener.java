/*
 * Adapter with empty defaults for every walkthrough callback, so a subclass overrides only the
 * events it needs.
 */
package com.ixlera.sdk.injector.callback;

import com.ixlera.sdk.error.ApiError;

public abstract class OnWalkthroughListener implements IWalkthroughListener {

    /**
     * Shared instance that ignores every event.
     */
    public static OnWalkthroughListener NULL = new OnWalkthroughListener() {};

    @Override
    public void onLoaded() {
    }

    @Override
    public void onPresented() {
    }

    @Override
    public void onClosed() {

    }

    @Override
    public void onLoadingError(ApiError error) {

    }
}
