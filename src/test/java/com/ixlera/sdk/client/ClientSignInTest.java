package com.ixlera.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Sdk.data;
import static testsupport.Sdk.error;
import static testsupport.Sdk.ok;

import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;
import com.ixlera.sdk.client.model.listener.OnClientStateChangeListener;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.model.Token;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.error.ErrorType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import backend.AppTestRunner;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class ClientSignInTest extends ClientTestBase {

    @Test
    public void signInAndOut_areHeardByTheStateListener() {
        List<Object> heard = new ArrayList<>();
        // The listener records "in" for each sign-in and the reason itself for each sign-out, in
        // one ordered list.
        Client.setOnClientStateChangeListener(new OnClientStateChangeListener() {
            @Override
            public void onClientSignedIn() {
                heard.add("in");
            }

            @Override
            public void onClientSignedOut(ClientSessionEndReason reason) {
                heard.add(reason);
            }
        });
        assertFalse(Client.isSignedIn());
        // The counter is read before signing in; a password sign-in adds exactly one push request.
        int asked = pushRequests.get();

        signInAnna();
        assertTrue(Client.isSignedIn());
        assertEquals(asked + 1, pushRequests.get());
        assertEquals(Client.getUuid(), data(Client.getAccount()).getUuid());

        Client.signOut();
        assertFalse(Client.isSignedIn());
        assertEquals(List.of("in", ClientSessionEndReason.USER_SIGN_OUT), heard);
    }

    @Test
    public void destroySession_endsTheSessionUnderANewUuid() throws InterruptedException {
        signInAnna();
        // destroySession reports SESSION_DESTROYED, changes the UUID and falls back to an
        // anonymous token.
        List<ClientSessionEndReason> heard = Sdk.signOuts();
        String uuid = Client.getUuid();
        aSecondLater();

        Client.destroySession();

        assertFalse(Client.isSignedIn());
        assertNotEquals(uuid, Client.getUuid());
        assertEquals(List.of(ClientSessionEndReason.SESSION_DESTROYED), heard);
        assertEquals(Token.TokenRLM.ANONYMOUS, data(Client.getToken()).getTokenRLM());
    }

    @Test
    public void facebook_registersANewClientThenSignsInTheRegisteredOne() {
        // authenticateByFacebook registers an unknown Facebook client with the given agreements
        // and attributes, and takes its email from the part after "fb:".
        ok(Client.authenticateByFacebook("fb:new.friend@example.com", new Agreements().setEmail(true),
                new Attributes().add("city", "Dubai"), null));
        assertTrue(Client.isSignedIn());
        GetAccountInformation account = data(Client.getAccount());
        assertEquals("new.friend@example.com", account.getEmail());
        assertEquals("Dubai", account.getAttributes().get("city"));
        assertEquals(Boolean.TRUE, account.getAgreements().getEmail());

        Client.signOut();
        ok(Client.authenticateByFacebookRegistered("fb:ben.social@example.com", null));
        assertEquals(Token.TokenOrigin.FACEBOOK, data(Client.getToken()).getOrigin());
        assertEquals("ben.social@example.com", data(Client.getAccount()).getEmail());

        Client.signOut();
        // A Facebook login with no registered client gets 404 and leaves the Client signed out.
        assertEquals(404, error(Client.authenticateByFacebookRegistered("fb:nobody@example.com", null)).getHttpCode());
        assertFalse(Client.isSignedIn());
    }

    @Test
    public void oauth_signsInTheAppUserAsTheAppDoes() {
        ok(Client.authenticateByOAuth("app-access-token-7", null, null, null));

        assertTrue(Client.isSignedIn());
        Token token = data(Client.getToken());
        assertEquals(Token.TokenOrigin.OAUTH, token.getOrigin());
        long clientId = data(Client.getAccount()).getClientId();

        Client.signOut();
        // The same access token with a custom ID finds the same client (same client ID) and sets
        // its custom ID.
        ok(Client.authenticateByOAuth("app-access-token-7", null, null, "app-user-7"));
        GetAccountInformation again = data(Client.getAccount());
        assertEquals(clientId, again.getClientId());
        assertEquals("app-user-7", again.getCustomId());

        // a payload whose base64url holds '-' or '_'
        Client.signOut();
        // The custom ID must come back from the token exactly as it was given.
        ok(Client.authenticateByOAuth("app-access-token-8", null, null, "app-user-8~~~~~~"));
        assertEquals("app-user-8~~~~~~", data(Client.getToken()).getCustomId());
    }

    @Test
    public void wrongPassword_isRefusedAndLeavesTheClientSignedOut() {
        ApiError e = error(Client.signIn(ANNA, "not-her-password"));

        assertEquals(ErrorType.HTTP_ERROR, e.getErrorType());
        assertEquals(401, e.getHttpCode());
        // A wrong password gives an HTTP 401 whose body message is "Bad credentials", and the
        // client stays signed out.
        assertEquals("Bad credentials", e.getErrorBody().getMessage());
        assertFalse(Client.isSignedIn());
    }
}
