/*
 * Persists one account-information object as JSON in the inherited preferences, keyed by its class
 * name, behind a lazily created shared instance. save, get and clear each check for the exact
 * GetAccountInformation class and delegate to private helpers. Other types are ignored on save and
 * clear and give null on get.
 */
package com.ixlera.sdk.core.persistence.manager;

import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.core.session.prefs.AbstractPreferences;

/**
 * CacheManager can save, clear and restore {@link com.ixlera.sdk.client.model.GetAccountInformation}
 * from Shared Preferences.
 */
public final class CacheManager<T> extends AbstractPreferences implements ICacheManager<T> {

    /**
     * Created on the first getInstance call and returned from then on.
     */
    private static ICacheManager instance;

    private CacheManager() {
        super();
    }

    public static <T> ICacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager<T>();
        }
        return instance;
    }

    private void saveAccountInformation(GetAccountInformation accountInformation) {
        String strObj = gson.toJson(accountInformation);
        preferences.edit().putString(accountInformation.getClass().getName(), strObj).apply();
    }

    private GetAccountInformation loadAccountInformation() {
        String strObj = preferences.getString(GetAccountInformation.class.getName(), null);
        // With nothing stored the string is null, which Gson turns into a null result.
        return gson.fromJson(strObj, GetAccountInformation.class);
    }

    private void removeAccountInformation() {
        preferences.edit().remove(GetAccountInformation.class.getName()).apply();
    }

    @Override
    public void clear(T entity) {
        // Exact class match: subclasses are skipped, and a null entity throws
        // NullPointerException.
        if (entity.getClass() == GetAccountInformation.class) {
            removeAccountInformation();
        }
    }

    @Override
    public T get(Class<T> clazz) {
        if (clazz == GetAccountInformation.class) {
            return (T) loadAccountInformation();
        }
        return null;
    }

    @Override
    public void save(T entity) {
        if (entity.getClass() == GetAccountInformation.class) {
            saveAccountInformation((GetAccountInformation) entity);
        }
    }

}
