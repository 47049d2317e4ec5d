/*
 * Callback contract for walkthrough load, display, close and load-failure events.
 */
package com.ixlera.sdk.injector.callback;

import com.ixlera.sdk.error.ApiError;

interface IWalkthroughListener {

    void onLoaded();

    void onPresented();

    void onClosed();

    void onLoadingError(ApiError error);
}
