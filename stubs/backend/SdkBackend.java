// Stand-in for the SDK's backend (https://api.snrapi.com/): client accounts and tokens, events, campaigns,
// documents, promotions and vouchers, served on 127.0.0.1 from stubs/backend/sdk-data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Conventions of this stand-in (the SDK sees only its HTTP side):
 * - A token is a JWT "header.payload.signature", each part in base64url without padding (what the SDK's
 *   Token decodes), signed RS256 with the key that GET v4/public.pem serves. Payload: sub (client id), rlm
 *   ("anonymous_client" or "client"), origin (IXLERA, FACEBOOK or OAUTH; none for an anonymous client),
 *   customId when the client has one, iat, exp (iat + the token lifetime, 3600 s unless setTokenLifetime says
 *   otherwise). Every call but public.pem and the logins needs "Authorization: Bearer <token>" of a client that
 *   still exists; a missing, forged or expired token answers 401.
 * - A Facebook access token is "fb:" + e-mail (the Facebook stand-in's form): it names that Facebook account.
 * - An OAuth access token (the app hands the app backend's access token) is the identity of the app user: any
 *   non-empty token, the same token giving the same client.
 * - E-mail sign-in needs an activated account (the data file's clients are); registration sends the activation
 *   code. An anonymous login with the same uuid gives the same anonymous client.
 * - Activation codes, password-reset tokens and e-mail and phone change codes are "sent" to the address they
 *   are for: lastCode(address) reads the last one (main prints them).
 * - "{base}" in the data file's strings stands for this server's base URL; images/NAME.png is a solid
 *   placeholder in the colour that the data file's "images" gives NAME.
 * - Errors answer {status, error, message, path, timestamp, errors: [{field, message}]}; the causes of an
 *   invalid event name it "list[N].key" (N its place in the batch, 0 for application-started).
 */
public final class SdkBackend {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final Base64.Encoder B64 = Base64.getUrlEncoder().withoutPadding();
    private static final List<String> SEXES = List.of("FEMALE", "MALE", "OTHER", "NOT_SPECIFIED");
    private static final Set<String> KEPT_BY_SERVER = Set.of("clientId", "uuid", "anonymous", "lastActivityDate", "password");
    private static final List<String> SORT_KEYS = List.of("expireAt", "createdAt", "lastingAt", "requireRedeemedPoints", "updatedAt", "type", "priority");
    private static KeyPair keys;

    /** One client profile: anonymous, or registered through e-mail, Facebook or OAuth. */
    private static final class Account {
        final long id;
        String uuid;
        boolean anonymous;
        boolean active;
        String password;
        String facebook;
        String oauth;
        Instant lastActivity = Instant.now();
        final JsonObject info = new JsonObject();
        final Map<String, JsonObject> devices = new LinkedHashMap<>();
        final List<JsonObject> events = new ArrayList<>();
        final Map<String, JsonObject> promotions = new HashMap<>();
        final List<JsonObject> vouchers = new ArrayList<>();
        String activationCode, resetToken, pendingEmail, emailCode, pendingPhone, phoneCode;

        Account(long id, String uuid) {
            this.id = id;
            this.uuid = uuid;
            info.add("agreements", new JsonObject());
            info.add("attributes", new JsonObject());
        }
    }

    private static final class Req {
        final String method, path, auth;
        final Map<String, List<String>> query = new HashMap<>();
        final JsonElement body;
        JsonObject claims;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().substring(1);
            auth = ex.getRequestHeaders().getFirst("Authorization");
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null)
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (pair.isEmpty()) continue;
                    query.computeIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), k -> new ArrayList<>())
                            .add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            try {
                body = text.isBlank() ? null : JsonParser.parseString(text);
            } catch (JsonParseException e) {
                throw new ApiError(400, "Malformed JSON request body");
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        }

        String q(String key) {
            List<String> v = query.get(key);
            return v == null ? null : v.get(0);
        }

        JsonObject obj() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        String str(String key) {
            return SdkBackend.str(obj(), key);
        }
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final List<String[]> causes;

        ApiError(int status, String message) {
            this(status, message, new ArrayList<>());
        }

        ApiError(int status, String message, List<String[]> causes) {
            super(message);
            this.status = status;
            this.causes = causes;
        }
    }

    private final JsonObject data;
    private final HttpServer server;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> mailbox = new HashMap<>();
    private final Map<String, Deque<String>> freeCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;
    private long tokenLifetime = 3600;
    private volatile boolean verbose;

    private SdkBackend(JsonObject data) throws IOException {
        this.data = data;
        for (JsonElement e : data.getAsJsonArray("voucherPools")) {
            Deque<String> codes = new ArrayDeque<>();
            e.getAsJsonObject().getAsJsonArray("codes").forEach(c -> codes.add(c.getAsString()));
            freeCodes.put(str(e.getAsJsonObject(), "poolUuid"), codes);
        }
        for (JsonElement e : data.getAsJsonArray("clients")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            Account a = newAccount(c.has("uuid") ? str(c, "uuid") : UUID.randomUUID().toString(), false);
            a.active = true;
            a.password = str(c, "password");
            if (c.has("facebook") && c.remove("facebook").getAsBoolean())
                a.facebook = str(c, "email");
            apply(a, c);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
    }

    /** Starts a server with the data of stubs/backend/sdk-data.json (relative to the working directory). */
    public static SdkBackend start() throws IOException {
        synchronized (SdkBackend.class) {
            if (keys == null) {
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048);
                    keys = generator.generateKeyPair();
                } catch (GeneralSecurityException e) {
                    throw new IOException(e);
                }
            }
        }
        String text = new String(Files.readAllBytes(Paths.get("stubs/backend/sdk-data.json")), StandardCharsets.UTF_8);
        SdkBackend backend = new SdkBackend(JsonParser.parseString(text).getAsJsonObject());
        backend.server.start();
        return backend;
    }

    /** The base handed to the SDK builder's baseUrl(...), with its trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code or token sent to an e-mail address or phone number, or null. */
    public synchronized String lastCode(String address) {
        return mailbox.get(address.toLowerCase(Locale.ROOT));
    }

    /** The push tokens (registrationId) of the devices linked to any client, in order. */
    public synchronized List<String> pushTokens() {
        List<String> tokens = new ArrayList<>();
        for (Account a : accounts.values())
            for (JsonObject device : a.devices.values())
                tokens.add(str(device, "registrationId"));
        return tokens;
    }

    /** Lifetime of the tokens issued from now on, in seconds. */
    public synchronized void setTokenLifetime(long seconds) {
        tokenLifetime = seconds;
    }

    public static void main(String[] args) throws IOException {
        SdkBackend backend = start();
        backend.verbose = true;
        System.out.println(backend.baseUrl());
    }

    // ---- dispatch ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Req r = new Req(ex);
            String p = r.path;
            Object out;
            if (p.equals("v4/public.pem") || p.startsWith("v4/auth/"))
                out = auth(r);
            else if (p.startsWith("v4/my-account/") || p.startsWith("v4/clients/"))
                out = account(r);
            else if (p.equals("v4/events") || p.startsWith("v4/events/"))
                out = events(r);
            else if (p.startsWith("campaign-backend/campaign/"))
                out = campaigns(r);
            else if (p.startsWith("schema-service/document/"))
                out = content(r);
            else if (p.startsWith("v4/promotions/promotion/") || p.startsWith("v4/vouchers/item/"))
                out = promotions(r);
            else if (p.startsWith("images/"))
                out = image(r);
            else
                throw notFound();
            if (out instanceof byte[])
                send(ex, 200, "image/png", (byte[]) out);
            else if (out instanceof String)
                send(ex, 200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            else
                sendJson(ex, 200, GSON.toJson((JsonElement) out));
        } catch (ApiError e) {
            sendJson(ex, e.status, GSON.toJson(errorBody(e.status, e.getMessage(), path, e.causes)));
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, 500, GSON.toJson(errorBody(500, String.valueOf(e), path, new ArrayList<>())));
        }
    }

    private void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.replace("{base}", baseUrl()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject errorBody(int status, String message, String path, List<String[]> causes) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("error", status == 400 ? "Bad Request" : status == 401 ? "Unauthorized" : status == 403 ? "Forbidden"
                : status == 404 ? "Not Found" : status == 409 ? "Conflict" : "Internal Server Error");
        o.addProperty("message", message);
        o.addProperty("path", path);
        o.addProperty("timestamp", ISO.format(Instant.now()));
        JsonArray errors = new JsonArray();
        for (String[] c : causes) {
            JsonObject cause = new JsonObject();
            cause.addProperty("field", c[0]);
            cause.addProperty("message", c[1]);
            errors.add(cause);
        }
        o.add("errors", errors);
        return o;
    }

    private static ApiError notFound() {
        return new ApiError(404, "No such resource");
    }

    private static ApiError invalid(String field, String message) {
        List<String[]> causes = new ArrayList<>();
        causes.add(new String[]{field, message});
        return new ApiError(400, "Validation failed", causes);
    }

    private static void check(List<String[]> causes) {
        if (!causes.isEmpty())
            throw new ApiError(400, "Validation failed", causes);
    }

    // ---- auth: public key, logins, refresh ----

    private Object auth(Req r) {
        if (r.method.equals("GET") && r.path.equals("v4/public.pem"))
            return "-----BEGIN PUBLIC KEY-----\n" + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII))
                    .encodeToString(keys.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----\n";
        if (r.method.equals("GET") && r.path.equals("v4/auth/refresh/client")) {
            Account a = client(r);
            return login(a, str(r.claims, "origin"));
        }
        if (!r.method.equals("POST"))
            throw notFound();
        List<String[]> causes = new ArrayList<>();
        required(r, "apiKey", causes);
        String uuid = r.str("uuid");
        Account a;
        switch (r.path) {
            case "v4/auth/login/client/anonymous":
                required(r, "uuid", causes);
                check(causes);
                a = accounts.values().stream().filter(x -> x.anonymous && uuid.equals(x.uuid)).findFirst().orElse(null);
                if (a == null)
                    a = newAccount(uuid, true);
                return login(a, null);
            case "v4/auth/login/client":
                required(r, "email", causes);
                required(r, "password", causes);
                check(causes);
                a = byEmail(r.str("email"));
                if (a == null || a.password == null || !a.password.equals(r.str("password")))
                    throw new ApiError(401, "Bad credentials");
                if (!a.active)
                    throw new ApiError(403, "Client account is not activated");
                return signedIn(a, uuid, "IXLERA");
            case "v4/auth/login/client/facebook":
            case "v4/auth/login/client/facebook/no-registration":
                required(r, "facebookToken", causes);
                check(causes);
                String email = facebookEmail(r.str("facebookToken"));
                a = accounts.values().stream().filter(x -> email.equalsIgnoreCase(x.facebook)).findFirst().orElse(null);
                if (a == null && (a = byEmail(email)) != null)
                    a.facebook = email;
                if (a == null && r.path.endsWith("no-registration"))
                    throw new ApiError(404, "No client is registered with this Facebook account");
                if (a == null) {
                    a = newAccount(uuid, false);
                    a.facebook = email;
                    a.info.addProperty("email", email);
                }
                a.active = true;
                consents(a, r.obj());
                return signedIn(a, uuid, "FACEBOOK");
            case "v4/auth/login/client/oauth":
                required(r, "accessToken", causes);
                check(causes);
                String token = r.str("accessToken");
                a = accounts.values().stream().filter(x -> token.equals(x.oauth)).findFirst().orElse(null);
                if (a == null) {
                    a = newAccount(uuid, false);
                    a.oauth = token;
                    a.active = true;
                }
                if (r.str("customId") != null)
                    a.info.addProperty("customId", r.str("customId"));
                consents(a, r.obj());
                return signedIn(a, uuid, "OAUTH");
            default:
                throw notFound();
        }
    }

    private static String facebookEmail(String token) {
        String email = token.startsWith("fb:") ? token.substring(3).trim() : "";
        if (!isEmail(email))
            throw new ApiError(401, "Invalid Facebook access token");
        return email;
    }

    private void consents(Account a, JsonObject body) {
        JsonObject c = new JsonObject();
        for (String key : new String[]{"agreements", "attributes"})
            if (body.has(key))
                c.add(key, body.get(key));
        apply(a, c);
    }

    private JsonObject signedIn(Account a, String uuid, String origin) {
        if (uuid != null && !uuid.isEmpty())
            a.uuid = uuid;
        return login(a, origin);
    }

    private JsonObject login(Account a, String origin) {
        long now = Instant.now().getEpochSecond();
        JsonObject p = new JsonObject();
        p.addProperty("sub", String.valueOf(a.id));
        p.addProperty("rlm", a.anonymous ? "anonymous_client" : "client");
        if (origin != null)
            p.addProperty("origin", origin);
        if (str(a.info, "customId") != null)
            p.addProperty("customId", str(a.info, "customId"));
        p.addProperty("iat", now);
        p.addProperty("exp", now + tokenLifetime);
        String signed = b64("{\"alg\":\"RS256\",\"typ\":\"JWT\"}") + "." + b64(p.toString());
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(keys.getPrivate());
            s.update(signed.getBytes(StandardCharsets.US_ASCII));
            JsonObject o = new JsonObject();
            o.addProperty("token", signed + "." + B64.encodeToString(s.sign()));
            return o;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(String text) {
        return B64.encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The client whose valid token the request carries; 401 otherwise. */
    private Account client(Req r) {
        if (r.auth == null || !r.auth.startsWith("Bearer "))
            throw new ApiError(401, "Full authentication is required to access this resource");
        String[] parts = r.auth.substring(7).trim().split("\\.");
        boolean valid = false;
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(keys.getPublic());
            s.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
            valid = parts.length == 3 && s.verify(Base64.getUrlDecoder().decode(parts[2]));
            r.claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            valid = false;
        }
        if (!valid)
            throw new ApiError(401, "Invalid token");
        if (r.claims.get("exp").getAsLong() <= Instant.now().getEpochSecond())
            throw new ApiError(401, "Token expired");
        Account a = accounts.get(Long.parseLong(str(r.claims, "sub")));
        if (a == null)
            throw new ApiError(401, "Client does not exist");
        a.lastActivity = Instant.now();
        return a;
    }

    /** A signed-in (not anonymous) client. */
    private Account member(Req r) {
        Account a = client(r);
        if (a.anonymous)
            throw new ApiError(403, "A signed-in client is required");
        return a;
    }

    // ---- accounts: my-account and clients ----

    private Object account(Req r) {
        JsonObject body = r.obj();
        List<String[]> causes = new ArrayList<>();
        Matcher devices = Pattern.compile("v4/clients/by-uuid/([^/]+)/linked-devices").matcher(r.path);
        if (devices.matches()) {
            Account a = client(r);
            if (r.method.equals("GET"))
                return list(a.devices.values());
            required(r, "deviceId", causes);
            required(r, "registrationId", causes);
            check(causes);
            JsonObject device = body.deepCopy();
            device.addProperty("uuid", devices.group(1));
            device.addProperty("registeredAt", ISO.format(Instant.now()));
            a.devices.put(r.str("deviceId"), device);
            a.info.getAsJsonObject("agreements").addProperty("push", body.has("mobilePushAgreement") && body.get("mobilePushAgreement").getAsBoolean());
            return new JsonObject();
        }
        Account a;
        switch (r.method + " " + r.path) {
            case "GET v4/my-account/personal-information":
                a = client(r);
                JsonObject o = a.info.deepCopy();
                o.addProperty("clientId", a.id);
                o.addProperty("uuid", a.uuid);
                o.addProperty("anonymous", a.anonymous);
                o.addProperty("lastActivityDate", ISO.format(a.lastActivity));
                return o;
            case "POST v4/my-account/personal-information":
                a = client(r);
                String newEmail = str(body, "email");
                if (newEmail != null && !newEmail.equalsIgnoreCase(str(a.info, "email")) && byEmail(newEmail) != null)
                    throw new ApiError(409, "E-mail address is already in use");
                apply(a, body);
                return new JsonObject();
            case "POST v4/my-account/change-password":
                a = member(r);
                required(r, "oldPassword", causes);
                password(r.str("password"), "password", causes);
                check(causes);
                if (a.password == null || !a.password.equals(r.str("oldPassword")))
                    throw new ApiError(403, "Wrong password");
                a.password = r.str("password");
                return new JsonObject();
            case "POST v4/my-account/email-change/request":
                a = member(r);
                required(r, "password", causes);
                newEmail(r, causes);
                if (a.password == null || !a.password.equals(r.str("password")))
                    throw new ApiError(403, "Wrong password");
                return emailChange(a, r.str("email"));
            case "POST v4/clients/facebook/email-change/request":
                a = member(r);
                newEmail(r, causes);
                if (a.facebook == null)
                    throw new ApiError(403, "Not a Facebook account");
                return emailChange(a, r.str("email"));
            case "POST v4/my-account/email-change/confirmation":
                client(r);
                required(r, "token", causes);
                check(causes);
                a = byCode(x -> x.emailCode, r.str("token"), "e-mail change code");
                if (byEmail(a.pendingEmail) != null)
                    throw new ApiError(409, "E-mail address is already in use");
                a.info.addProperty("email", a.pendingEmail);
                if (body.has("newsletterAgreement"))
                    a.info.getAsJsonObject("agreements").add("email", body.get("newsletterAgreement"));
                a.pendingEmail = a.emailCode = null;
                return new JsonObject();
            case "POST v4/my-account/phone-update/request":
                a = member(r);
                String phone = r.str("phone");
                if (phone == null || !phone.matches("\\+?[0-9]{7,15}"))
                    causes.add(new String[]{"phone", "must be a phone number of 7 to 15 digits"});
                check(causes);
                a.pendingPhone = phone;
                a.phoneCode = mail(phone, "phone update code", code());
                return new JsonObject();
            case "POST v4/my-account/phone-update/confirmation":
                a = member(r);
                required(r, "phone", causes);
                required(r, "confirmationCode", causes);
                check(causes);
                if (a.phoneCode == null || !r.str("phone").equals(a.pendingPhone) || !r.str("confirmationCode").equals(a.phoneCode))
                    throw invalid("confirmationCode", "Invalid confirmation code for this phone number");
                a.info.addProperty("phone", a.pendingPhone);
                if (body.has("smsAgreement") && !body.get("smsAgreement").isJsonNull())
                    a.info.getAsJsonObject("agreements").add("sms", body.get("smsAgreement"));
                a.pendingPhone = a.phoneCode = null;
                return new JsonObject();
            case "POST v4/my-account/delete":
                a = member(r);
                if (a.password != null && !a.password.equals(r.str("password")))
                    throw new ApiError(403, "Wrong password");
                accounts.remove(a.id);
                return new JsonObject();
            case "POST v4/clients/facebook/deleted":
                client(r);
                required(r, "facebookToken", causes);
                check(causes);
                String email = facebookEmail(r.str("facebookToken"));
                a = accounts.values().stream().filter(x -> email.equalsIgnoreCase(x.facebook)).findFirst()
                        .orElseThrow(() -> new ApiError(404, "No client is registered with this Facebook account"));
                accounts.remove(a.id);
                return new JsonObject();
            case "POST v4/clients/registered":
                client(r);
                String regEmail = r.str("email");
                if (regEmail == null || !isEmail(regEmail))
                    causes.add(new String[]{"email", "must be a well-formed e-mail address"});
                password(r.str("password"), "password", causes);
                check(causes);
                if (byEmail(regEmail) != null)
                    throw new ApiError(409, "E-mail address is already in use");
                checkInfo(body);
                a = newAccount(r.str("uuid") != null ? r.str("uuid") : UUID.randomUUID().toString(), false);
                a.password = r.str("password");
                apply(a, body);
                a.activationCode = mail(regEmail, "activation code", code());
                return new JsonObject();
            case "POST v4/clients/activation/request":
                client(r);
                a = registered(r, causes);
                if (a.active)
                    throw new ApiError(409, "Client account is already activated");
                a.activationCode = mail(r.str("email"), "activation code", code());
                return new JsonObject();
            case "POST v4/clients/activation/confirmation":
                client(r);
                required(r, "token", causes);
                check(causes);
                a = byCode(x -> x.activationCode, r.str("token"), "activation code");
                a.active = true;
                a.activationCode = null;
                return new JsonObject();
            case "POST v4/clients/password-reset/request":
                client(r);
                a = registered(r, causes);
                a.resetToken = mail(r.str("email"), "password reset token", UUID.randomUUID().toString());
                return new JsonObject();
            case "POST v4/clients/password-reset/confirmation":
                client(r);
                required(r, "token", causes);
                password(r.str("password"), "password", causes);
                check(causes);
                a = byCode(x -> x.resetToken, r.str("token"), "password reset token");
                a.password = r.str("password");
                a.resetToken = null;
                return new JsonObject();
            default:
                throw notFound();
        }
    }

    private void newEmail(Req r, List<String[]> causes) {
        if (r.str("email") == null || !isEmail(r.str("email")))
            causes.add(new String[]{"email", "must be a well-formed e-mail address"});
        check(causes);
        if (byEmail(r.str("email")) != null)
            throw new ApiError(409, "E-mail address is already in use");
    }

    private JsonObject emailChange(Account a, String email) {
        a.pendingEmail = email;
        a.emailCode = mail(email, "e-mail change code", code());
        return new JsonObject();
    }

    private Account newAccount(String uuid, boolean anonymous) {
        Account a = new Account(nextId++, uuid);
        a.anonymous = anonymous;
        accounts.put(a.id, a);
        return a;
    }

    private Account byEmail(String email) {
        return accounts.values().stream().filter(x -> !x.anonymous && email.equalsIgnoreCase(str(x.info, "email"))).findFirst().orElse(null);
    }

    /** The registered account of the request's e-mail. */
    private Account registered(Req r, List<String[]> causes) {
        required(r, "email", causes);
        check(causes);
        Account a = byEmail(r.str("email"));
        if (a == null)
            throw new ApiError(404, "Client not found");
        return a;
    }

    /** The account a one-time code was sent to; an unknown or used code is refused. */
    private Account byCode(Function<Account, String> code, String token, String what) {
        return accounts.values().stream().filter(x -> token.equals(code.apply(x))).findFirst()
                .orElseThrow(() -> invalid("token", "Invalid or used " + what));
    }

    /** Keeps the account information keys of a body: agreements and attributes are merged, the rest set. */
    private static void apply(Account a, JsonObject body) {
        checkInfo(body);
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (KEPT_BY_SERVER.contains(e.getKey()) || e.getValue().isJsonNull())
                continue;
            if (e.getKey().equals("agreements") || e.getKey().equals("attributes"))
                e.getValue().getAsJsonObject().entrySet().forEach(m -> a.info.getAsJsonObject(e.getKey()).add(m.getKey(), m.getValue()));
            else
                a.info.add(e.getKey(), e.getValue());
        }
    }

    private static void checkInfo(JsonObject body) {
        List<String[]> causes = new ArrayList<>();
        if (str(body, "email") != null && !isEmail(str(body, "email")))
            causes.add(new String[]{"email", "must be a well-formed e-mail address"});
        if (str(body, "sex") != null && !SEXES.contains(str(body, "sex")))
            causes.add(new String[]{"sex", "must be one of " + SEXES});
        for (String key : new String[]{"agreements", "attributes"})
            if (body.has(key) && !body.get(key).isJsonObject() && !body.get(key).isJsonNull())
                causes.add(new String[]{key, "must be an object"});
        check(causes);
    }

    private static void password(String password, String field, List<String[]> causes) {
        if (password == null || password.length() < 6)
            causes.add(new String[]{field, "must have at least 6 characters"});
    }

    private static void required(Req r, String key, List<String[]> causes) {
        String v = r.str(key);
        if (v == null || v.isBlank())
            causes.add(new String[]{key, "must not be blank"});
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private String code() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }

    private String mail(String address, String what, String code) {
        mailbox.put(address.toLowerCase(Locale.ROOT), code);
        if (verbose)
            System.out.println("to " + address + ": " + what + " " + code);
        return code;
    }

    // ---- events ----

    private Object events(Req r) {
        Account a = client(r);
        switch (r.method + " " + r.path) {
            case "POST v4/events/application-started":
            case "POST v4/events/batch":
                JsonArray list;
                if (r.path.endsWith("batch")) {
                    if (r.body == null || !r.body.isJsonArray())
                        throw new ApiError(400, "The request body must be a list of events");
                    list = r.body.getAsJsonArray();
                } else {
                    list = new JsonArray();
                    list.add(r.obj());
                }
                List<String[]> causes = new ArrayList<>();
                for (int i = 0; i < list.size(); i++)
                    checkEvent(list.get(i), "list[" + i + "]", causes);
                check(causes);
                for (JsonElement e : list)
                    keep(a, e.getAsJsonObject());
                return new JsonObject();
            case "GET v4/events":
                List<String> actions = split(r.q("action"));
                Instant from = time(r, "time[from]"), to = time(r, "time[to]");
                int limit = number(r, "limit", 100, 0);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject e : a.events) {
                    Instant t = Instant.parse(str(e, "time"));
                    String action = str(e, "action") != null ? str(e, "action") : str(e, "type");
                    if ((actions.isEmpty() || actions.contains(action)) && (from == null || !t.isBefore(from)) && (to == null || !t.isAfter(to)))
                        found.add(0, e);
                }
                found.sort(Comparator.comparing((JsonObject e) -> Instant.parse(str(e, "time"))).reversed());
                return list(limit == 0 ? found : found.subList(0, Math.min(limit, found.size())));
            default:
                throw notFound();
        }
    }

    private static void checkEvent(JsonElement element, String at, List<String[]> causes) {
        if (!element.isJsonObject()) {
            causes.add(new String[]{at, "must be an event object"});
            return;
        }
        JsonObject e = element.getAsJsonObject();
        for (String key : new String[]{"type", "label"})
            if (str(e, key) == null || str(e, key).isBlank())
                causes.add(new String[]{at + "." + key, "must not be blank"});
        if ((e.has("action") || "custom".equals(str(e, "type"))) && (str(e, "action") == null || str(e, "action").isBlank()))
            causes.add(new String[]{at + ".action", "must not be blank"});
        for (String key : new String[]{"params", "client"})
            if (e.has(key) && !e.get(key).isJsonObject())
                causes.add(new String[]{at + "." + key, "must be an object"});
        if (time(e) != null && parseTime(time(e)) == null)
            causes.add(new String[]{at + ".eventTime", "must be an ISO-8601 date with a zone"});
    }

    private static String time(JsonObject event) {
        return str(event, "eventTime") != null ? str(event, "eventTime") : str(event, "time");
    }

    /** Keeps an accepted event; the recognize event gives an anonymous client its e-mail and custom id. */
    private static void keep(Account a, JsonObject e) {
        JsonObject kept = new JsonObject();
        kept.addProperty("type", str(e, "type"));
        if (str(e, "action") != null)
            kept.addProperty("action", str(e, "action"));
        kept.addProperty("label", str(e, "label"));
        kept.addProperty("time", ISO.format(time(e) != null ? parseTime(time(e)) : Instant.now()));
        kept.add("client", e.has("client") ? e.get("client") : new JsonObject());
        JsonObject params = e.has("params") ? e.getAsJsonObject("params") : new JsonObject();
        kept.add("params", params);
        a.events.add(kept);
        if ("client.recognize".equals(str(e, "action")) && a.anonymous) {
            if (str(params, "email") != null)
                a.info.addProperty("email", str(params, "email"));
            if (str(params, "customIdentify") != null)
                a.info.addProperty("customId", str(params, "customIdentify"));
        }
    }

    // ---- campaigns ----

    private Object campaigns(Req r) {
        client(r);
        Matcher m = Pattern.compile("campaign-backend/campaign/(get-walkthrough|ANDROID/get-banners|ANDROID/get-pushes)/[^/]+").matcher(r.path);
        if (!m.matches() || !r.method.equals("GET"))
            throw notFound();
        JsonObject campaigns = data.getAsJsonObject("campaigns");
        switch (m.group(1)) {
            case "get-walkthrough":
                if (!campaigns.has("walkthrough"))
                    throw new ApiError(404, "No walkthrough for this client");
                return campaigns.get("walkthrough");
            case "ANDROID/get-banners":
                JsonArray out = new JsonArray();
                for (JsonElement banner : campaigns.getAsJsonArray("banners")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("issuer", "Ixlera");
                    item.addProperty("messageType", "static-content");
                    item.addProperty("contentType", "template-banner");
                    item.add("data", banner);
                    out.add(item);
                }
                return out;
            default:
                return campaigns.getAsJsonArray("pushes");
        }
    }

    // ---- content: documents and recommendations ----

    private Object content(Req r) {
        client(r);
        String rest = r.path.substring("schema-service/document/".length());
        if (rest.startsWith("slug/") && rest.indexOf('/', 5) < 0) {
            String slug = rest.substring(5);
            JsonObject doc = find(data.getAsJsonArray("documents"), "slug", slug);
            if (doc == null)
                throw new ApiError(404, "Document not found: " + slug);
            if (r.method.equals("GET"))
                return doc;
            if (r.method.equals("POST"))
                return recommendations(r, doc);
        } else if (rest.startsWith("by-schema/") && rest.indexOf('/', 10) < 0 && r.method.equals("GET")) {
            String schema = rest.substring(10), version = r.q("version");
            JsonArray out = new JsonArray();
            for (JsonElement d : data.getAsJsonArray("documents"))
                if (schema.equals(str(d.getAsJsonObject(), "schema")) && (version == null || version.isEmpty() || version.equals(str(d.getAsJsonObject(), "version"))))
                    out.add(d);
            return out;
        }
        throw notFound();
    }

    /** Products of the same category as the given one, up to the document's "size". */
    private JsonObject recommendations(Req r, JsonObject doc) {
        if (!"recommendation".equals(str(doc, "schema")))
            throw new ApiError(400, "Document " + str(doc, "slug") + " gives no recommendations");
        List<String[]> causes = new ArrayList<>();
        required(r, "productId", causes);
        check(causes);
        JsonArray products = data.getAsJsonArray("products");
        JsonObject product = find(products, "productRetailerPartNo", r.str("productId"));
        if (product == null)
            throw new ApiError(404, "Product not found: " + r.str("productId"));
        JsonObject spec = doc.getAsJsonObject("content");
        int size = spec.get("size").getAsInt();
        JsonArray recommended = new JsonArray();
        for (JsonElement p : products)
            if (p != product && recommended.size() < size && str(product, "category").equals(str(p.getAsJsonObject(), "category")))
                recommended.add(p);
        JsonObject recommendations = new JsonObject();
        recommendations.addProperty("campaignHash", str(spec, "campaignHash"));
        recommendations.addProperty("campaignId", str(spec, "campaignId"));
        recommendations.add("recommended", recommended);
        JsonObject content = new JsonObject();
        content.add("recommendations", recommendations);
        JsonObject out = new JsonObject();
        out.addProperty("schema", str(doc, "schema"));
        out.addProperty("slug", str(doc, "slug"));
        out.addProperty("uuid", str(doc, "uuid"));
        out.add("content", content);
        return out;
    }

    // ---- promotions and vouchers ----

    private Object promotions(Req r) {
        Account a = client(r);
        String p = r.path;
        if (r.method.equals("GET") && p.matches("v4/promotions/promotion/get-item-for-client/(uuid|code)/[^/]+")) {
            String[] parts = p.split("/");
            return single(view(a, promotion(parts[4], parts[5])));
        }
        switch (r.method + " " + p) {
            case "GET v4/promotions/promotion/get-for-client":
                return promotionList(a, r);
            case "POST v4/promotions/promotion/activate":
            case "POST v4/promotions/promotion/deactivate":
                boolean activate = p.endsWith("/activate");
                String key = r.str("uuid") != null ? "uuid" : "code";
                if (r.str(key) == null)
                    throw invalid("uuid", "uuid or code must be given");
                JsonObject promo = view(a, promotion(key, r.str(key)));
                String status = str(promo, "status");
                if (activate && "ACTIVE".equals(status))
                    throw new ApiError(409, "Promotion is already active");
                if (activate && "REDEEMED".equals(status))
                    throw new ApiError(409, "Promotion has been redeemed");
                if (activate && str(promo, "expireAt") != null && parseTime(str(promo, "expireAt")).isBefore(Instant.now()))
                    throw new ApiError(409, "Promotion has expired");
                if (!activate && !"ACTIVE".equals(status))
                    throw new ApiError(409, "Promotion is not active");
                JsonObject state = a.promotions.computeIfAbsent(str(promo, "uuid"), k -> new JsonObject());
                state.addProperty("status", activate ? "ACTIVE" : "ASSIGNED");
                if (activate)
                    state.addProperty("activationCounter", promo.get("activationCounter").getAsInt() + 1);
                state.addProperty("updatedAt", ISO.format(Instant.now()));
                return single(view(a, promotion("uuid", str(promo, "uuid"))));
            case "POST v4/vouchers/item/get-or-assign":
            case "POST v4/vouchers/item/assign":
                return voucher(a, r, p.endsWith("/assign"));
            case "GET v4/vouchers/item/get-assigned":
                JsonObject out = new JsonObject();
                out.add("data", list(a.vouchers));
                return out;
            default:
                throw notFound();
        }
    }

    private JsonObject promotion(String key, String value) {
        JsonObject promo = find(data.getAsJsonArray("promotions"), key, value);
        if (promo == null)
            throw new ApiError(404, "Promotion not found: " + value);
        return promo;
    }

    /** A promotion as this client sees it: its status, activations and update time kept per client. */
    private static JsonObject view(Account a, JsonObject promo) {
        JsonObject v = promo.deepCopy();
        JsonObject state = a.promotions.get(str(promo, "uuid"));
        if (state != null)
            state.entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
        return v;
    }

    private static JsonObject single(JsonObject promo) {
        JsonObject out = new JsonObject();
        out.add("data", promo);
        return out;
    }

    private JsonObject promotionList(Account a, Req r) {
        List<String> statuses = split(r.q("status")), types = split(r.q("type"));
        int limit = number(r, "limit", 100, 1), page = number(r, "page", 1, 1);
        List<String[]> causes = new ArrayList<>();
        Comparator<JsonObject> order = null;
        for (String sort : r.query.getOrDefault("sort", List.of())) {
            String[] s = sort.split(",");
            if (s.length != 2 || !SORT_KEYS.contains(s[0]) || !(s[1].equals("asc") || s[1].equals("desc"))) {
                causes.add(new String[]{"sort", "must be key,asc or key,desc with a key of " + SORT_KEYS});
                continue;
            }
            Comparator<JsonObject> c = (x, y) -> compare(x.get(s[0]), y.get(s[0]));
            c = s[1].equals("desc") ? c.reversed() : c;
            order = order == null ? c : order.thenComparing(c);
        }
        check(causes);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("promotions")) {
            JsonObject v = view(a, e.getAsJsonObject());
            if ((statuses.isEmpty() || statuses.contains(str(v, "status"))) && (types.isEmpty() || types.contains(str(v, "type"))))
                found.add(v);
        }
        if (order != null)
            found.sort(order);
        JsonObject out = new JsonObject();
        int first = Math.min((page - 1) * limit, found.size());
        out.add("data", list(found.subList(first, Math.min(first + limit, found.size()))));
        if ("true".equals(r.q("includeMeta"))) {
            JsonObject meta = new JsonObject();
            meta.addProperty("count", found.size());
            meta.addProperty("page", page);
            meta.addProperty("limit", limit);
            out.add("meta", meta);
        }
        return out;
    }

    private static int compare(JsonElement x, JsonElement y) {
        if (x == null || x.isJsonNull() || y == null || y.isJsonNull())
            return (x == null || x.isJsonNull() ? 1 : 0) - (y == null || y.isJsonNull() ? 1 : 0);
        JsonPrimitive a = x.getAsJsonPrimitive(), b = y.getAsJsonPrimitive();
        return a.isNumber() && b.isNumber() ? Double.compare(a.getAsDouble(), b.getAsDouble()) : a.getAsString().compareTo(b.getAsString());
    }

    /** A code of the pool for this client: get-or-assign gives back the one it holds, assign always a new one. */
    private JsonObject voucher(Account a, Req r, boolean always) {
        List<String[]> causes = new ArrayList<>();
        required(r, "poolUuid", causes);
        check(causes);
        String poolUuid = r.str("poolUuid");
        JsonObject pool = find(data.getAsJsonArray("voucherPools"), "poolUuid", poolUuid);
        if (pool == null)
            throw new ApiError(404, "Voucher pool not found: " + poolUuid);
        JsonObject out = new JsonObject();
        JsonObject held = a.vouchers.stream().filter(v -> poolUuid.equals(str(v, "poolUuid"))).findFirst().orElse(null);
        if (held != null && !always) {
            out.addProperty("message", "Voucher code already assigned");
            out.add("data", held);
            return out;
        }
        Deque<String> free = freeCodes.get(poolUuid);
        if (free.isEmpty())
            throw new ApiError(409, "No voucher codes left in pool " + poolUuid);
        String now = ISO.format(Instant.now());
        JsonObject v = new JsonObject();
        v.addProperty("code", free.poll());
        v.addProperty("status", "ASSIGNED");
        v.addProperty("clientUuid", r.str("clientUuid") != null ? r.str("clientUuid") : a.uuid);
        v.addProperty("poolUuid", poolUuid);
        v.add("expireIn", pool.get("expireIn"));
        v.addProperty("assignedAt", now);
        v.add("createdAt", pool.get("createdAt"));
        v.addProperty("updatedAt", now);
        a.vouchers.add(v);
        out.addProperty("message", "Voucher code assigned");
        out.add("data", v);
        return out;
    }

    // ---- images ----

    private Object image(Req r) {
        Matcher m = Pattern.compile("images/([A-Za-z0-9_-]+)\\.png").matcher(r.path);
        JsonObject images = data.getAsJsonObject("images");
        if (!r.method.equals("GET") || !m.matches() || !images.has(m.group(1)))
            throw notFound();
        return png(240, 160, Integer.parseInt(str(images, m.group(1)).substring(1), 16));
    }

    /** A solid RGB PNG. */
    private static byte[] png(int width, int height, int rgb) {
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++)
                    z.write(row);
            }
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(out);
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(o, "IHDR", header.toByteArray());
            chunk(o, "IDAT", pixels.toByteArray());
            chunk(o, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream o, String type, byte[] bytes) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(bytes);
        o.writeInt(bytes.length);
        o.writeBytes(type);
        o.write(bytes);
        o.writeInt((int) crc.getValue());
    }

    // ---- small helpers ----

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array)
            if (value.equals(str(e.getAsJsonObject(), key)))
                return e.getAsJsonObject();
        return null;
    }

    private static JsonArray list(Iterable<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    private static List<String> split(String csv) {
        return csv == null || csv.isBlank() ? List.of() : Arrays.asList(csv.split(","));
    }

    private static int number(Req r, String key, int absent, int min) {
        String v = r.q(key);
        try {
            int n = v == null ? absent : Integer.parseInt(v);
            if (n >= min)
                return n;
        } catch (NumberFormatException ignored) {
        }
        throw invalid(key, "must be a whole number of at least " + min);
    }

    private static Instant time(Req r, String key) {
        String v = r.q(key);
        if (v == null || v.isEmpty())
            return null;
        Instant t = parseTime(v);
        if (t == null)
            throw invalid(key, "must be an ISO-8601 date with a zone");
        return t;
    }

    private static Instant parseTime(String s) {
        try {
            return OffsetDateTime.parse(s).toInstant();
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
