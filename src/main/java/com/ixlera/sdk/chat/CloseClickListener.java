/*
 * Closes the chat screen by finishing the activity when the close image or text button is clicked.
 */
package com.ixlera.sdk.chat;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ChatActivity activity;

    CloseClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
