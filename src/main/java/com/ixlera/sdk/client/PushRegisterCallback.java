/*
 * Success listener for sign-in and Facebook or OAuth authentication: it clears the session store,
 * then runs notifyClientReady.
 */
package com.ixlera.sdk.client;

import com.ixlera.sdk.core.net.SuccessListener;

class PushRegisterCallback implements SuccessListener {
    final ClientImpl owner;

    PushRegisterCallback(ClientImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.store.clearSession();
        owner.notifyClientReady();
    }
}
