/*
 * Host callbacks for close, deep link and URL actions, plus a logging no-op default.
 */
package com.ixlera.sdk.injector.ui;

public interface InjectorActions {

    void onClose();

    void onDeepLink(String deepLink);

    void onOpenUrl(String url);

    InjectorActions NO_OP = new NoOpInjectorActions();
}
