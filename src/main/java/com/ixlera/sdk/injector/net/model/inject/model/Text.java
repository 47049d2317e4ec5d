package com.ixlera.sdk.injector.net.model.inject.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;

import java.io.Serializable;

/**
 * A text of a page: size in sp, colour "#RRGGBB", alpha from 0 to 1.
 */
public class Text implements Serializable, Validable {

    private static final long serialVersionUID = 1L;

    @SerializedName("text")
    private String text;
    @SerializedName("size")
    private float size;
    @SerializedName("color")
    private String color;
    @SerializedName("alpha")
    private float alpha;

    public String getText() {
        return text;
    }

    public float getSize() {
        return size;
    }

    public String getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public void validate() throws ValidationException {
        if (text == null)
            throw ValidationException.createEmptyFieldException("text");
        if (color == null || color.isEmpty())
            throw ValidationException.createEmptyFieldException("text color");
    }
}
