package com.ixlera.sdk.chat;

import android.view.View;

/**
 * Hides the whole container. ShowChatTask shows it again.
 */
class HideChatTask implements Runnable {

    final ChatActivity activity;

    HideChatTask(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webViewParentLayout.setVisibility(View.GONE);
    }
}
