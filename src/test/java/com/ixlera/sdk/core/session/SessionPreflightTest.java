/*
 * Checks the session step that comes before client calls: the first call logs in anonymously and
 * keeps the token encrypted in preferences, a token close to expiry is replaced, and an expired
 * signed-in token ends the session and falls back to anonymous. Backends.sdk.setTokenLifetime sets
 * how long the next token issued by the backend lives, so each test sets it before the call that
 * gets a token and resets it before the call that must see a fresh one. now() gives seconds, to
 * match the token's Unix expiry time.
 */
package com.ixlera.sdk.core.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.client.session.store.ClientStoreImpl;
import com.ixlera.sdk.core.types.enums.ClientSessionEndReason;
import com.ixlera.sdk.core.types.model.Token;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionPreflightTest {

    private static long now() {
        // Divided by 1000 so it can be compared with getExpirationUnixTime, which counts seconds.
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void firstCall_logsInAnonymouslyAndKeepsTheTokenEncrypted() {
        Sdk.start();

        Token token = Sdk.data(Client.getToken());

        assertEquals(Token.TokenRLM.ANONYMOUS, token.getTokenRLM());
        assertTrue(token.getExpirationUnixTime() > now());
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("IxleraSDKPrefs", Context.MODE_PRIVATE)
                .getString("client_token", "");
        // The raw JWT must not appear in the stored preference string, while the client store
        // still gives the same raw token back.
        assertFalse(stored.contains(token.getRawJwt()));
        assertEquals(token.getRawJwt(), ClientStoreImpl.getInstance().getToken().getRawJwt());
        // the next call goes on with the same token
        assertEquals(token.getRawJwt(), Sdk.data(Client.getToken()).getRawJwt());
    }

    @Test
    public void tokenNearExpiry_isRefreshed() {
        Sdk.start();
        // A lifetime of 600 seconds gives a first token that the next call treats as close to
        // expiry.
        Backends.sdk.setTokenLifetime(600);
        Token first = Sdk.data(Client.getToken());
        // The next token lives 3600 seconds, so its expiry must be at least now() + 3000, leaving
        // time for the test run.
        Backends.sdk.setTokenLifetime(3600);

        Token refreshed = Sdk.data(Client.getToken());

        assertNotEquals(first.getRawJwt(), refreshed.getRawJwt());
        assertTrue(refreshed.getExpirationUnixTime() >= now() + 3000);
        assertEquals(refreshed.getRawJwt(), ClientStoreImpl.getInstance().getToken().getRawJwt());
    }

    @Test
    public void expiredClientToken_endsTheSessionAndFallsBackToAnonymous() {
        Sdk.start();
        List<ClientSessionEndReason> ended = Sdk.signOuts();
        // A lifetime of -60 makes the sign-in token expired by a minute from the start, while the
        // sign-in itself still succeeds.
        Backends.sdk.setTokenLifetime(-60);
        assertEquals(Boolean.TRUE, Sdk.outcome(Client.signIn("anna.tester@example.com", "anna-pass-1")));
        Backends.sdk.setTokenLifetime(3600);

        Token token = Sdk.data(Client.getToken());

        assertEquals(Token.TokenRLM.ANONYMOUS, token.getTokenRLM());
        assertTrue(token.getExpirationUnixTime() > now());
        // The listener got exactly one end of session, for expiration, and the client is no longer
        // signed in.
        assertEquals(List.of(ClientSessionEndReason.SESSION_EXPIRATION), ended);
        assertFalse(Client.isSignedIn());
    }
}
