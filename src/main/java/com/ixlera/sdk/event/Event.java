/*
 * Serializable base for every tracked event, so it can travel inside an Intent extra and be
 * written by Gson under the JSON names in the annotations. Constructors copy the params into the
 * event's own map and cut the label to 64 characters. The dispatcher later adds client params, a
 * timestamp and reserved params through the protected setters and adders. Equality tolerates small
 * clock differences, so two events built moments apart can still match.
 */
package com.ixlera.sdk.event;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.event.model.EventSource;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

public abstract class Event implements Serializable {

    @SerializedName("client")
    private HashMap<String, Object> clientParams;
    /**
     * Has no SerializedName, so Gson writes it under the field name eventTime.
     */
    private Date eventTime;

    @SerializedName("params")
    protected final HashMap<String, Object> params = new HashMap<>();
    @SerializedName("type")
    protected final String type;
    @SerializedName("label")
    protected final String label;
    @SerializedName("action")
    private final String action;

    protected Event(String type, String label, TrackerParams params) {
        this(type, null, label, params != null ? params.getParams() : null);
    }

    protected Event(String type, String action, String label, TrackerParams params) {
        this(type, action, label, params != null ? params.getParams() : null);
    }

    protected Event(String type, String action, String label, HashMap<String, Object> params) {
        this.type = type;
        this.label = truncateLabel(label);
        this.action = action;
        // putAll copies the entries, so the event's map is separate from the builder's map; a null
        // map leaves params empty.
        if (params != null)
            this.params.putAll(params);
    }

    private void putParam(String key, String value) {
        // Each reserved key can be set only once. Adding source twice, or dispatching an event
        // whose caller params already hold source, customIdentify or email, throws.
        if (this.params.containsKey(key)) {
            throw new IllegalArgumentException("Param key: `" + key + "` is reserved. Please choose different key name.");
        }
        this.params.put(key, value);
    }

    private boolean valuesEqual(Object a, Object b) {
        return (a == null && b == null)
                || (a != null && a.equals(b));
    }

    private String truncateLabel(String label) {
        // The label must be non-null. A 70-character label keeps its first 64 characters, and a
        // shorter label is kept whole.
        return label.substring(0, Math.min(label.length(), 64));
    }

    protected void addSourceParam() {
        putParam(EventParamKey.SOURCE.getValue(), EventSource.MOBILE_APP.getApiName());
    }

    protected void addCustomEmailParam(String email) {
        putParam(EventParamKey.CUSTOM_EMAIL.getValue(), email);
    }

    protected void setEventTime(Date eventTime) {
        this.eventTime = eventTime;
    }

    protected void setClientParams(HashMap<String, Object> clientParams) {
        this.clientParams = clientParams;
    }

    protected void addCustomIdentifierParam(String customIdentifier) {
        putParam(EventParamKey.CUSTOM_IDENTIFY.getValue(), customIdentifier);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Event)) return false;
        Event event = (Event) obj;
        if (!valuesEqual(type, event.getType())) return false;
        if (!valuesEqual(label, event.getLabel())) return false;
        if (!valuesEqual(action, event.getAction())) return false;
        if (!valuesEqual(params, event.getParams())) return false;
        if (!valuesEqual(clientParams, event.getClientParams())) return false;
        // Two events whose time is unset never match unless they are the same object. Set times
        // must differ by under 50 ms, so 1000 and 1049 match but 1000 and 1050 do not.
        if (eventTime == null || event.getEventTime() == null) return false;
        return Math.abs(eventTime.getTime() - event.getEventTime().getTime()) < 50;
    }

    public String getAction() {
        return action;
    }

    public HashMap<String, Object> getClientParams() {
        return clientParams;
    }

    public Date getEventTime() {
        return eventTime;
    }

    public String getLabel() {
        return label;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Uses only fields that equals compares exactly, so events that are equal within the time
        // tolerance still share a hash code.
        return Objects.hash(type, action, label);
    }

    @Override
    public String toString() {
        return " | Custom params: " + params.toString() + " | Action: " + action + " | Type: " + type + " | Label: " + label;
    }

    private enum EventParamKey {

        SOURCE("source"),
        CUSTOM_IDENTIFY("customIdentify"),
        CUSTOM_EMAIL("email");

        private final String value;

        EventParamKey(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
