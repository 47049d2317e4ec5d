// Stand-in for the payment gateways the payment screens post to: the card gateways (cashu.cc, FORT for
// fort.*, CyberSource for nicyber*), tokenization, 3-D Secure, CashU and OneCard wallets and PayPal.
// Each checks what it is sent and answers with a redirect to the return URL the app watches for.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Simulates the payment gateways in memory. start creates an Attempt under a random 16-character
 * ref, signs it with a digest, and returns the form fields and action URL that the app posts.
 * Every gateway route then looks that attempt up by ref and method and answers 404 payment_unknown
 * if it is not found, so start must run first. Card routes check the signature and the card and
 * move the attempt from started to 3ds; FORT also gives it a token and marks it tokenized. The 3-D
 * Secure answer or a correct wallet login then settles or declines the attempt. settle places the
 * order through Checkout and may save the card as an alias, and result turns the attempt's state
 * into the app's JSON.
 */
final class Gateways {

    /** Card methods whose gateway keeps the card as a token: an alias the account can pay with again. */
    static final List<String> TOKEN_CARDS = List.of("fort.cc", "fort.mada", "nicyberae.cc", "nicybersa.cc");
    private static final String SECURE = "/v1/cc/payment/double/secure/";

    /** One payment at a gateway: started, then 3ds or tokenized, and at last paid, declined or cancelled. */
    static final class Attempt {
        String ref, orderId, method, currency, signature, state = "started", message, token, name, number, month, year;
        double amount;
        boolean remember, saved;
    }

    private final AppBackend app;
    private final Store store;
    private final Checkout checkout;
    private final JsonObject settings;
    private final Map<String, Attempt> attempts = new HashMap<>();

    private Gateways(AppBackend app, Checkout checkout) {
        this.app = app;
        this.store = app.store;
        this.checkout = checkout;
        this.settings = store.data.getAsJsonObject("gateway");
    }

    static Gateways routes(AppBackend app, Checkout checkout) {
        Gateways g = new Gateways(app, checkout);
        app.on("POST", "/v1/(fort|mada|niCyber)/purchase/request", g::tokenize);
        app.on("GET POST", "/v1/(cashu/cc/(accept|exception)|cashu/(accept|decline|cancel|exception)|fort/return|onecard/return"
                + "|cc/payment/double/secure/(success|decline)|paypal/payment/success)", g::result);
        app.on("GET", "/v1/paypal/payment/cancel", g::paypalCancelled);
        app.on("POST", "/gateway/cashu/cc", g::cashuCard);
        app.on("POST", "/gateway/fort", g::fort);
        app.on("POST", "/gateway/cybersource\\.com/(silent/)?pay", g::cyberSource);
        app.on("GET POST", "/gateway/3ds/hybrid", g::threeDSecure);
        app.on("POST", "/gateway/cashu(/pay)?", g::cashu);
        app.on("GET POST", "/gateway/onecard(/pay)?", g::oneCard);
        app.on("GET POST", "/gateway/paypal", g::paypal);
        return g;
    }

    /** The otherDetail of a card or wallet order: the gateway's address (action) and the fields to send it. */
    JsonObject start(Checkout.PurchaseOrder po, Store.Account a, String key, double amount, AppBackend.Req r) {
        Attempt t = attempt(po, key, amount);
        String base = r.base, ref = t.ref, sum = AccountApi.amount(amount);
        JsonObject f = new JsonObject();
        switch (key) {
            case "cashu.cc":
                f.addProperty("PSPID", settings.get("merchantId").getAsString());
                f.addProperty("ORDERID", ref);
                f.addProperty("ACCEPTURL", base + "/v1/cashu/cc/accept?ref=" + ref);
                f.addProperty("EXCEPTIONURL", base + "/v1/cashu/cc/exception?ref=" + ref);
                f.addProperty("SHASign", t.signature);
                f.addProperty("PARAMPLUS", "purchaseOrderId=" + po.id);
                f.addProperty("action", base + "/gateway/cashu/cc");
                break;
            case "fort.cc":
            case "fort.mada":
                f.addProperty("service_command", "TOKENIZATION");
                f.addProperty("merchant_identifier", settings.get("merchantId").getAsString());
                f.addProperty("access_code", settings.get("accessCode").getAsString());
                f.addProperty("merchant_reference", ref);
                f.addProperty("language", r.lang());
                f.addProperty("return_url", base + "/v1/fort/return?ref=" + ref);
                f.addProperty("signature", t.signature);
                f.addProperty("action", base + "/gateway/fort");
                break;
            case "nicyberae.cc":
            case "nicybersa.cc":
                f = cyberSourceFields(t, a, r.str("clientIp"), r.lang(), base);
                f.addProperty("payment_method", "card");
                f.addProperty("merchant_defined_data30", po.promoCode == null ? "NONE" : po.promoCode);
                f.addProperty("merchant_defined_data33", String.valueOf(po.lines.size()));
                f.addProperty("bill_to_forename", a.firstName);
                f.addProperty("bill_to_surname", a.lastName);
                f.addProperty("bill_to_email", a.email);
                JsonObject country = store.countries.get(po.country);
                f.addProperty("bill_to_address_country", country.get("code").getAsString());
                for (String[] k : new String[][] {{"bill_to_address_line1", "address"}, {"bill_to_address_city", "citySlug"},
                        {"bill_to_address_state", "citySlug"}, {"bill_to_address_postal_code", "pobox"}})
                    f.add(k[0], a.address.has(k[1]) ? a.address.get(k[1]) : new JsonPrimitive(""));
                f.addProperty("action", base + "/gateway/cybersource.com/pay");
                break;
            case "cashu.cashu":
                for (String result : new String[] {"ACCEPT", "DECLINE", "CANCEL", "EXCEPTION"})
                    f.addProperty(result + "URL", base + "/v1/cashu/" + result.toLowerCase(Locale.ROOT) + "?ref=" + ref);
                f.addProperty("amount", sum);
                f.addProperty("currency", t.currency);
                f.addProperty("BRAND", "CASHU");
                f.addProperty("PM", "CASHU");
                f.addProperty("OPERATION", "SAL");
                f.addProperty("PSPID", settings.get("merchantId").getAsString());
                f.addProperty("ORDERID", ref);
                f.addProperty("PARAMPLUS", "purchaseOrderId=" + po.id);
                f.addProperty("CN", a.firstName + " " + a.lastName);
                f.addProperty("CUID", a.id);
                f.addProperty("EMAIL", a.email);
                f.addProperty("COM", "Order " + po.id);
                f.addProperty("TITLE", "Deals");
                f.addProperty("LANGUAGE", r.lang());
                f.addProperty("SHASign", t.signature);
                f.addProperty("action", base + "/gateway/cashu");
                break;
            case "one.card":
                f.addProperty("OneCard_MerchID", settings.get("merchantId").getAsString());
                f.addProperty("OneCard_TransID", ref);
                f.addProperty("OneCard_Amount", sum);
                f.addProperty("OneCard_Currency", t.currency);
                f.addProperty("OneCard_Timein", String.valueOf(System.currentTimeMillis()));
                f.addProperty("OneCard_MProd", "Order " + po.id);
                f.addProperty("OneCard_ReturnURL", base + "/v1/onecard/return?ref=" + ref);
                f.addProperty("OneCard_Field1", po.id);
                f.addProperty("OneCard_Field2", r.lang());
                f.addProperty("OneCard_HashKey", t.signature);
                f.addProperty("action", base + "/gateway/onecard");
                break;
            default:
                f.addProperty("action", base + "/gateway/paypal?token=" + ref);
        }
        return f;
    }

    // ---- the app's own calls: tokenized and saved cards, and the results of the return URLs ----

    /**
     * POST /v1/{fort,mada,niCyber}/purchase/request: pays with a token, either the one the gateway just made
     * for this order or a saved card of the account (then with its CVC); FORT answers the 3-D Secure page,
     * CyberSource the signed fields for its silent pay. The CyberSource receipt (decision=...) comes here too.
     */
    private Object tokenize(AppBackend.Req r) {
        if (r.param("decision") != null)
            return result(r);
        String orderId = String.valueOf(r.str("orderId"));
        Checkout.PurchaseOrder po = checkout.order(orderId.substring(orderId.lastIndexOf('X') + 1));
        Store.Account a = po == null ? null : store.accounts.get(po.accountId);
        if (po == null || r.token != null && store.accountForToken(r.token) != a)
            throw new AppBackend.ApiError(404, "order_unknown");
        if (!po.status.equals("NEW"))
            throw new AppBackend.ApiError(409, "order_closed");
        String token = r.str("token_name");
        String key = r.part(1).equals("fort") ? "fort.cc" : r.part(1).equals("mada") ? "fort.mada" : String.valueOf(r.str("methodIdentifier"));
        Attempt t = null;
        for (Attempt x : attempts.values())
            if (x.orderId.equals(po.id) && x.state.equals("tokenized") && x.token.equals(token))
                t = x;
        if (t == null) {
            JsonObject alias = null;
            for (JsonObject x : a.aliases)
                if (x.get("alias").getAsString().equals(token))
                    alias = x;
            if (alias == null)
                throw new AppBackend.ApiError(404, "card_unknown");
            if (checkout.method(po, checkout.totals(po, a), key) == null)
                throw new AppBackend.ApiError(409, "method_unavailable");
            String problem = cardProblem(key, alias);
            if (problem == null && (r.str("cvc") == null || !r.str("cvc").matches("\\d{3,4}")))
                problem = "card_cvc_invalid";
            if (problem != null)
                throw new AppBackend.ApiError(400, problem);
            t = attempt(po, key, checkout.due(po, a, key));
            t.token = token;
            t.saved = true;
            t.name = alias.get("nameOnCard").getAsString();
            t.number = alias.get("maskedCardNo").getAsString();
        }
        if (t.method.startsWith("nicyber")) {
            JsonObject f = cyberSourceFields(t, a, r.str("client_ip"), String.valueOf(r.str("language")), r.base);
            f.addProperty("payment_token", t.token);
            f.addProperty("card_cvn", r.str("cvc"));
            f.addProperty("action", r.base + "/gateway/cybersource.com/silent/pay");
            return f;
        }
        t.state = "3ds";
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("purchaseOrderId", po.id);
        out.addProperty("threeDSecureUrl", secureUrl(t, r.base));
        return out;
    }

    /** A return URL, fetched or posted (the app posts its common JSON): where the payment stands, in the app's result form. */
    private JsonElement result(AppBackend.Req r) {
        Attempt t = find(ref(r));
        JsonObject out = new JsonObject();
        switch (t.state) {
            case "paid":
                out.addProperty("success", true);
                out.addProperty("purchaseOrderId", t.orderId);
                if (t.token != null)
                    out.addProperty("tokenName", t.token);
                break;
            case "tokenized":
                out.addProperty("proceedToPurchase", true);
                out.addProperty("tokenName", t.token);
                out.addProperty("purchaseOrderId", t.orderId);
                break;
            case "3ds":
                out.addProperty("threeDsecure", secureForm(t, r.base));
                break;
            default:
                String key = t.message == null ? "payment_incomplete" : t.message;
                out = AppBackend.errors(key, app.message(r.lang(), key));
                out.addProperty("success", false);
        }
        return out;
    }

    // ---- card gateways ----

    /** cashu.cc: the card form; a card it takes goes on to ACCEPTURL (and 3-D Secure), else to EXCEPTIONURL. */
    private Object cashuCard(AppBackend.Req r) {
        Attempt t = find(r.str("ORDERID"), "cashu.cc");
        takeCard(t, r.str("SHASIGN"), r.str("CN"), r.str("CARDNO"), r.str("ECOM_CARDINFO_EXPDATE_MONTH"),
                r.str("ECOM_CARDINFO_EXPDATE_YEAR"), r.str("CVC"), "NO");
        return AppBackend.Res.redirect(r.base + "/v1/cashu/cc/" + (t.state.equals("3ds") ? "accept" : "exception") + "?ref=" + t.ref);
    }

    /** FORT tokenization (fort.cc, fort.mada): a card it takes gets a token; back to return_url either way. */
    private Object fort(AppBackend.Req r) {
        Attempt t = find(r.str("merchant_reference"), "fort.cc", "fort.mada");
        String expiry = String.valueOf(r.str("expiry_date"));
        boolean yymm = expiry.matches("\\d{4}");
        takeCard(t, settings.get("accessCode").getAsString().equals(r.str("access_code")) ? r.str("signature") : null,
                r.str("card_holder_name"), r.str("card_number"), yymm ? expiry.substring(2) : null,
                yymm ? "20" + expiry.substring(0, 2) : null, r.str("card_security_code"), r.str("remember_me"));
        String url = r.base + "/v1/fort/return?ref=" + t.ref + "&access_code=" + settings.get("accessCode").getAsString()
                + "&merchant_reference=" + t.ref;
        if (!t.state.equals("3ds"))
            return AppBackend.Res.redirect(url + "&status=00&response_message=" + t.message);
        t.token = "TKN-" + store.newId();
        t.state = "tokenized";
        return AppBackend.Res.redirect(url + "&status=18&response_code=18000&token_name=" + t.token);
    }

    /** CyberSource: Secure Acceptance for a new card, silent pay for a token; then 3-D Secure, or the receipt page if refused. */
    private Object cyberSource(AppBackend.Req r) {
        Attempt t = find(r.str("reference_number"), "nicyberae.cc", "nicybersa.cc");
        if (r.part(1) != null) {
            String problem = !t.state.equals("started") || t.token == null ? "payment_closed"
                    : !t.signature.equals(r.str("signature")) ? "gateway_signature_wrong"
                    : !t.token.equals(r.str("payment_token")) ? "card_unknown"
                    : r.str("card_cvn") == null || !r.str("card_cvn").matches("\\d{3,4}") ? "card_cvc_invalid" : null;
            if (problem != null)
                decline(t, problem);
            else
                t.state = "3ds";
        } else {
            String[] expiry = String.valueOf(r.str("card_expiry_date")).split("-");
            takeCard(t, r.str("signature"), r.str("card_holder_name"), r.str("card_number"), expiry[0],
                    expiry.length > 1 ? expiry[1] : null, r.str("card_cvn"), r.str("remember_me"));
        }
        return AppBackend.Res.redirect(t.state.equals("3ds") ? secureUrl(t, r.base) : back(t, r.base));
    }

    /** The 3-D Secure page (GET) and its answer (POST ref, code, choice): the right code pays the order. */
    private Object threeDSecure(AppBackend.Req r) {
        Attempt t = find(ref(r));
        if (r.method.equals("GET"))
            return page("3-D Secure", t.state.equals("3ds") ? secureForm(t, r.base) : text(r, t.message));
        if (t.state.equals("3ds")) {
            // Every card passes 3-D Secure with the one threeDSecureCode from the settings. The
            // real check is run by the card's issuer with a code it makes for each payment.
            if (!"cancel".equals(r.str("choice")) && settings.get("threeDSecureCode").getAsString().equals(r.str("code")))
                settle(t);
            else
                decline(t, "secure_code_wrong");
        }
        return AppBackend.Res.redirect(back(t, r.base));
    }

    // ---- wallets ----

    /** CashU: the app's form shows the wallet page; the page's form pays (ACCEPTURL), declines or cancels. */
    private Object cashu(AppBackend.Req r) {
        if (r.part(1) == null) {
            Attempt t = find(r.str("ORDERID"), "cashu.cashu");
            checkSigned(t, r.str("SHASign"), r.str("AMOUNT"), r.str("CURRENCY"));
            if (!t.state.equals("started"))
                return AppBackend.Res.redirect(r.base + "/v1/cashu/exception?ref=" + t.ref);
            return walletPage(t, r, "CashU", "/gateway/cashu/pay", null, true);
        }
        Attempt t = find(r.str("ref"), "cashu.cashu");
        if ("cancel".equals(r.str("choice")) && t.state.equals("started")) {
            cancel(t);
            return AppBackend.Res.redirect(r.base + "/v1/cashu/cancel?ref=" + t.ref);
        }
        String problem = pay(t, r.str("account"), r.str("password"));
        if ("wallet_login_wrong".equals(problem))
            return walletPage(t, r, "CashU", "/gateway/cashu/pay", problem, true);
        String result = problem == null ? "accept" : problem.equals("wallet_funds_low") ? "decline" : "exception";
        return AppBackend.Res.redirect(r.base + "/v1/cashu/" + result + "?ref=" + t.ref);
    }

    /** OneCard: the app loads the page with the fields in the query; a payment made goes on to OneCard_ReturnURL. */
    private Object oneCard(AppBackend.Req r) {
        if (r.part(1) == null) {
            Attempt t = find(r.param("OneCard_TransID"), "one.card");
            checkSigned(t, r.param("OneCard_HashKey"), r.param("OneCard_Amount"), r.param("OneCard_Currency"));
            return walletPage(t, r, "OneCard", "/gateway/onecard/pay", t.message, false);
        }
        Attempt t = find(r.str("ref"), "one.card");
        String problem = pay(t, r.str("account"), r.str("password"));
        if (problem == null)
            return AppBackend.Res.redirect(r.base + "/v1/onecard/return?ref=" + t.ref + "&OneCard_Code=00");
        return walletPage(t, r, "OneCard", "/gateway/onecard/pay", problem, false);
    }

    /** PayPal: the approval page; a login goes on to the success URL (whose result tells paid or declined), cancel to the cancel URL. */
    private Object paypal(AppBackend.Req r) {
        Attempt t = find(ref(r), "paypal.redirect");
        if (r.method.equals("GET"))
            return walletPage(t, r, "PayPal", "/gateway/paypal", null, true);
        if ("cancel".equals(r.str("choice")) && t.state.equals("started")) {
            cancel(t);
            return AppBackend.Res.redirect(r.base + "/v1/paypal/payment/cancel?token=" + t.ref);
        }
        String problem = pay(t, r.str("account"), r.str("password"));
        if ("wallet_login_wrong".equals(problem))
            return walletPage(t, r, "PayPal", "/gateway/paypal", problem, true);
        return AppBackend.Res.redirect(r.base + "/v1/paypal/payment/success?token=" + t.ref + "&PayerID="
                + Store.digest(String.valueOf(r.str("account")).toLowerCase(Locale.ROOT)).substring(0, 13).toUpperCase(Locale.ROOT));
    }

    private Object paypalCancelled(AppBackend.Req r) {
        Attempt t = find(ref(r), "paypal.redirect");
        return page("PayPal", text(r, t.message));
    }

    // ---- rules ----

    /** What keeps a card from this method: number (Luhn), BIN lists, expiry, CVC, or the issuer's decline; null when taken. */
    String cardProblem(String method, String number, String month, String year, String cvc) {
        if (number == null || !number.matches("\\d{13,19}") || !luhn(number))
            return "card_number_invalid";
        if (!binAllowed(method, number.substring(0, 6)))
            return "card_bin_refused";
        String expiry = expiry(month, year);
        if (expiry != null)
            return expiry;
        if (cvc == null || !cvc.matches("\\d{3,4}"))
            return "card_cvc_invalid";
        // No issuer is asked. A card whose number passes the checks above is declined only when it
        // is on the settings' declinedCards list.
        return settings.getAsJsonArray("declinedCards").contains(new JsonPrimitive(number)) ? "card_declined" : null;
    }

    /** What keeps a saved card (an alias) from this method: its BIN or its expiry. */
    String cardProblem(String method, JsonObject alias) {
        if (!binAllowed(method, alias.get("maskedCardNo").getAsString().substring(0, 6)))
            return "card_bin_refused";
        return expiry(alias.get("expiryMonth").getAsString(), "20" + alias.get("expiryYear").getAsString());
    }

    private boolean binAllowed(String method, String bin) {
        JsonObject m = checkout.methodData(method);
        JsonArray allowed = m.has("allowedBin") ? m.getAsJsonArray("allowedBin") : new JsonArray();
        JsonArray refused = m.has("notAllowedBin") ? m.getAsJsonArray("notAllowedBin") : new JsonArray();
        return (allowed.size() == 0 || allowed.contains(new JsonPrimitive(bin))) && !refused.contains(new JsonPrimitive(bin));
    }

    private static String expiry(String month, String year) {
        try {
            return YearMonth.of(Integer.parseInt(year), Integer.parseInt(month)).isBefore(YearMonth.now()) ? "card_expired" : null;
        } catch (RuntimeException e) {
            return "card_expiry_invalid";
        }
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
        }
        return sum % 10 == 0;
    }

    /** Takes a new card into the attempt (then 3ds), or declines it. */
    private void takeCard(Attempt t, String signature, String name, String number, String month, String year, String cvc, String remember) {
        String digits = number == null ? null : number.replaceAll("[ -]", "");
        String problem = !t.state.equals("started") ? "payment_closed" : !t.signature.equals(signature) ? "gateway_signature_wrong"
                : name == null || name.trim().isEmpty() ? "card_name_required" : cardProblem(t.method, digits, month, year, cvc);
        if (problem != null) {
            decline(t, problem);
            return;
        }
        t.name = name.trim();
        t.number = digits;
        t.month = month.length() == 1 ? "0" + month : month;
        t.year = year;
        t.remember = "YES".equalsIgnoreCase(remember);
        t.state = "3ds";
    }

    /** A wallet page opened with another signature, amount or currency than the app was given declines the payment. */
    private void checkSigned(Attempt t, String signature, String amount, String currency) {
        if (t.state.equals("started") && (!t.signature.equals(signature)
                || !AccountApi.amount(t.amount).equals(amount) || !t.currency.equals(currency)))
            decline(t, "gateway_signature_wrong");
    }

    /** Pays from a wallet account: null when paid, else what stopped it (a wrong login leaves the payment open). */
    private String pay(Attempt t, String account, String password) {
        if (!t.state.equals("started"))
            return "payment_closed";
        JsonObject wallet = null;
        for (JsonElement w : settings.getAsJsonObject("wallets").getAsJsonArray(t.method))
            if (w.getAsJsonObject().get("account").getAsString().equalsIgnoreCase(String.valueOf(account).trim())
                    && w.getAsJsonObject().get("password").getAsString().equals(password))
                wallet = w.getAsJsonObject();
        if (wallet == null)
            return "wallet_login_wrong";
        if (wallet.get("balance").getAsDouble() < t.amount)
            decline(t, "wallet_funds_low");
        else
            settle(t);
        if (!t.state.equals("paid"))
            return t.message;
        wallet.addProperty("balance", Checkout.round(wallet.get("balance").getAsDouble() - t.amount));
        return null;
    }

    /** The payment is made: the order is placed (vouchers, credit), and a new card asked to be remembered is saved. */
    private void settle(Attempt t) {
        Checkout.PurchaseOrder po = checkout.order(t.orderId);
        Store.Account a = store.accounts.get(po.accountId);
        if (!po.status.equals("NEW") || Math.abs(checkout.due(po, a, t.method) - t.amount) > 0.005) {
            decline(t, "order_closed");
            return;
        }
        checkout.place(po, a, t.method, null);
        t.state = "paid";
        if (!TOKEN_CARDS.contains(t.method) || t.saved)
            return;
        if (t.token == null)
            t.token = "TKN-" + store.newId();
        String masked = t.number.substring(0, 6) + "******" + t.number.substring(t.number.length() - 4);
        boolean known = false;
        for (JsonObject x : a.aliases)
            known |= x.get("maskedCardNo").getAsString().equals(masked) && x.get("expiryMonth").getAsString().equals(t.month)
                    && x.get("expiryYear").getAsString().equals(t.year.substring(2));
        if (t.remember && !known) {
            JsonObject alias = new JsonObject();
            alias.addProperty("personAliasId", store.newId());
            alias.addProperty("alias", t.token);
            alias.addProperty("maskedCardNo", masked);
            alias.addProperty("nameOnCard", t.name.toUpperCase(Locale.ROOT));
            alias.addProperty("expiryMonth", t.month);
            alias.addProperty("expiryYear", t.year.substring(2));
            a.aliases.add(alias);
        }
    }

    private static void decline(Attempt t, String message) {
        t.state = "declined";
        t.message = message;
    }

    private static void cancel(Attempt t) {
        t.state = "cancelled";
        t.message = "payment_cancelled";
    }

    // ---- helpers ----

    private Attempt attempt(Checkout.PurchaseOrder po, String method, double amount) {
        Attempt t = new Attempt();
        t.ref = Store.digest(UUID.randomUUID().toString()).substring(0, 16);
        t.orderId = po.id;
        t.method = method;
        t.amount = amount;
        t.currency = po.currency;
        // The signature is worked out once per attempt from the secret, ref, amount and currency,
        // and the gateways here only test it for equality. Real card gateways sign the fields they
        // are sent, and CyberSource uses a keyed hash over the fields named in signed_field_names.
        t.signature = Store.digest(settings.get("secret").getAsString() + ":" + t.ref + ":" + AccountApi.amount(amount) + ":" + t.currency);
        attempts.put(t.ref, t);
        return t;
    }

    /** The attempt a gateway call names, of one of the given methods (any when none given). */
    private Attempt find(String ref, String... methods) {
        Attempt t = ref == null ? null : attempts.get(ref);
        if (t == null || methods.length > 0 && !List.of(methods).contains(t.method))
            throw new AppBackend.ApiError(404, "payment_unknown");
        return t;
    }

    private static String ref(AppBackend.Req r) {
        return r.param("ref") != null ? r.param("ref") : r.param("token");
    }

    /** The signed CyberSource field set of an attempt: Secure Acceptance for a new card, silent pay for a token. */
    private JsonObject cyberSourceFields(Attempt t, Store.Account a, String clientIp, String lang, String base) {
        Checkout.PurchaseOrder po = checkout.order(t.orderId);
        String[] signed = {"access_key", "profile_id", "transaction_uuid", "signed_field_names", "unsigned_field_names",
                "signed_date_time", "locale", "transaction_type", "reference_number", "amount", "currency"};
        JsonObject f = new JsonObject();
        f.addProperty("access_key", settings.get("accessKey").getAsString());
        f.addProperty("profile_id", settings.get("profileId").getAsString());
        f.addProperty("transaction_uuid", UUID.randomUUID().toString());
        f.addProperty("signed_field_names", String.join(",", signed));
        f.addProperty("unsigned_field_names", t.saved ? "card_cvn"
                : "card_type,card_number,card_expiry_date,card_cvn,card_holder_name,remember_me");
        f.addProperty("signed_date_time", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        f.addProperty("locale", lang);
        f.addProperty("transaction_type", t.saved ? "sale" : "sale,create_payment_token");
        f.addProperty("reference_number", t.ref);
        f.addProperty("auth_trans_ref_no", t.ref);
        f.addProperty("amount", AccountApi.amount(t.amount));
        f.addProperty("currency", t.currency);
        f.addProperty("signature", t.signature);
        f.addProperty("consumer_id", a.id);
        f.addProperty("customer_ip_address", clientIp == null || clientIp.isEmpty() ? "127.0.0.1" : clientIp);
        f.addProperty("device_fingerprint_id", t.ref);
        f.addProperty("override_custom_receipt_page", base + "/v1/niCyber/purchase/request?methodIdentifier=" + t.method);
        f.addProperty("merchant_defined_data1", "androidPhone");
        f.addProperty("merchant_defined_data2", a.email);
        f.addProperty("merchant_defined_data4", a.id);
        f.addProperty("merchant_defined_data7", po.id);
        f.addProperty("merchant_defined_data18", po.country);
        f.addProperty("merchant_defined_data31", po.currency);
        f.addProperty("merchant_defined_data32", t.method);
        f.addProperty("merchant_defined_data34", "fp" + t.ref);
        return f;
    }

    private static String secureUrl(Attempt t, String base) {
        return base + "/gateway/3ds/hybrid?ccaAction=load&ref=" + t.ref;
    }

    /** Where a card payment goes once decided: CyberSource to its receipt page, the others to the 3-D Secure result URLs. */
    private static String back(Attempt t, String base) {
        boolean paid = t.state.equals("paid");
        if (t.method.startsWith("nicyber"))
            return base + "/v1/niCyber/purchase/request?methodIdentifier=" + t.method + "&ref=" + t.ref
                    + "&decision=" + (paid ? "ACCEPT" : "DECLINE");
        return base + SECURE + (paid ? "success" : "decline") + "?ref=" + t.ref + (t.token == null ? "" : "&token_name=" + t.token);
    }

    private static String secureForm(Attempt t, String base) {
        return "<form method=\"post\" action=\"" + base + "/gateway/3ds/hybrid\"><p>" + AccountApi.amount(t.amount) + " " + t.currency
                + ": enter the code sent to your phone</p><input type=\"hidden\" name=\"ref\" value=\"" + t.ref + "\">"
                + "<input type=\"password\" name=\"code\"><button type=\"submit\" name=\"choice\" value=\"confirm\">Confirm</button>"
                + "<button type=\"submit\" name=\"choice\" value=\"cancel\">Cancel</button></form>";
    }

    /** A wallet's page: the amount, an error if any, and while the payment is open the login form (ref, account, password, choice). */
    private AppBackend.Res walletPage(Attempt t, AppBackend.Req r, String title, String action, String error, boolean cancel) {
        String body = "<p>" + AccountApi.amount(t.amount) + " " + t.currency + "</p>" + (error == null ? "" : text(r, error));
        if (t.state.equals("started"))
            body += "<form method=\"post\" action=\"" + r.base + action + "\"><input type=\"hidden\" name=\"ref\" value=\"" + t.ref + "\">"
                    + "<input type=\"text\" name=\"account\"><input type=\"password\" name=\"password\">"
                    + "<button type=\"submit\" name=\"choice\" value=\"pay\">Pay</button>"
                    + (cancel ? "<button type=\"submit\" name=\"choice\" value=\"cancel\">Cancel</button>" : "") + "</form>";
        return page(title, body);
    }

    private String text(AppBackend.Req r, String key) {
        return key == null ? "" : "<p class=\"message\">" + app.message(r.lang(), key).replace("&", "&amp;").replace("<", "&lt;") + "</p>";
    }

    private static AppBackend.Res page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + body + "</body></html>";
        return new AppBackend.Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
