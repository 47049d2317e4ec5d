package com.ixlera.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Sdk.data;
import static testsupport.Sdk.error;
import static testsupport.Sdk.ok;

import com.ixlera.sdk.client.model.GetAccountInformation;
import com.ixlera.sdk.client.model.client.ClientEventsQuery;
import com.ixlera.sdk.client.model.events.ClientEventData;
import com.ixlera.sdk.core.types.model.Token;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.error.ErrorType;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.event.model.CustomEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import backend.AppTestRunner;
import backend.Backends;
import testsupport.JobWork;
import testsupport.Sdk;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class, shadows = JobWork.class)
public class ClientSessionTest extends ClientTestBase {

    @Test
    public void getToken_thenRefreshToken() {
        // Before any sign-in, getToken already returns an anonymous token.
        assertEquals(Token.TokenRLM.ANONYMOUS, data(Client.getToken()).getTokenRLM());

        signInAnna();
        Token token = data(Client.getToken());
        assertEquals(Token.TokenRLM.CLIENT, token.getTokenRLM());
        assertEquals(Token.TokenOrigin.IXLERA, token.getOrigin());

        // With a 7200 s lifetime set, the refreshed expiry must be at least 3000 s past the old
        // one, and the refresh keeps both the origin and the sign-in.
        Backends.sdk.setTokenLifetime(7200);
        ok(Client.refreshToken());
        Token refreshed = data(Client.getToken());
        assertTrue(refreshed.getExpirationUnixTime() >= token.getExpirationUnixTime() + 3000);
        assertEquals(Token.TokenOrigin.IXLERA, refreshed.getOrigin());
        assertTrue(Client.isSignedIn());
    }

    @Test
    public void getEvents_listsWhatTheBackendKept() throws Exception {
        Tracker.send(new CustomEvent("deal.viewed", "DealViewed"));
        JobWork.flush();
        ClientEventsQuery query = new ClientEventsQuery();
        query.actions = List.of("deal.viewed");
        // The window runs from one hour back (3_600_000 ms) to one minute ahead (60_000 ms), so it
        // contains the event just sent.
        query.timeFrom = new Date(System.currentTimeMillis() - 3_600_000);
        query.timeTo = new Date(System.currentTimeMillis() + 60_000);

        List<ClientEventData> events = data(Client.getEvents(query));

        assertEquals(1, events.size());
        assertEquals("DealViewed", events.get(0).getLabel());
        // The event's client map carries the current client's UUID under "uuid".
        assertEquals(Client.getUuid(), events.get(0).getClient().get("uuid"));
        // With timeTo equal to timeFrom the window is empty, so no events come back.
        query.timeTo = query.timeFrom;
        assertTrue(data(Client.getEvents(query)).isEmpty());
    }

    @Test
    public void uuid_changesOnlyWhileAnonymous() throws InterruptedException {
        String first = Client.getUuid();
        aSecondLater();
        assertTrue(Client.regenerateUuid());
        assertNotEquals(first, Client.getUuid());
        // A named regeneration is stable: after a random regeneration, asking again with
        // "member-42" gives back the same UUID.
        assertTrue(Client.regenerateUuid("member-42"));
        String named = Client.getUuid();
        Client.regenerateUuid();
        Client.regenerateUuid("member-42");
        assertEquals(named, Client.getUuid());

        signInAnna();
        String signedIn = Client.getUuid();
        // Once signed in, regenerateUuid returns false, and recognizeAnonymous also leaves the
        // UUID unchanged.
        assertFalse(Client.regenerateUuid());
        Client.recognizeAnonymous(ANNA, null, new HashMap<>());
        assertEquals(signedIn, Client.getUuid());
    }

    @Test
    public void recognizeAnonymous_namesTheAnonymousClient() throws Exception {
        String uuid = Client.getUuid();
        // Recognising an anonymous client gives it a new UUID while keeping it anonymous, and sets
        // its email and custom ID.
        Client.recognizeAnonymous("walk.in@example.com", "walk-in-9", new HashMap<>());
        JobWork.flush();

        assertNotEquals(uuid, Client.getUuid());
        GetAccountInformation account = data(Client.getAccount());
        assertTrue(account.getAnonymous());
        assertEquals("walk.in@example.com", account.getEmail());
        assertEquals("walk-in-9", account.getCustomId());
    }

    @Test
    public void changeApiKey_endsTheClientSessionUnderANewUuid() throws InterruptedException {
        signInAnna();
        String uuid = Client.getUuid();
        int asked = pushRequests.get();
        aSecondLater();

        // Changing the API key signs the client out under a new UUID with an anonymous token, and
        // it makes at least one more push request.
        Client.changeApiKey("another-api-key");

        assertFalse(Client.isSignedIn());
        assertNotEquals(uuid, Client.getUuid());
        assertTrue(pushRequests.get() > asked);
        assertEquals(Token.TokenRLM.ANONYMOUS, data(Client.getToken()).getTokenRLM());
    }

    @Test
    public void noToken_refreshIsRefusedAndTheNextCallSignsInAnonymously() {
        // With no token yet, a refresh is an HTTP 401; the next call still works because it gets
        // an anonymous session.
        ApiError e = error(Client.refreshToken());

        assertEquals(ErrorType.HTTP_ERROR, e.getErrorType());
        assertEquals(401, e.getHttpCode());
        assertTrue(data(Client.getAccount()).getAnonymous());
    }
}
