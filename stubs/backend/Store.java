// Stand-in for the app backend's data and state: the catalogue read from app-data.json, and the
// accounts with their tokens, reminder codes, credit, saved cards, orders and vouchers, in memory.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /** The seed's day and hour offsets count from the moment the data is loaded. */
    final LocalDateTime origin = LocalDateTime.now().withNano(0);
    final JsonObject data;
    final Map<String, JsonObject> countries = new LinkedHashMap<>();
    final Map<String, JsonObject> cities = new LinkedHashMap<>();
    final Map<String, JsonObject> verticals = new LinkedHashMap<>();
    /** Vertical slug to its city. */
    final Map<String, JsonObject> verticalCity = new HashMap<>();
    final Map<String, JsonObject> merchants = new HashMap<>();
    final Map<String, JsonObject> venues = new HashMap<>();
    final Map<String, JsonObject> deals = new LinkedHashMap<>();
    /** Option (bundle) id to its deal. */
    final Map<String, JsonObject> options = new HashMap<>();
    final Map<String, JsonObject> promoCodes = new HashMap<>();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Access token to account id; every sign-in adds one. */
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    /** Device token to the last push registration sent for it. */
    final Map<String, JsonObject> pushRegistrations = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private int nextId = 10001;

    static final class Account {
        String id, email, password, firstName, lastName, gender, locale;
        JsonObject address = new JsonObject();
        String subscribedCity, reminderCode;
        /** Saved cards, in the form the personal details answer lists them. */
        final List<JsonObject> aliases = new ArrayList<>();
        final List<Credit> credits = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
    }

    static final class Credit {
        String type;
        double amount;
        LocalDateTime date, expires;
        JsonElement detail;
    }

    static final class Order {
        String id, accountId, dealId, optionId, currency, status;
        int quantity;
        double price, oldPrice;
        LocalDateTime created, paid;
        final List<Voucher> vouchers = new ArrayList<>();
    }

    static final class Voucher {
        String id, counter, code, ccv, externalCode, encryptedCode;
        LocalDateTime claimStart, claimEnd, used;

        String voucherCode() {
            return counter + "#" + code + "-" + ccv;
        }
    }

    Store(Path dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        index("countries", "slug", countries);
        index("cities", "slug", cities);
        index("merchants", "id", merchants);
        index("venues", "id", venues);
        index("deals", "id", deals);
        index("promoCodes", "code", promoCodes);
        for (JsonObject city : cities.values())
            for (JsonElement v : city.getAsJsonArray("verticals")) {
                verticals.put(v.getAsJsonObject().get("slug").getAsString(), v.getAsJsonObject());
                verticalCity.put(v.getAsJsonObject().get("slug").getAsString(), city);
            }
        for (JsonObject deal : deals.values())
            if (deal.has("options"))
                for (JsonElement o : deal.getAsJsonArray("options"))
                    options.put(o.getAsJsonObject().get("id").getAsString(), deal);
        for (JsonElement e : data.getAsJsonArray("accounts"))
            seedAccount(e.getAsJsonObject());
    }

    private void index(String list, String key, Map<String, JsonObject> into) {
        for (JsonElement e : data.getAsJsonArray(list))
            into.put(e.getAsJsonObject().get(key).getAsString(), e.getAsJsonObject());
    }

    private void seedAccount(JsonObject s) {
        Account a = new Account();
        a.id = s.get("id").getAsString();
        a.email = s.get("email").getAsString();
        a.password = s.get("password").getAsString();
        a.firstName = s.get("firstName").getAsString();
        a.lastName = s.get("lastName").getAsString();
        a.gender = s.get("gender").getAsString();
        a.locale = s.get("locale").getAsString();
        a.address = s.getAsJsonObject("address").deepCopy();
        a.subscribedCity = s.has("subscribedCity") ? s.get("subscribedCity").getAsString() : null;
        for (JsonElement e : s.getAsJsonArray("aliases"))
            a.aliases.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : s.getAsJsonArray("credits")) {
            JsonObject c = e.getAsJsonObject();
            Credit credit = new Credit();
            credit.type = c.get("type").getAsString();
            credit.amount = c.get("credit").getAsDouble();
            credit.date = origin.plusDays(c.get("day").getAsLong());
            credit.expires = c.has("expiresInDays") ? origin.plusDays(c.get("expiresInDays").getAsLong()) : null;
            credit.detail = c.get("detail");
            a.credits.add(credit);
        }
        for (JsonElement e : s.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            JsonObject deal = deals.get(o.get("deal").getAsString());
            JsonObject priced = o.has("option") ? option(o.get("option").getAsString()) : deal;
            Order order = new Order();
            order.id = o.get("id").getAsString();
            order.accountId = a.id;
            order.dealId = deal.get("id").getAsString();
            order.optionId = o.has("option") ? o.get("option").getAsString() : null;
            order.quantity = o.get("quantity").getAsInt();
            order.price = priced.get("price").getAsDouble();
            order.oldPrice = priced.get("oldPrice").getAsDouble();
            order.currency = currency(deal);
            order.created = origin.plusDays(o.get("day").getAsLong());
            order.paid = order.created;
            order.status = "PAID";
            for (JsonElement ve : o.getAsJsonArray("vouchers")) {
                JsonObject v = ve.getAsJsonObject();
                Voucher voucher = new Voucher();
                voucher.id = v.get("id").getAsString();
                voucher.counter = v.get("counter").getAsString();
                voucher.code = v.get("code").getAsString();
                voucher.ccv = v.get("ccv").getAsString();
                voucher.externalCode = v.has("externalVoucherCode") ? v.get("externalVoucherCode").getAsString() : null;
                voucher.encryptedCode = digest(voucher.id + ":" + voucher.code);
                voucher.claimStart = origin.plusDays(v.get("claimFrom").getAsLong());
                voucher.claimEnd = origin.plusDays(v.get("claimTo").getAsLong());
                voucher.used = v.has("usedDay") ? origin.plusDays(v.get("usedDay").getAsLong()) : null;
                order.vouchers.add(voucher);
            }
            a.orders.add(order);
            orders.put(order.id, order);
        }
        accounts.put(a.id, a);
    }

    // ---- catalogue ----

    JsonObject option(String optionId) {
        JsonObject deal = options.get(optionId);
        if (deal == null)
            return null;
        for (JsonElement o : deal.getAsJsonArray("options"))
            if (o.getAsJsonObject().get("id").getAsString().equals(optionId))
                return o.getAsJsonObject();
        return null;
    }

    JsonObject cityOf(JsonObject deal) {
        return verticalCity.get(deal.get("vertical").getAsString());
    }

    JsonObject countryOf(JsonObject city) {
        return countries.get(city.get("country").getAsString());
    }

    String currency(JsonObject deal) {
        return countryOf(cityOf(deal)).get("currency").getAsString();
    }

    /** The parent category holding a menu category, or null. */
    JsonObject parentCategory(String menuSlug) {
        for (JsonElement p : data.getAsJsonArray("categories"))
            for (JsonElement m : p.getAsJsonObject().getAsJsonArray("menu"))
                if (m.getAsJsonObject().get("slug").getAsString().equals(menuSlug))
                    return p.getAsJsonObject();
        return null;
    }

    LocalDateTime dealStart(JsonObject deal) {
        return origin.minusDays(deal.get("startedDaysAgo").getAsLong());
    }

    LocalDateTime dealEnd(JsonObject deal) {
        return origin.plusHours(deal.get("hoursLeft").getAsLong());
    }

    boolean live(JsonObject deal) {
        return LocalDateTime.now().isBefore(dealEnd(deal));
    }

    // ---- accounts ----

    Account accountByEmail(String email) {
        for (Account a : accounts.values())
            if (a.email.equalsIgnoreCase(email))
                return a;
        return null;
    }

    Account accountForToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : accounts.get(id);
    }

    String signIn(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a.id);
        return token;
    }

    Account newAccount(String email) {
        Account a = new Account();
        a.id = newId();
        a.email = email;
        accounts.put(a.id, a);
        return a;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String newCode(int digits) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++)
            code.append(random.nextInt(10));
        return code.toString();
    }

    /** Credit still spendable: credits not yet expired, less what was spent. */
    double creditBalance(Account a) {
        double balance = 0;
        for (Credit c : a.credits) {
            if (c.type.equals("DEBIT"))
                balance -= c.amount;
            else if (c.expires == null || c.expires.isAfter(LocalDateTime.now()))
                balance += c.amount;
        }
        return Math.max(0, balance);
    }

    static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 12; i++)
                hex.append(String.format("%02x", hash[i]));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
