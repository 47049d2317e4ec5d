package com.ixlera.sdk.injector.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a click opens: {"type": "DEEP_LINKING" | "OPEN_URL" | "OPEN_APP", "item": link or url}.
 */
public class Action implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("type")
    private String type;
    @SerializedName("item")
    private String item;

    public ActionType getType() {
        return ActionType.getActionType(type);
    }

    public String getItem() {
        return item;
    }
}
