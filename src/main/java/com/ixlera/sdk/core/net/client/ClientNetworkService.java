/*
 * Entry point for the client login flows. Each ClientState flow starts from one new ClientState
 * and passes it through ClientStateStep, which fills the session id. It then passes through a
 * flow-specific step that sends a login request and adds the token. Both stages mutate and emit
 * that same object. Network calls go through the service field inherited from BaseService, which
 * is built for LoginApi.
 */
package com.ixlera.sdk.core.net.client;

import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;
import com.ixlera.sdk.client.identity.ClientIdentity;
import com.ixlera.sdk.client.identity.IdentityProvider;
import com.ixlera.sdk.core.net.service.BaseService;
import com.ixlera.sdk.core.net.api.LoginApi;
import com.ixlera.sdk.core.net.api.model.response.LoginResponse;

import io.reactivex.Observable;

public class ClientNetworkService extends BaseService<LoginApi> implements ClientService {

    /**
     * Holds the one instance handed out by getInstance; it stays null until the first call.
     */
    private static ClientService instance;

    private ClientNetworkService(IdentityProvider identityProvider) {
        super(identityProvider, LoginApi.class);
    }

    public static ClientService getInstance() {
        // The instance is created on the first call, with the identity provider from
        // ClientIdentity. Later calls return the stored instance without asking for a provider
        // again.
        if (instance == null) {
            IdentityProvider identityProvider = ClientIdentity.getInstance();
            instance = new ClientNetworkService(identityProvider);
        }
        return instance;
    }

    // Each flow first reads the session body into the state, then sends the request and stores the returned token.
    @Override
    public Observable<ClientState> registerClient(String identityToken, String clientId, String clientSecret, String sessionId, Agreements agreements, Attributes attributes) {
        // The ClientState is created when this method runs, not on subscription. Subscribing twice
        // to the returned Observable therefore reuses and overwrites the same object.
        return Observable.just(new ClientState())
                .flatMap(new ClientStateStep(this))
                .flatMap(new ClientAgreementsStep(this, identityToken, clientId, clientSecret, sessionId, agreements, attributes));
    }

    @Override
    public Observable<ClientState> updateClientIdentity(String clientId, String clientSecret, String identityToken, String clientSecret1, String sessionId) {
        return Observable.just(new ClientState())
                .flatMap(new ClientStateStep(this))
                .flatMap(new ClientRegisterStep(this, clientId, clientSecret, identityToken, clientSecret1, sessionId));
    }

    @Override
    public Observable<ClientState> updateClientWithConsents(String clientId, String email, String firstName, String lastName, String phone, Agreements agreements, Attributes attributes) {
        return Observable.just(new ClientState())
                .flatMap(new ClientStateStep(this))
                .flatMap(new ClientUpdateWithConsentStep(this, clientId, email, firstName, lastName, phone, agreements, attributes));
    }

    @Override
    public Observable<ClientState> updateClientEmail(String identityToken, String clientSecret, String clientId, String clientSecret1) {
        return Observable.just(new ClientState())
                .flatMap(new ClientStateStep(this))
                .flatMap(new ClientEmailStep(this, identityToken, clientSecret, clientId, clientSecret1));
    }

    @Override
    public Observable<LoginResponse> getAgreementRecords() {
        // Returns the refreshToken call directly, with no ClientState steps in front of it.
        return service.refreshToken();
    }

    @Override
    public Observable<ClientState> authenticateClient(String identityId, String sessionId, String agreements) {
        return Observable.just(new ClientState())
                .flatMap(new ClientStateStep(this))
                .flatMap(new ClientIdentityStep(this, identityId, sessionId, agreements));
    }
}
