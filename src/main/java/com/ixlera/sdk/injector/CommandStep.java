package com.ixlera.sdk.injector;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;

/**
 * One argument of a silent command: its position in the call and its value, as text.
 */
public class CommandStep implements Validable {
    @SerializedName("index")
    private int index;
    @SerializedName("value")
    private String value;

    public int getIndex() {
        return index;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void validate() throws ValidationException {
        if (value == null)
            throw ValidationException.createEmptyFieldException("parameter value");
    }
}
