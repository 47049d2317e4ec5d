/*
 * Switches the chat screen to its error state: error text visible, web view and progress bar
 * hidden, posted through runOnUiThread.
 */
package com.ixlera.sdk.chat;

import android.view.View;

class ShowErrorTask implements Runnable {

    final ChatActivity activity;

    ShowErrorTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.errorTextView.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
