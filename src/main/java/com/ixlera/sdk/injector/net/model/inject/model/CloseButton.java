package com.ixlera.sdk.injector.net.model.inject.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.model.inject.page.Alignment;

import java.io.Serializable;

/**
 * The close button of a page, aligned "LEFT" or "RIGHT".
 */
public class CloseButton implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("enabled")
    private boolean enabled;
    @SerializedName("alignment")
    private String alignment;

    public boolean isEnabled() {
        return enabled;
    }

    public Alignment getAlignment() {
        return Alignment.getAlignment(alignment);
    }
}
