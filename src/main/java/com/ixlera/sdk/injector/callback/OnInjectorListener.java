package com.ixlera.sdk.injector.callback;

/**
 * Lets the app open the links of banners, walkthroughs and push buttons itself.
 */
public interface OnInjectorListener {

    /**
     * @return true if the link was handled; a banner then closes
     */
    boolean onOpenUrl(InjectorSource source, String url);

    /**
     * @return true if the link was handled; a banner then closes
     */
    boolean onDeepLink(InjectorSource source, String deepLink);
}
