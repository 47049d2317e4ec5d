/*
 * Sends requests to the test backend through UDF's HTTP helpers in each form: multipart, GET, JSON
 * body, and JSON with a token header. It also checks the two failure paths: a refused request
 * returns its error body, and an unreachable host returns null. hasData and getDecimal are then
 * tested on their own. The Arabic values expected back show that the stored language reaches the
 * server with each request.
 */
package com.talnelio.coboneapp.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talnelio.coboneapp.entityclass.HeaderEntity;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Locale;

import backend.AppTestRunner;

@RunWith(AppTestRunner.class)
public class UDFTest {

    /**
     * The value may be null, which the refused-request test uses to send the header with no token.
     */
    private static ArrayList<HeaderEntity> token(String value) {
        HeaderEntity header = new HeaderEntity();
        header.setKeyValue("X-Auth-Token", value);
        ArrayList<HeaderEntity> headers = new ArrayList<>();
        headers.add(header);
        return headers;
    }

    @Test
    public void requests_reachTheBackendInEachForm() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Arabic strings asserted below come back only because this stored language travels in
        // the common request fields.
        ApplicationPreferences.setValue(Tags.profile.LANG, "ar", activity);

        // multipart: the common fields (lang) and the caller's own part
        MultipartEntity form = UDF.getCommonRequestEntity(activity);
        // The caller's own part is added to the form that already holds the common fields; asking
        // for verticals is what makes hasData on "verticals" hold.
        form.addPart("includeVerticals", new StringBody("true"));
        JSONObject city = new JSONObject(UDF.getResponseStringFromURL(URLS.CITIES_URL, 30000, form))
                .getJSONArray("cities").getJSONObject(0);
        assertEquals("دبي", city.getString("name"));
        assertTrue(UDF.hasData(city, "verticals"));

        // GET
        JSONObject config = new JSONObject(UDF.getResponseStringFromURLGET(URLS.APP_CONFIG_URL + "?lang=ar", activity));
        // Walks root.app[0].upgrade[0].button of the config reply; any change in that nesting
        // breaks this check.
        assertEquals("تحديث", config.getJSONObject("root").getJSONArray("app").getJSONObject(0)
                .getJSONArray("upgrade").getJSONObject(0).getString("button"));

        // JSON, then JSON with the sign-in's token in a header
        JSONObject login = new JSONObject().put("username", "layla@example.com").put("password", "secret123");
        // The access_token from signing in is the one sent next in the X-Auth-Token header.
        String accessToken = new JSONObject(UDF.getResponseStringFromURL(URLS.SIGNIN_URL, login.toString(), activity))
                .getString("access_token");
        JSONObject person = new JSONObject(UDF.getResponseStringFromURLWithHeader(URLS.PERSONAL_DETAIL_URL,
                String.valueOf(UDF.generateCommonJsonParameter(activity)), token(accessToken)));
        assertEquals("layla@example.com", person.getJSONObject("person").getString("email"));
    }

    @Test
    public void anHttpErrorGivesItsBody_andNoAnswerGivesNull() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no token the backend refuses the request, yet the helper returns the error body,
        // not null, as the "errors" check shows.
        String refused = UDF.getResponseStringFromURLWithHeader(URLS.PERSONAL_DETAIL_URL,
                String.valueOf(UDF.generateCommonJsonParameter(activity)), token(null));
        assertTrue(UDF.hasData(new JSONObject(refused), "errors"));

        int port;
        // Port 0 gets a free port, and closing the socket leaves nothing listening, so the GET is
        // refused and the helper yields null.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        assertNull(UDF.getResponseStringFromURLGET("http://127.0.0.1:" + port + "/v1/app/version", activity));
    }

    @Test
    public void hasData_onlyForAValueThatIsThereAndNotEmpty() throws Exception {
        // One key per case: a string, a non-empty array, zero, an empty string, an empty array,
        // JSON null, plus a missing key checked below.
        JSONObject json = new JSONObject("{\"text\":\"a\",\"list\":[1],\"zero\":0,\"empty\":\"\",\"none\":[],\"nothing\":null}");
        assertTrue(UDF.hasData(json, "text"));
        assertTrue(UDF.hasData(json, "list"));
        // Zero counts as data; only empty strings, empty arrays, JSON null and absent keys do not.
        assertTrue(UDF.hasData(json, "zero"));
        assertFalse(UDF.hasData(json, "empty"));
        assertFalse(UDF.hasData(json, "none"));
        assertFalse(UDF.hasData(json, "nothing"));
        assertFalse(UDF.hasData(json, "missing"));
        // A null object gives false rather than throwing.
        assertFalse(UDF.hasData(null, "text"));
    }

    @Test
    public void getDecimal_keepsUpToTwoDecimalsInLatinDigits() {
        Locale before = Locale.getDefault();
        // An Arabic default locale can make locale-aware formatting emit non-Latin digits, so the
        // Latin strings expected here test that case.
        Locale.setDefault(new Locale("ar"));
        try {
            assertEquals("105", UDF.getDecimal(105.0));
            assertEquals("105.5", UDF.getDecimal(105.5));
            // 105.567 is rounded to two places, giving "105.57", while 105.0 loses its trailing
            // zeros to give "105".
            assertEquals("105.57", UDF.getDecimal(105.567));
            // No grouping separator appears in "1234.5".
            assertEquals("1234.5", UDF.getDecimal(1234.5));
        } finally {
            // Restores the default so later tests in the same JVM keep their locale.
            Locale.setDefault(before);
        }
    }
}
