package com.ixlera.sdk.core.net.service;

import com.ixlera.sdk.client.session.SessionManager;
import com.ixlera.sdk.core.config.SdkSettings;

/**
 * ConfiguredService class will call Retrofit create and store Api interface instance in service field.
 * It also provides the session manager to subclasses.
 *
 * @param <T> Api Class type
 */
public class ConfiguredService<T> extends BaseService<T> {

    /**
     * Session manager available to subclasses
     */
    protected final SessionManager client;

    /**
     * client is the SessionManager singleton, not a per-service instance. It is looked up only
     * after the API interface has been created.
     */
    protected ConfiguredService(final SdkSettings settings,
                                final Class<T> type) {
        super(settings, type);
        this.client = SessionManager.getInstance();
    }
}
