/*
 * Declares the client login operations as RxJava Observables. Five of them emit a ClientState;
 * getAgreementRecords alone emits a LoginResponse. ClientNetworkService, the implementation here,
 * builds each ClientState flow as a session-id step followed by a login step that adds the token.
 */
package com.ixlera.sdk.core.net.client;

import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;

import io.reactivex.Observable;

import com.ixlera.sdk.core.net.api.model.response.LoginResponse;

public interface ClientService {

    Observable<ClientState> registerClient(String identityToken, String clientSecret, String clientId, String sessionId, Agreements agreements, Attributes attributes);

    Observable<ClientState> updateClientIdentity(String clientId, String s, String email, String password, String sessionId);

    Observable<ClientState> updateClientWithConsents(String clientId, String email, String firstName, String lastName, String phone, Agreements agreements, Attributes attributes);

    Observable<ClientState> updateClientEmail(String identityToken, String s, String email, String name);

    Observable<LoginResponse> getAgreementRecords();

    Observable<ClientState> authenticateClient(String identityId, String sessionId, String agreements);
}
