/*
 * Picasso callback that starts the given intent from PushHandler's context once the image load
 * succeeds. On a failed load, nothing is started.
 */
package com.ixlera.sdk.injector;

import android.content.Intent;

import com.squareup.picasso.Callback;

class IntentLaunchCallback implements Callback {

    final Intent intent;
    final PushHandler injector;

    IntentLaunchCallback(PushHandler injector, Intent intent) {
        this.injector = injector;
        this.intent = intent;
    }

    @Override
    public void onSuccess() {
        injector.context.startActivity(intent);
    }

    @Override
    public void onError() {

    }
}
