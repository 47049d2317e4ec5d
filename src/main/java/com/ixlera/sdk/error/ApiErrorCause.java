package com.ixlera.sdk.error;

import com.google.gson.annotations.SerializedName;

/**
 * One cause of an error answer: the field that was refused (e.g. "list[3].label") and why.
 */
public class ApiErrorCause {

    @SerializedName("field")
    private String field;

    @SerializedName("message")
    private String message;

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ApiErrorCause{field='" + field + "', message='" + message + "'}";
    }
}
