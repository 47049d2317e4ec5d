/*
 * Exposes two methods to the chat page's JavaScript, one reporting a successful load and one
 * reporting a failure.
 */
package com.ixlera.sdk.chat;

import android.webkit.JavascriptInterface;

import com.ixlera.sdk.chat.listener.OnChatListener;

public class ChatJsInterface {

    ChatActivity activity;
    OnChatListener chatListener;

    ChatJsInterface(ChatActivity activity, OnChatListener chatListener) {
        this.activity = activity;
        this.chatListener = chatListener;
    }

    @JavascriptInterface
    public void chatLoaded() {
        // The page calls this on the bridge's thread; showChat posts its view changes to the UI
        // thread, while onLoad runs here.
        activity.showChat();
        if (chatListener != null) {
            chatListener.onLoad();
        }
    }

    @JavascriptInterface
    public void chatNotLoaded() {
        // showErrorInformation sets the error text, which only the UI thread may do.
        activity.runOnUiThread(activity::showErrorInformation);
    }
}
