/*
 * Forwards presented and closed events to PushHandler's current walkthroughListener. The loaded
 * and loading-error callbacks are left empty here.
 */
package com.ixlera.sdk.injector;

import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.injector.callback.OnWalkthroughListener;

class WalkthroughListenerDelegate extends OnWalkthroughListener {

    final PushHandler injector;

    WalkthroughListenerDelegate(PushHandler injector) {
        this.injector = injector;
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void onLoadingError(ApiError e) {

    }

    @Override
    public void onPresented() {
        injector.walkthroughListener.onPresented();
    }

    @Override
    public void onClosed() {
        injector.walkthroughListener.onClosed();
    }

}
