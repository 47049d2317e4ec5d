package testsupport;

import android.content.Context;

import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Tags;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Signs an account in at the app backend and stores the sign-in as the app's sign-in screen does. */
public final class SignedIn {

    private SignedIn() {
    }

    public static void as(Context context, String email, String password) throws Exception {
        JSONObject reply = login(email, password);
        ApplicationPreferences.setBooleanValue(Tags.profile.SIGNINSTATUS, true, context);
        ApplicationPreferences.setValue(Tags.profile.ACCESS_TOKEN, reply.getString("access_token"), context);
        ApplicationPreferences.setValue(Tags.profile.USER_ID, reply.getString("id"), context);
        ApplicationPreferences.setValue(Tags.profile.EMAIL, email, context);
        ApplicationPreferences.setValue(Tags.profile.PASSWORD, password, context);
    }

    /** The app backend's answer to a sign-in with the e-mail and password. */
    public static JSONObject login(String email, String password) throws Exception {
        JSONObject body = new JSONObject().put("username", email).put("password", password);
        return new JSONObject(post("/v1/auth/login", body.toString(), null));
    }

    /** A JSON POST to the app backend stand-in, with the account's token if given; the reply's body, whatever its status. */
    public static String post(String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("dealsapp.api") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("X-Auth-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString("UTF-8");
    }
}
