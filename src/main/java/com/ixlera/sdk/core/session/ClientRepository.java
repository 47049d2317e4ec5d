/*
 * Contract for loading the single stored client record and for replacing it with new credentials.
 */
package com.ixlera.sdk.core.session;

import com.ixlera.sdk.client.session2.ClientCredentials;
import com.ixlera.sdk.core.session.storage.ClientRecord;

public interface ClientRepository {
    ClientRecord getClient();

    ClientRecord saveClient(ClientCredentials client);
}
