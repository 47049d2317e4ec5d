package com.ixlera.sdk.injector.net.model.inject.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;

import java.io.Serializable;

/**
 * The main button of a page; corner radius in dp, colours "#RRGGBB".
 */
public class Button implements Serializable, Validable {

    private static final long serialVersionUID = 1L;

    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("text")
    private String text;
    @SerializedName("text_color")
    private String textColor;
    @SerializedName("corner_radius")
    private float cornerRadius;
    @SerializedName("color")
    private String buttonColor;

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    /**
     * A disabled button is not drawn, so only an enabled one needs its colours.
     */
    @Override
    public void validate() throws ValidationException {
        if (!enabled)
            return;
        if (textColor == null || textColor.isEmpty())
            throw ValidationException.createEmptyFieldException("button text color");
        if (buttonColor == null || buttonColor.isEmpty())
            throw ValidationException.createEmptyFieldException("button color");
    }
}
