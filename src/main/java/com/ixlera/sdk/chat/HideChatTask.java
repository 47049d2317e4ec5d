package com.ixlera.sdk.chat;

import android.view.View;

/**
 * Hides the whole container. ShowChatTask does not restore it.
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
