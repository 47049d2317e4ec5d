/*
 * Keeps the current client's identifiers in a cached ClientRecord and writes each change through
 * to ClientRepository storage. The record's fields are used as follows: uuid for the device id,
 * custom e-mail for the session id, custom identifier for the refresh token and login for the
 * client id. switchClientId only stages a new client id and its derived uuid in pending fields,
 * and flushPending writes them. The synchronized getInstance creates the repository, backed by a
 * ClientDatabaseRepository.
 */
package com.ixlera.sdk.client.session2;

import com.ixlera.sdk.core.identity.UuidGenerator;
import com.ixlera.sdk.core.session.ClientRepository;
import com.ixlera.sdk.core.session.storage.ClientDatabaseRepository;
import com.ixlera.sdk.core.session.storage.ClientRecord;

final public class ClientSessionRepository {

    private static volatile ClientSessionRepository instance;
    private volatile ClientRecord cache;
    private final ClientRepository storage;

    private String pendingClientId;
    private String pendingEncryptedClientId;

    private boolean isClientId(String clientId) {
        return hasClientId() && getClientId().equals(clientId);
    }

    private void persistClientId(String clientId) {
        cache.setLogin(clientId);
        storage.saveClient(cache.getClient());
    }

    private void persistEncryptedClientId(String clientKey) {
        cache.setUuid(clientKey);
        storage.saveClient(cache.getClient());
    }

    /**
     * With no stored record, a fresh time-based uuid becomes the device id and the record returned
     * by saveClient becomes the cache, so cache is set on both paths before any getter uses it.
     */
    private ClientSessionRepository(ClientRepository storage) {
        this.storage = storage;
        ClientRecord cached = storage.getClient();
        if (cached == null) {
            setDeviceId(UuidGenerator.generateTimeBasedUuid());
        } else {
            cache = cached;
        }
    }

    static synchronized ClientSessionRepository getInstance() {
        if (instance == null) {
            instance = new ClientSessionRepository(new ClientDatabaseRepository());
        }
        return instance;
    }

    private boolean hasClientId() {
        return getClientId() != null;
    }

    String getClientId() {
        return cache.getLogin();
    }

    // Changes are kept pending until flushPending() persists them.
    String switchClientId(String clientId) {
        // There are three cases. With no current client id, the new one is staged and the current
        // device id returned. With the same id, anything staged is cleared and the device id
        // returned. With a different id, e.g. "b" after "a", "b" is staged with generateUuid("b")
        // and that uuid is returned.
        if (hasClientId()) {
            if (!isClientId(clientId)) {
                pendingClientId = clientId;
                pendingEncryptedClientId = UuidGenerator.generateUuid(pendingClientId);
            } else {
                pendingClientId = null;
                pendingEncryptedClientId = null;
            }
        } else {
            pendingClientId = clientId;
            pendingEncryptedClientId = null;
        }

        return pendingEncryptedClientId == null ? getDeviceId() : pendingEncryptedClientId;
    }

    void setDeviceId(String deviceId) {
        ClientCredentials data = new ClientCredentials(deviceId);
        // The cache becomes the record that saveClient returns, not the credentials object passed
        // in.
        cache = storage.saveClient(data);
    }

    String getDeviceId() {
        return cache.getUuid();
    }

    /**
     * Clears the custom e-mail and identifier of the current client. The uuid and login stay: the
     * uuid column can't be empty, and a pending switch is persisted over the login.
     */
    void clearDeviceId() {
        cache.setCustomEmail(null);
        cache.setCustomIdentifier(null);
        storage.saveClient(cache.getClient());
    }

    String getSessionId() {
        return cache.getCustomEmail();
    }

    void setSessionId(String sessionId) {
        cache.setCustomEmail(sessionId);
        storage.saveClient(cache.getClient());
    }

    boolean hasSessionId() {
        return cache.isAnonymous();
    }

    String getRefreshToken() {
        return cache.getCustomIdentifier();
    }

    void setRefreshToken(String refreshToken) {
        cache.setCustomIdentifier(refreshToken);
        storage.saveClient(cache.getClient());
    }

    boolean hasRefreshToken() {
        return cache.isLoggedIn();
    }

    void flushPending() {

        // The login is written before the uuid, each with its own saveClient call.
        if (pendingClientId != null) {
            persistClientId(pendingClientId);
        }

        if (pendingEncryptedClientId != null) {
            persistEncryptedClientId(pendingEncryptedClientId);
        }
    }
}
