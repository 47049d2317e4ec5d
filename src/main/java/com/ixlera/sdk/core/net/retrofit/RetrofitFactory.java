package com.ixlera.sdk.core.net.retrofit;

import com.ixlera.sdk.core.config.SdkSettings;

import retrofit2.Retrofit;

/**
 * Builds the Retrofit instance a service uses to create its API interface.
 */
public interface RetrofitFactory {

    /**
     * Creates a Retrofit object based on provided config
     *
     * @return Retrofit object
     */
    Retrofit create(SdkSettings settings);
}
