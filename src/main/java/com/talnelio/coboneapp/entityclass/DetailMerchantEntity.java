/*
 * A merchant's name and url; only the name can be read back, and it is Serializable for Bundles.
 */
package com.talnelio.coboneapp.entityclass;

import java.io.Serializable;

public class DetailMerchantEntity implements Serializable {

    String name;
    String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
