/*
 * Success listener for account deletion: it ends the session with SYSTEM_SIGN_OUT, replaces the
 * UUID with a new time-based one, then runs notifyClientReady.
 */
package com.ixlera.sdk.client;

import com.ixlera.sdk.core.net.SuccessListener;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;

class SystemSignOutCallback implements SuccessListener {
    final ClientImpl owner;

    SystemSignOutCallback(ClientImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        owner.endSession(ClientSessionEndReason.SYSTEM_SIGN_OUT);
        owner.clearSession();
        owner.notifyClientReady();
    }
}
