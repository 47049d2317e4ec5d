// Stand-in for the app backend's account answers: sign-in (e-mail and Facebook), registration,
// password reminder and reset, profile, credit, saved cards, orders and vouchers, push and newsletter.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class AccountApi {

    private final AppBackend app;
    private final Store store;

    private AccountApi(AppBackend app) {
        this.app = app;
        this.store = app.store;
    }

    static void routes(AppBackend app) {
        AccountApi a = new AccountApi(app);
        app.on("POST", "/v1/auth/login", a::login);
        app.on("POST", "/v1/person/connect", a::connect);
        app.on("POST", "/v1/person/register", a::register);
        app.on("POST", "/v1/person/password/forgot", a::forgot);
        app.on("POST", "/v1/person/password/reset", a::reset);
        app.on("GET POST PUT", "/v1/account/personal", r -> r.method.equals("PUT") ? a.update(r) : a.person(r));
        app.on("GET POST", "/v1/account/credits", a::credits);
        app.on("PUT", "/v1/account/cards", a::removeCard);
        app.on("GET POST", "/v1/account/orders", a::orders);
        app.on("POST", "/v1/account/merchant/redeem/voucher", a::redeem);
        app.on("GET POST", "/v1/app/push_notification", a::push);
        app.on("POST", "/v1/subscription", a::subscribe);
    }

    private JsonElement login(AppBackend.Req r) {
        String email = r.str("username"), password = r.str("password");
        Store.Account a = email == null ? null : store.accountByEmail(email.trim());
        if (a == null || a.password == null || !a.password.equals(password))
            throw new AppBackend.ApiError(401, "invalid_login");
        return signedIn(a);
    }

    /** A Facebook token from the Facebook stand-in is "fb:" + e-mail: signs that account in, made on first use. */
    private JsonElement connect(AppBackend.Req r) {
        String token = r.str("fbAccessToken");
        String email = token != null && token.startsWith("fb:") ? token.substring(3).trim() : "";
        if (!isEmail(email))
            throw new AppBackend.ApiError(401, "invalid_facebook_token");
        Store.Account a = store.accountByEmail(email);
        if (a == null) {
            a = store.newAccount(email.toLowerCase(Locale.ROOT));
            a.locale = r.lang();
        }
        JsonObject out = signedIn(a);
        out.addProperty("success", "true");
        return out;
    }

    private JsonElement register(AppBackend.Req r) {
        String email = r.str("email") == null ? "" : r.str("email").trim().toLowerCase(Locale.ROOT);
        String password = r.str("password"), city = r.str("city");
        if (!isEmail(email))
            throw new AppBackend.ApiError(400, "email_required");
        if (blank(r.str("firstName")) || blank(r.str("lastName")))
            throw new AppBackend.ApiError(400, "name_required");
        if (password == null || password.length() < 6)
            throw new AppBackend.ApiError(400, "password_too_short");
        if (store.accountByEmail(email) != null)
            throw new AppBackend.ApiError(409, "email_taken");
        Store.Account a = store.newAccount(email);
        a.password = password;
        a.firstName = r.str("firstName").trim();
        a.lastName = r.str("lastName").trim();
        a.gender = gender(r.str("gender"));
        a.locale = r.lang();
        if (city != null && store.cities.containsKey(city)) {
            a.address.addProperty("citySlug", city);
            a.address.addProperty("countrySlug", store.cities.get(city).get("country").getAsString());
            if ("true".equals(r.str("subscribedNewsletter")))
                a.subscribedCity = city;
        }
        boolean autoLogin = "true".equals(r.str("autoLogin"));
        JsonObject out = autoLogin ? signedIn(a) : new JsonObject();
        out.addProperty("success", "true");
        out.addProperty("userMessage", app.message(r.lang(), "registered", a.firstName));
        out.addProperty("logged", String.valueOf(autoLogin));
        out.addProperty("username", a.email);
        out.addProperty("id", a.id);
        return out;
    }

    /** Gives the account a reminder code; with no mail here, the answer tells it as "<code>-<personId>". */
    private JsonElement forgot(AppBackend.Req r) {
        String email = r.str("email");
        Store.Account a = email == null ? null : store.accountByEmail(email.trim());
        if (a == null)
            throw new AppBackend.ApiError(404, "email_unknown");
        a.reminderCode = store.newCode(6);
        return AppBackend.success(app.message(r.lang(), "reminder_sent", a.reminderCode + "-" + a.id));
    }

    private JsonElement reset(AppBackend.Req r) {
        Store.Account a = store.accounts.get(String.valueOf(r.str("personId")));
        String password = r.str("newPassword");
        if (a == null || a.reminderCode == null || !a.reminderCode.equals(r.str("passwordReminderCode")))
            throw new AppBackend.ApiError(400, "reminder_wrong");
        if (password == null || password.length() < 6)
            throw new AppBackend.ApiError(400, "password_too_short");
        if (!password.equals(r.str("confirmPassword")))
            throw new AppBackend.ApiError(400, "passwords_differ");
        a.password = password;
        a.reminderCode = null;
        return AppBackend.success(app.message(r.lang(), "password_reset"));
    }

    private JsonElement person(AppBackend.Req r) {
        Store.Account a = app.signedIn(r);
        JsonObject p = new JsonObject();
        p.addProperty("id", a.id);
        p.addProperty("email", a.email);
        p.addProperty("firstName", a.firstName);
        p.addProperty("lastName", a.lastName);
        p.addProperty("gender", a.gender);
        p.addProperty("locale", a.locale);
        p.addProperty("currency", currency(a));
        p.add("personAddress", a.address.deepCopy());
        JsonArray aliases = new JsonArray();
        a.aliases.forEach(alias -> aliases.add(alias.deepCopy()));
        p.add("personAliases", aliases);
        JsonObject subscribed = new JsonObject();
        JsonObject city = a.subscribedCity == null ? null : store.cities.get(a.subscribedCity);
        if (city != null) {
            JsonObject c = new JsonObject();
            c.addProperty("id", city.get("id").getAsString());
            c.addProperty("name", AppBackend.tr(city.get("name"), r.lang(), null));
            JsonArray verticals = new JsonArray();
            for (JsonElement v : city.getAsJsonArray("verticals")) {
                JsonObject vertical = new JsonObject();
                vertical.addProperty("id", v.getAsJsonObject().get("id").getAsString());
                vertical.addProperty("name", AppBackend.tr(v.getAsJsonObject().get("name"), r.lang(), null));
                verticals.add(vertical);
            }
            c.add("verticals", verticals);
            subscribed.add(a.subscribedCity, c);
        }
        p.add("subscribedCities", subscribed);
        JsonObject out = new JsonObject();
        out.add("person", p);
        return out;
    }

    /** The profile form, and the password: a password other than the current one becomes the new one. */
    private JsonElement update(AppBackend.Req r) {
        Store.Account a = app.signedIn(r);
        String email = r.str("email"), password = r.str("password"), country = r.str("country"), city = r.str("city");
        if (r.body.has("firstName") && blank(r.str("firstName")) || r.body.has("lastName") && blank(r.str("lastName")))
            throw new AppBackend.ApiError(400, "name_required");
        if (email != null && !email.trim().equalsIgnoreCase(a.email)) {
            if (!isEmail(email.trim()))
                throw new AppBackend.ApiError(400, "email_required");
            if (store.accountByEmail(email.trim()) != null)
                throw new AppBackend.ApiError(409, "email_taken");
        }
        if (country != null && !store.countries.containsKey(country))
            throw new AppBackend.ApiError(400, "unknown_country");
        if (city != null && (!store.cities.containsKey(city) || country != null
                && !store.cities.get(city).get("country").getAsString().equals(country)))
            throw new AppBackend.ApiError(400, "unknown_city");
        boolean newPassword = password != null && !password.equals(a.password);
        if (newPassword && password.length() < 6)
            throw new AppBackend.ApiError(400, "password_too_short");

        if (r.str("firstName") != null)
            a.firstName = r.str("firstName").trim();
        if (r.str("lastName") != null)
            a.lastName = r.str("lastName").trim();
        if (email != null)
            a.email = email.trim().toLowerCase(Locale.ROOT);
        if (r.str("gender") != null)
            a.gender = gender(r.str("gender"));
        for (String key : new String[] {"address", "landmark", "pobox", "contactNumber"})
            if (r.str(key) != null)
                a.address.addProperty(key, r.str(key));
        if (country != null)
            a.address.addProperty("countrySlug", country);
        if (city != null)
            a.address.addProperty("citySlug", city);
        if ("ar".equals(r.str("language")) || "en".equals(r.str("language")))
            a.locale = r.str("language");
        if (newPassword)
            a.password = password;
        return AppBackend.success(app.message(r.lang(), newPassword ? "password_changed" : "profile_updated"));
    }

    private JsonElement credits(AppBackend.Req r) {
        Store.Account a = app.signedIn(r);
        List<Store.Credit> credits = new ArrayList<>(a.credits);
        credits.sort(Comparator.comparing((Store.Credit c) -> c.date).reversed());
        JsonArray transactions = new JsonArray();
        for (Store.Credit c : credits) {
            JsonObject t = new JsonObject();
            t.addProperty("credit", amount(c.amount));
            t.addProperty("date", c.date.format(Store.TIME));
            t.addProperty("detail", AppBackend.tr(c.detail, r.lang(), null));
            t.addProperty("type", c.type);
            if (c.expires != null)
                t.addProperty("expiration", c.expires.format(Store.TIME));
            transactions.add(t);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("totalCreditPoints", amount(store.creditBalance(a)));
        summary.addProperty("totalCredits", amount(store.creditBalance(a)));
        summary.addProperty("currency", currency(a));
        JsonObject out = new JsonObject();
        out.add("transactions", transactions);
        out.add("summary", summary);
        out.add("meta", meta(credits.size()));
        return out;
    }

    private JsonElement removeCard(AppBackend.Req r) {
        Store.Account a = app.signedIn(r);
        String aliasId = r.str("aliasId");
        if (aliasId == null || !a.aliases.removeIf(alias -> alias.get("personAliasId").getAsString().equals(aliasId)))
            throw new AppBackend.ApiError(404, "card_unknown");
        return AppBackend.success(app.message(r.lang(), "card_removed"));
    }

    /** filter=Valid: orders with a voucher still claimable; filter=Expired: the others. */
    private JsonElement orders(AppBackend.Req r) {
        Store.Account a = app.signedIn(r);
        String filter = r.param("filter");
        if (!"Valid".equalsIgnoreCase(filter) && !"Expired".equalsIgnoreCase(filter))
            throw new AppBackend.ApiError(400, "unknown_filter");
        LocalDateTime now = LocalDateTime.now();
        List<Store.Order> orders = new ArrayList<>();
        for (Store.Order o : a.orders)
            if (o.vouchers.stream().anyMatch(v -> v.claimEnd.isAfter(now)) == "Valid".equalsIgnoreCase(filter))
                orders.add(o);
        orders.sort(Comparator.comparing((Store.Order o) -> o.created).reversed());
        JsonArray list = new JsonArray();
        for (Store.Order o : orders)
            list.add(order(o, r));
        JsonObject out = new JsonObject();
        out.add("orders", list);
        out.add("meta", meta(orders.size()));
        return out;
    }

    private JsonObject order(Store.Order o, AppBackend.Req r) {
        JsonObject d = store.deals.get(o.dealId);
        JsonObject out = new JsonObject();
        out.addProperty("id", o.id);
        out.addProperty("amount", String.valueOf(o.quantity));
        out.addProperty("currency", o.currency);
        out.addProperty("dateCreated", o.created.format(Store.TIME));
        out.addProperty("paidDate", o.paid == null ? null : o.paid.format(Store.TIME));
        out.addProperty("price", amount(o.price));
        out.addProperty("oldPrice", amount(o.oldPrice));
        out.addProperty("purchaseStatus", o.status);
        out.addProperty("totalPayable", amount(o.price * o.quantity));
        JsonObject deal = new JsonObject();
        deal.addProperty("id", o.dealId);
        deal.addProperty("slug", d.get("slug").getAsString());
        deal.addProperty("title", AppBackend.tr(d.get("title"), r.lang(), r.base));
        deal.addProperty("image", r.base + "/images/deals/" + d.getAsJsonArray("images").get(0).getAsString());
        deal.addProperty("citySlug", store.cityOf(d).get("slug").getAsString());
        deal.addProperty("startDate", store.dealStart(d).format(Store.TIME));
        deal.addProperty("endDate", store.dealEnd(d).format(Store.TIME));
        deal.addProperty("amountSaved", amount(o.oldPrice - o.price));
        deal.addProperty("percentAmountSaved", String.valueOf(Math.round((o.oldPrice - o.price) * 100 / o.oldPrice)));
        deal.addProperty("requirePaper", String.valueOf(d.has("requirePaper") && d.get("requirePaper").getAsBoolean()));
        out.add("deal", deal);
        JsonArray vouchers = new JsonArray();
        for (Store.Voucher v : o.vouchers) {
            JsonObject voucher = new JsonObject();
            voucher.addProperty("id", v.id);
            voucher.addProperty("voucherCode", v.voucherCode());
            voucher.addProperty("encryptedVoucherCode", v.encryptedCode);
            if (v.externalCode != null)
                voucher.addProperty("externalVoucherCode", v.externalCode);
            voucher.addProperty("voucherStatus", app.message(r.lang(), v.used != null ? "status_used"
                    : v.claimEnd.isAfter(LocalDateTime.now()) ? "status_valid" : "status_expired"));
            voucher.addProperty("claimStart", v.claimStart.format(Store.TIME));
            voucher.addProperty("claimEnd", v.claimEnd.format(Store.TIME));
            if (v.used != null)
                voucher.addProperty("dateUsed", v.used.format(Store.TIME));
            vouchers.add(voucher);
        }
        out.add("vouchers", vouchers);
        return out;
    }

    /** Marks the voucher used: it must be the account's, unused, claimable today, with its merchant's code. */
    private JsonElement redeem(AppBackend.Req r) {
        Store.Account a = app.signedIn(r);
        String external = r.str("externalVoucherCode");
        Store.Voucher voucher = null;
        Store.Order order = null;
        for (Store.Order o : a.orders)
            if (o.dealId.equals(r.str("dealId")))
                for (Store.Voucher v : o.vouchers)
                    if (external != null ? external.equals(v.externalCode) : v.counter.equals(r.str("counter"))
                            && v.code.equals(r.str("code")) && v.ccv.equals(r.str("ccv"))) {
                        voucher = v;
                        order = o;
                    }
        if (voucher == null)
            throw new AppBackend.ApiError(404, "voucher_unknown");
        LocalDateTime now = LocalDateTime.now();
        if (voucher.used != null)
            throw new AppBackend.ApiError(400, "voucher_used");
        if (now.isBefore(voucher.claimStart) || now.isAfter(voucher.claimEnd))
            throw new AppBackend.ApiError(400, "voucher_not_claimable");
        JsonObject merchant = store.merchants.get(store.deals.get(order.dealId).get("merchant").getAsString());
        if (!merchant.get("verificationCode").getAsString().equals(r.str("merchantVerificationCode")))
            throw new AppBackend.ApiError(400, "merchant_code_wrong");
        voucher.used = now;
        return AppBackend.success(app.message(r.lang(), "voucher_redeemed"));
    }

    /** Keeps the device's registration (its query fields, and the account when signed in). */
    private JsonElement push(AppBackend.Req r) {
        String device = r.param("devicetoken"), status = r.param("status");
        if (blank(device) || !"on".equals(status) && !"off".equals(status))
            throw new AppBackend.ApiError(400, "push_invalid");
        JsonObject registration = new JsonObject();
        r.query.forEach(registration::addProperty);
        Store.Account a = store.accountForToken(r.token);
        if (a != null)
            registration.addProperty("accountId", a.id);
        store.pushRegistrations.put(device, registration);
        String lang = "ar".equals(r.param("locale")) ? "ar" : "en";
        return AppBackend.success(app.message(lang, "push_saved", app.message(lang, "push_" + status)));
    }

    private JsonElement subscribe(AppBackend.Req r) {
        Store.Account a = app.signedIn(r);
        JsonObject city = r.str("city") == null ? null : store.cities.get(r.str("city"));
        if (city == null)
            throw new AppBackend.ApiError(400, "unknown_city");
        a.subscribedCity = city.get("slug").getAsString();
        return AppBackend.success(app.message(r.lang(), "subscribed", AppBackend.tr(city.get("name"), r.lang(), null)));
    }

    // ---- helpers ----

    private JsonObject signedIn(Store.Account a) {
        JsonObject out = new JsonObject();
        out.addProperty("username", a.email);
        out.addProperty("id", a.id);
        JsonArray roles = new JsonArray();
        roles.add("ROLE_USER");
        out.add("roles", roles);
        out.addProperty("access_token", store.signIn(a));
        return out;
    }

    /** The currency of the account's country (by its address), else of the first country. */
    String currency(Store.Account a) {
        JsonElement slug = a.address.get("countrySlug");
        JsonObject country = slug == null ? null : store.countries.get(slug.getAsString());
        return (country != null ? country : store.countries.values().iterator().next()).get("currency").getAsString();
    }

    private static JsonObject meta(int count) {
        JsonObject meta = new JsonObject();
        meta.addProperty("totalCount", String.valueOf(count));
        meta.addProperty("currentMax", String.valueOf(count));
        meta.addProperty("currentOffset", "0");
        return meta;
    }

    private static String gender(String form) {
        return "female".equalsIgnoreCase(form) ? "w" : "male".equalsIgnoreCase(form) ? "m" : null;
    }

    static String amount(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static boolean isEmail(String s) {
        return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
