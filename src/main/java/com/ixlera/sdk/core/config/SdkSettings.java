package com.ixlera.sdk.core.config;

import com.google.gson.Gson;

/**
 * Source of SDK-wide configuration values, including the shared Gson instance that preferences use
 * to serialize stored objects.
 */
public interface SdkSettings {
    /**
     * Returns version code of application
     *
     * @return int
     */
    int getVersionCode();
    /**
     * Returns sdk version
     *
     * @return String
     */
    String getSdkVersion();
    /**
     * Returns base url
     *
     * @return String
     */
    String getBaseUrl();
    /**
     * Returns cache timeout
     *
     * @return long
     */
    long getCacheTimeout();
    /**
     * Returns gson
     *
     * @return gson
     */
    Gson getGson();
    /**
     * Returns Retry limit
     *
     * @return int
     */
    int getRetryLimit();
}
