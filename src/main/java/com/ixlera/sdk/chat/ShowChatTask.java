package com.ixlera.sdk.chat;

import android.view.View;

/**
 * Shows the container again and makes the web view the only visible one of the three views.
 */
class ShowChatTask implements Runnable {

    final ChatActivity activity;

    ShowChatTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webViewParentLayout.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.VISIBLE);
        activity.errorTextView.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.GONE);
    }
}
