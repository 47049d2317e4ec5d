/*
 * Read-only view of one history entry that Gson fills by reflection, since the class has no
 * setters or constructor arguments. Any key missing from the JSON leaves its field null.
 */
package com.ixlera.sdk.client.model.events;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.HashMap;

/**
 * One event of the client's history, as listed by Client.getEvents.
 */
public class ClientEventData {

    @SerializedName("action")
    private String action;
    @SerializedName("label")
    private String label;
    @SerializedName("type")
    private String type;
    @SerializedName("time")
    private Date time;
    /**
     * The two maps hold whatever JSON object the server sends, so values must be type-checked
     * before casting.
     */
    @SerializedName("client")
    private HashMap<String, Object> client;
    @SerializedName("params")
    private HashMap<String, Object> params;

    public String getAction() {
        return action;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }

    public Date getTime() {
        return time;
    }

    /**
     * Returns the map itself, not a copy, so changes made by the caller are visible through this
     * event.
     */
    public HashMap<String, Object> getClient() {
        return client;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }
}
