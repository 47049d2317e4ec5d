package com.ixlera.sdk.core.net.service;

import com.ixlera.sdk.core.config.SdkSettings;
import com.ixlera.sdk.core.net.retrofit.RetrofitFactoryImpl;

import retrofit2.Retrofit;

/**
 * BaseService class will call Retrofit create and store the Api interface instance in service field.
 *
 * @param <T> Api Class type
 */
public class BaseService<T> {

    public T service;

    /**
     * Each service builds its own Retrofit and OkHttp client on construction. The first one also
     * creates the factory singleton.
     */
    protected BaseService(final SdkSettings settings,
                          final Class<T> type) {
        final Retrofit retrofit = RetrofitFactoryImpl.getInstance().create(settings);
        service = retrofit.create(type);
    }
}
