/*
 * Success listener for account registration: it calls the store's flushPending, then runs
 * notifyClientReady to request push registration and fetch banners.
 */
package com.ixlera.sdk.client;

import com.ixlera.sdk.core.net.SuccessListener;

class SessionClearCallback implements SuccessListener {
    final ClientImpl owner;

    SessionClearCallback(ClientImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.store.flushPending();
        owner.notifyClientReady();
    }
}
