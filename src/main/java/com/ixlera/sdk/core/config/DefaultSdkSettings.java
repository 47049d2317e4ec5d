package com.ixlera.sdk.core.config;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.Iso8601DateAdapter;

import java.util.Date;

import org.itishka.gsonflatten.FlattenTypeAdapterFactory;

public class DefaultSdkSettings implements SdkSettings, Cloneable {

    private final static String BASE_URL = "https://api.snrapi.com/";

    private static SdkSettings instance;
    /**
     * Keys keep the Java field names unchanged because of IDENTITY, and pretty printing adds
     * newlines and indentation to the output.
     */
    private final Gson gson = new GsonBuilder()
            .setDateFormat(getDateFormat())
            .registerTypeAdapter(Date.class, new Iso8601DateAdapter())
            .registerTypeAdapterFactory(new FlattenTypeAdapterFactory())
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .setPrettyPrinting()
            .create();

    protected DefaultSdkSettings() {
    }

    /**
     * Returns instance of {@link DefaultSdkSettings}
     *
     * @return SdkSettings
     */
    public static SdkSettings getInstance() {
        if (instance == null) {
            instance = new DefaultSdkSettings();
        }
        return instance;
    }


    /**
     * Returns version code of application
     *
     * @return int
     */
    @Override
    public int getVersionCode() {
        return 0;
    }

    /**
     * Returns sdk version
     *
     * @return String
     */
    @Override
    public String getSdkVersion() {
        return "4.4";
    }

    /**
     * Returns base url
     *
     * @return String
     */
    @Override
    public String getBaseUrl() {
        // A base URL supplied through Ixlera takes precedence over the built-in default. It is
        // read again on every call.
        String baseUrl = Ixlera.getBaseUrl();
        return (baseUrl != null) ? baseUrl : BASE_URL;
    }

    /**
     * Returns cache timeout
     *
     * @return long
     */
    @Override
    public long getCacheTimeout() {
        return 0L;
    }

    /**
     * Returns gson
     *
     * @return gson
     */
    @Override
    public Gson getGson() {
        return gson;
    }

    /**
     * Returns Retry limit
     *
     * @return int
     */
    @Override
    public int getRetryLimit() {
        return 0;
    }

    /**
     * Returns date format
     *
     * @return String
     */
    public String getDateFormat() {
        return "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    }

}
