package com.ixlera.sdk.chat.listener;

/**
 * Chat load callbacks: onLoading comes before loading starts, then onLoad or onError.
 */
public interface OnChatListener {

    /**
     * Called upon successful chat load
     */
    void onLoad();

    /**
     * Called before chat start loading
     */
    void onLoading();

    /**
     * Called when the chat fails to load
     * @param error error object
     */
    void onError(Error error);
}
