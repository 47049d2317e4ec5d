package com.ixlera.sdk.injector.net.model.inject.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;

import java.io.Serializable;

/**
 * Page background: colour "#RRGGBB" with alpha from 0 to 1.
 */
public class Background implements Serializable, Validable {

    private static final long serialVersionUID = 1L;

    @SerializedName("color")
    private String color;
    @SerializedName("alpha")
    private float alpha;

    public String getColor() {
        return color;
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public void validate() throws ValidationException {
        if (color == null || color.isEmpty())
            throw ValidationException.createEmptyFieldException("background color");
    }
}
