/*
 * Fallback InjectorActions used while a fragment has no attached host. Each callback only logs
 * that the context is missing and otherwise ignores the request.
 */
package com.ixlera.sdk.injector.ui;

import com.ixlera.sdk.core.utils.Logger2;

final class NoOpInjectorActions implements InjectorActions {

    @Override
    public void onClose() {
        Logger2.log(this, "Context is missing!");
    }

    @Override
    public void onDeepLink(String deepLink) {
        Logger2.log(this, "Context is missing!");
    }

    @Override
    public void onOpenUrl(String url) {
        Logger2.log(this, "Context is missing!");
    }
}
