package com.ixlera.sdk.injector.callback;

/**
 * Where a link opened through OnInjectorListener comes from.
 */
public enum InjectorSource {
    BANNER,
    WALKTHROUGH,
    PUSH
}
