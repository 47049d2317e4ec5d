package com.ixlera.sdk.chat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.ixlera.sdk.R;
import com.ixlera.sdk.chat.listener.OnChatListener;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.ImageEncoder;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Class for handling Ixlera Chat communication.
 * This class collects Chat Tracker information as well as a strings and background-colors used in whole communication.
 */
public class Chat implements Serializable {

    /**
     * Shared by all Chat instances and holds the activity that last called updateChatActivity.
     * hide and show do nothing while no created activity is held.
     */
    private static WeakReference<ChatActivity> activeActivity;
    /**
     * Static, so the copy deserialized in ChatActivity sees the same listener, since static fields
     * are not serialized.
     */
    private static OnChatListener chatListener;
    protected byte[] closeButtonImage;
    public Integer toolbarBackgroundColor = R.color.ixleraBlack;
    public Integer toolbarTitleColor = R.color.ixleraWhite;
    /**
     * Resolved at construction, so Ixlera must already provide an application context.
     */
    public String toolbarTitle = Ixlera.getApplicationContext().getString(R.string.toolbarTitle);
    public Integer closeButtonAlignment = RelativeLayout.ALIGN_PARENT_LEFT;
    public String closeButtonText = Ixlera.getApplicationContext().getString(R.string.closeButtonText);
    public String errorText = "An unknown error occurred with backend communication. Try in a moment.";
    public Integer errorTextColor = R.color.ixleraRed;
    public String trackerKey;

    public Chat(String trackerKey) {
        this.trackerKey = trackerKey;
    }

    /**
     * Hides the Chat {@link ChatActivity} screen.
     */
    public void hide() {
        ChatActivity activity = activeActivity != null ? activeActivity.get() : null;
        if (activity != null) {
            activity.hideChat();
        }
    }

    /**
     * Loads the Chat activity.
     */
    public void load() {
        Intent intent = ChatActivity.createNewTaskIntent(Ixlera.getApplicationContext());
        // The activity receives a serialized copy. Field changes made here after load do not reach
        // the open screen.
        intent.putExtra("Chat", this);
        Ixlera.getApplicationContext().startActivity(intent);
    }

    /**
     * Registers a callback to be invoked on chat events.
     * @param chatListener The callback notified when a {@link ChatActivity} action occurs.
     */
    public void setChatListener(OnChatListener chatListener) {
        Chat.chatListener = chatListener;
        if (activeActivity != null && activeActivity.get() != null) {
            activeActivity.get().setChatListener(chatListener);
        }
    }

    /**
     * Sets Close Button's image. The drawable is stored as encoded image bytes.
     * @param closeButtonImage drawable which will be used for close button
     */
    public void setCloseButtonImage(Drawable closeButtonImage) {
        // A null drawable keeps any previously stored image.
        if (closeButtonImage != null) {
            this.closeButtonImage = ImageEncoder.toByteArray(ImageEncoder.toBitmap(closeButtonImage));
        }
    }

    /**
     * Shows the Chat screen.
     */
    public void show() {
        ChatActivity activity = activeActivity != null ? activeActivity.get() : null;
        if (activity != null) {
            activity.showChat();
        }
    }

    /**
     * The method that passes actual chat activity to object's reference
     * @param activity {@link ChatActivity} from which the object forwards a call.
     */
    public void updateChatActivity(ChatActivity activity) {
        // Replaces the previous activity and pushes the stored listener to the new one.
        activeActivity = new WeakReference<>(activity);
        activeActivity.get().setChatListener(chatListener);
    }
}
