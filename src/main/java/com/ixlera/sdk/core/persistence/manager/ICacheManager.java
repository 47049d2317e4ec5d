package com.ixlera.sdk.core.persistence.manager;

/**
 * Keeps one entity per type in the SDK's preferences.
 */
public interface ICacheManager<T> {

    void save(T entity);

    void clear(T entity);

    T get(Class<T> clazz);
}
