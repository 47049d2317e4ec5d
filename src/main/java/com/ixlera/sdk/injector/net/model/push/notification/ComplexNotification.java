/*
 * Gson fills the raw strings, and the has-methods tell a caller which parts were sent before it
 * reads them.
 */
package com.ixlera.sdk.injector.net.model.push.notification;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.push.model.notification.Priority;

/**
 * The "notification" object of a simple push. icon is the URL of a big picture; sound is
 * "default" or the name of a raw resource.
 */
public class ComplexNotification {

    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    @SerializedName("icon")
    private String icon;
    @SerializedName("priority")
    private String priority;
    @SerializedName("sound")
    private String sound;
    @SerializedName("action")
    private Action action;

    /**
     * Only null counts as missing here, so an empty title or body still counts as present, unlike
     * icon and sound, which also reject the empty string.
     */
    public boolean hasTitle() {
        return title != null;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasBody() {
        return body != null;
    }

    public String getBody() {
        return body;
    }

    public boolean hasIcon() {
        return icon != null && !icon.isEmpty();
    }

    public String getIcon() {
        return icon;
    }

    public boolean hasPriority() {
        return priority != null;
    }

    /**
     * Maps the raw string on each call; hasPriority tells whether one was sent at all.
     */
    public Priority getPriority() {
        return Priority.getPriorityValue(priority);
    }

    public boolean hasSound() {
        return sound != null && !sound.isEmpty();
    }

    public String getSound() {
        return sound;
    }

    /**
     * The action is kept as Gson built it; null means the push carries none.
     */
    public boolean hasAction() {
        return action != null;
    }

    public Action getAction() {
        return action;
    }
}
