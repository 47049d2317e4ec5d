package com.ixlera.sdk.core.listeners;

/**
 * Callback without data, e.g. for a call that completed.
 */
public interface ActionListener {

    void onAction();
}
