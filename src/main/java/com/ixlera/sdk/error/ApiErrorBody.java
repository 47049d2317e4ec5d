/*
 * Gson fills these fields by reflection. Only the message and the causes are readable; all five
 * fields appear in toString for logging.
 */
package com.ixlera.sdk.error;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON body of an error answer: {"status", "error", "message", "path", "errors": [ApiErrorCause...]}.
 */
public class ApiErrorBody {

    /**
     * An int, so an answer without a status leaves 0.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("error")
    private String error;

    @SerializedName("message")
    private String message;

    @SerializedName("path")
    private String path;

    @SerializedName("errors")
    private List<ApiErrorCause> errorCauses;

    public String getMessage() {
        return message;
    }

    public List<ApiErrorCause> getErrorCauses() {
        // Never returns null. When "errors" is absent, each call returns a new empty list, so
        // adding to it does not change this body.
        return errorCauses != null ? errorCauses : new ArrayList<ApiErrorCause>();
    }

    @Override
    public String toString() {
        // Causes print through ApiErrorCause.toString, and a missing list prints as "null".
        return "ApiErrorBody{status=" + status + ", error='" + error + "', message='" + message
                + "', path='" + path + "', errors=" + errorCauses + "}";
    }
}
