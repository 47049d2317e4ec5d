package com.talnelio.coboneapp.entityclass;

/**
 * One request header (name and value) for the UDF HTTP helpers.
 */
public class HeaderEntity {

    String key, value;

    public void setKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
