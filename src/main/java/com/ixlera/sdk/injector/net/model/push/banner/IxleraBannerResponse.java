package com.ixlera.sdk.injector.net.model.push.banner;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.model.push.model.IxleraData;

/**
 * An element of the banners list: issuer, message and content type, and the banner itself.
 */
public class IxleraBannerResponse extends IxleraData {

    @SerializedName("data")
    private IxleraBanner data;

    public IxleraBanner getData() {
        return data;
    }
}
