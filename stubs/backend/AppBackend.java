// Stand-in for the app's backend: the API of api-app.dealsapp.example, the pages, voucher PDFs and QR
// codes of www.dealsapp.example and the flag-image host, served on 127.0.0.1 from stubs/backend/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppBackend {

    /** A route's work: answers a JsonElement (sent as JSON) or a ready Res. */
    interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static final class Route {
        final List<String> methods;
        final Pattern path;
        final Handler handler;

        Route(String methods, String path, Handler handler) {
            this.methods = List.of(methods.split(" "));
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    final Store store;
    final Path files;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    private AppBackend(Store store, Path files) throws IOException {
        this.store = store;
        this.files = files;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
    }

    /** Loads stubs/backend/app-data.json (relative to the working directory) and starts serving. */
    public static AppBackend start() throws IOException {
        Path dir = Paths.get("stubs", "backend");
        AppBackend backend = new AppBackend(new Store(dir.resolve("app-data.json")), dir);
        Catalog.routes(backend);
        AccountApi.routes(backend);
        Site.routes(backend);
        Checkout.routes(backend);
        backend.server.start();
        return backend;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last push registration the app sent for a device (its query fields), or null. */
    public Map<String, String> pushRegistration(String deviceToken) {
        JsonObject r = store.pushRegistrations.get(deviceToken);
        if (r == null)
            return null;
        Map<String, String> fields = new LinkedHashMap<>();
        r.entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().getAsString()));
        return fields;
    }

    /** The city whose newsletter an account is subscribed to, or null. */
    public String subscribedCity(String email) {
        Store.Account a = store.accountByEmail(email);
        return a == null ? null : a.subscribedCity;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    /** methods: space-separated; path: a regular expression over the whole path, groups as parts. */
    void on(String methods, String path, Handler handler) {
        routes.add(new Route(methods, path, handler));
    }

    // ---- requests and answers ----

    static final class Req {
        final String method, path, base, token;
        final Map<String, String> query;
        final JsonObject body;
        String[] parts = new String[0];

        Req(String method, String path, String base, String token, Map<String, String> query, JsonObject body) {
            this.method = method;
            this.path = path;
            this.base = base;
            this.token = token;
            this.query = query;
            this.body = body;
        }

        /** "ar" when the query or the body asks for Arabic, else "en". */
        String lang() {
            return "ar".equalsIgnoreCase(param("lang")) ? "ar" : "en";
        }

        /** A query value, else a body value. */
        String param(String key) {
            String q = query.get(key);
            return q != null && !q.isEmpty() ? q : str(key);
        }

        /** A body value as text; null when absent or JSON null. */
        String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String part(int i) {
            return parts[i];
        }
    }

    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        /** Sent as the Location header when set. */
        String location;

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, JsonElement json) {
            return new Res(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        /** A 302 that sends the browser on to url (the payment gateways' answers). */
        static Res redirect(String url) {
            Res res = new Res(302, "text/plain; charset=utf-8", new byte[0]);
            res.location = url;
            return res;
        }
    }

    /** An error answered as {"errors":[...]}, its text from the data file's messages. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String key;
        final Object[] args;

        ApiError(int status, String key, Object... args) {
            super(key);
            this.status = status;
            this.key = key;
            this.args = args;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Req req = null;
        Res res;
        try {
            req = read(ex);
            res = dispatch(req);
        } catch (ApiError e) {
            res = Res.json(e.status, errors(e.key, message(req == null ? "en" : req.lang(), e.key, e.args)));
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(500, errors("server_error", message(req == null ? "en" : req.lang(), "server_error")));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        if (res.location != null)
            ex.getResponseHeaders().set("Location", res.location);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    private Res dispatch(Req req) throws Exception {
        for (Route route : routes) {
            Matcher m = route.path.matcher(req.path);
            if (!m.matches())
                continue;
            if (!route.methods.contains(req.method))
                throw new ApiError(405, "method_not_allowed");
            req.parts = new String[m.groupCount() + 1];
            for (int i = 0; i <= m.groupCount(); i++)
                req.parts[i] = m.group(i);
            Object out = route.handler.handle(req);
            return out instanceof Res ? (Res) out : Res.json(200, (JsonElement) out);
        }
        throw new ApiError(404, "not_found");
    }

    private Req read(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.length() > 1 && path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        String token = ex.getRequestHeaders().getFirst("X-Auth-Token");
        if (token != null && (token.isEmpty() || token.equals("null")))
            token = null;
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonObject body = new JsonObject();
        Req req = new Req(ex.getRequestMethod(), path, baseUrl(), token, query, body);
        String text = new String(raw, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/form-data")) {
            multipart(raw, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), body);
        } else if (!text.trim().startsWith("{")) {
            form(text.trim()).forEach(body::addProperty);
        } else {
            try {
                JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> body.add(e.getKey(), e.getValue()));
            } catch (JsonParseException | IllegalStateException e) {
                throw new ApiError(400, "bad_request");
            }
        }
        return req;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null)
            return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty())
                continue;
            fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return fields;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** The text parts of a multipart/form-data body. */
    private static void multipart(byte[] raw, String boundary, JsonObject into) {
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0)
                continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, split));
            if (!name.find())
                continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n"))
                value = value.substring(0, value.length() - 2);
            into.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- shared helpers ----

    static JsonObject errors(String code, String userMessage) {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("userMessage", userMessage);
        error.addProperty("developerMessage", code + ": " + userMessage);
        error.addProperty("moreInfo", code);
        JsonArray list = new JsonArray();
        list.add(error);
        JsonObject out = new JsonObject();
        out.add("errors", list);
        return out;
    }

    String message(String lang, String key, Object... args) {
        String text = tr(store.data.getAsJsonObject("messages").get(key), lang, null);
        for (int i = 0; i < args.length; i++)
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        return text;
    }

    /** A value in the request's language ({"en":..,"ar":..} or plain), "{web}" made this server's address. */
    static String tr(JsonElement e, String lang, String base) {
        if (e == null || e.isJsonNull())
            return null;
        if (e.isJsonObject())
            e = e.getAsJsonObject().has(lang) ? e.getAsJsonObject().get(lang) : e.getAsJsonObject().get("en");
        String text = e.getAsString();
        return base == null ? text : text.replace("{web}", base);
    }

    static JsonObject success(String userMessage) {
        JsonObject out = new JsonObject();
        out.addProperty("success", "true");
        out.addProperty("userMessage", userMessage);
        return out;
    }

    Store.Account signedIn(Req req) {
        Store.Account a = store.accountForToken(req.token);
        if (a == null)
            throw new ApiError(401, "sign_in_required");
        return a;
    }
}
