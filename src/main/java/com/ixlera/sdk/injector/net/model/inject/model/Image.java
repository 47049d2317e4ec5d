package com.ixlera.sdk.injector.net.model.inject.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
