// Stand-in for the app backend's checkout: deals still on sale, cart pricing with promo codes and credit,
// purchase orders, the payment methods open to an order, placing it, and the order confirmation.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Checkout {

    /** The codes the screens see for cart and purchase errors; the cart screen branches on 2011 (the buyer's voucher limit reached). */
    private static final Map<String, String> CODES = Map.of("cart_empty", "2000", "promo_unknown", "2001",
            "promo_expired", "2002", "promo_min_total", "2003", "deal_unavailable", "2010", "deal_limit_reached", "2011",
            "quantity_too_high", "2012", "quantity_too_low", "2013", "venue_unknown", "2014");
    /** Methods that take a delivery address and are paid later; the first two in cash on delivery. */
    static final List<String> ADDRESS_METHODS = List.of("store.cash", "cashu.cashex", "uae.exchange");

    /** A cart line: a deal, or one of its options. */
    static final class Line {
        String id, itemId, venueId;
        JsonObject deal, option;
        int quantity;

        double price() {
            return (option != null ? option : deal).get("price").getAsDouble();
        }

        double oldPrice() {
            return (option != null ? option : deal).get("oldPrice").getAsDouble();
        }
    }

    static final class PurchaseOrder {
        String id, sha, accountId, currency, country, promoCode, method, status = "NEW";
        double discount, charged;
        List<Line> lines = new ArrayList<>();
        JsonObject address;
    }

    /** An order's money before a method is chosen: credit is taken after the discount, from the balance of the moment. */
    static final class Totals {
        double total, discount, credit, payable;
    }

    private final AppBackend app;
    private final Store store;
    private final Map<String, PurchaseOrder> orders = new LinkedHashMap<>();
    private Gateways gateways;

    private Checkout(AppBackend app) {
        this.app = app;
        this.store = app.store;
    }

    static void routes(AppBackend app) {
        Checkout c = new Checkout(app);
        app.on("GET POST", "/v1/checkout/eligibleForPurchaseDeals", c::eligible);
        app.on("GET POST", "/v1/checkout/cart", c.coded(c::cart));
        app.on("POST", "/v1/checkout/purchase", c.coded(c::purchase));
        app.on("GET POST", "/v1/checkout/payment", c.coded(c::payment));
        app.on("POST", "/v1/checkout/order", c::order);
        app.on("GET POST", "/v1/checkout/orders/([^/]+)", c.coded(c::confirmation));
        c.gateways = Gateways.routes(app, c);
    }

    /** Errors answered with the codes above. */
    private AppBackend.Handler coded(AppBackend.Handler handler) {
        return r -> {
            try {
                return handler.handle(r);
            } catch (AppBackend.ApiError e) {
                return AppBackend.Res.json(e.status, failure(r, e));
            }
        };
    }

    private JsonObject failure(AppBackend.Req r, AppBackend.ApiError e) {
        return AppBackend.errors(CODES.getOrDefault(e.key, e.key), app.message(r.lang(), e.key, e.args));
    }

    /** The asked ids (deals or options) that are still on sale, as numbers. */
    private JsonElement eligible(AppBackend.Req r) {
        JsonArray ids = new JsonArray();
        for (String id : String.valueOf(r.param("dealIds")).split(","))
            if (id.trim().matches("\\d{1,9}") && deal(id.trim()) != null && onSale(deal(id.trim()), store.option(id.trim())))
                ids.add(Integer.parseInt(id.trim()));
        return ids;
    }

    /** Prices the cart lines in their order, with the promo code's discount and the buyer's credit. */
    private JsonElement cart(AppBackend.Req r) {
        Store.Account a = store.accountForToken(r.token);
        List<Line> lines = lines(r, a, false);
        double total = total(lines);
        double discount = discount(r.str("promoCode"), total, a, lines);
        double credit = a == null ? 0 : store.creditBalance(a);
        JsonArray deals = new JsonArray();
        for (Line l : lines) {
            JsonObject d = new JsonObject();
            d.addProperty("id", l.itemId);
            d.addProperty("citySlug", store.cityOf(l.deal).get("slug").getAsString());
            d.addProperty("title", AppBackend.tr(l.deal.get("title"), r.lang(), r.base));
            d.addProperty("optionTitle", l.option == null ? "" : AppBackend.tr(l.option.get("sideTitle"), r.lang(), null));
            d.addProperty("slug", l.deal.get("slug").getAsString());
            d.addProperty("image", r.base + "/images/deals/" + l.deal.getAsJsonArray("images").get(0).getAsString());
            d.addProperty("quantity", String.valueOf(l.quantity));
            d.addProperty("price", AccountApi.amount(l.price()));
            d.addProperty("oldPrice", AccountApi.amount(l.oldPrice()));
            d.addProperty("sum", AccountApi.amount(l.price() * l.quantity));
            d.addProperty("availableQuantity", String.valueOf(available(a, l.deal)));
            d.addProperty("minQuantity", l.deal.get("minVouchers").getAsString());
            JsonArray venues = new JsonArray();
            for (JsonElement id : merchantVenues(l.deal)) {
                JsonObject venue = new JsonObject();
                venue.addProperty("id", id.getAsString());
                venue.addProperty("name", AppBackend.tr(store.venues.get(id.getAsString()).get("name"), r.lang(), null));
                venue.addProperty("selected", String.valueOf(id.getAsString().equals(l.venueId)));
                venues.add(venue);
            }
            d.add("venues", venues);
            deals.add(d);
        }
        JsonObject out = new JsonObject();
        out.addProperty("isGift", "false");
        out.addProperty("currency", lines.isEmpty() ? "" : store.currency(lines.get(0).deal));
        out.add("deals", deals);
        out.addProperty("totalPayableWithoutDiscount", AccountApi.amount(total));
        out.addProperty("promoDiscount", AccountApi.amount(discount));
        out.addProperty("totalCredit", AccountApi.amount(credit));
        out.addProperty("totalPayable", AccountApi.amount(Math.max(0, total - discount - credit)));
        return out;
    }

    /** Makes the purchase order for the cart, or renews the open one the app names with its id and SHA. */
    private JsonElement purchase(AppBackend.Req r) {
        Store.Account a = app.signedIn(r);
        List<Line> lines = lines(r, a, true);
        if (lines.isEmpty())
            throw new AppBackend.ApiError(400, "cart_empty");
        double discount = discount(r.str("promoCode"), total(lines), a, lines);
        PurchaseOrder po = orders.get(String.valueOf(r.str("purchaseOrderId")));
        if (po == null || !po.accountId.equals(a.id) || !po.sha.equals(r.str("orderSHA")) || !po.status.equals("NEW")) {
            po = new PurchaseOrder();
            po.id = store.newId();
            po.sha = Store.digest(po.id + ":" + UUID.randomUUID());
            po.accountId = a.id;
            orders.put(po.id, po);
        }
        for (Line l : lines)
            l.id = store.newId();
        po.lines = lines;
        po.currency = store.currency(lines.get(0).deal);
        po.country = store.cityOf(lines.get(0).deal).get("country").getAsString();
        po.discount = discount;
        po.promoCode = discount > 0 ? r.str("promoCode").trim().toUpperCase(Locale.ROOT) : null;
        JsonObject out = new JsonObject();
        out.add("purchaseOrder", orderJson(po, a, r));
        return out;
    }

    /** The methods open to the order, with their charges, BIN lists and data. */
    private JsonElement payment(AppBackend.Req r) {
        Store.Account a = app.signedIn(r);
        PurchaseOrder po = openOrder(a, r.param("purchaseOrderId"), r.param("orderSHA"));
        Totals t = totals(po, a);
        JsonArray methods = new JsonArray();
        for (JsonObject m : methods(po, t))
            methods.add(methodJson(m, a, po, r));
        JsonObject out = new JsonObject();
        out.addProperty("purchaseOrderId", po.id);
        out.addProperty("orderSHA", po.sha);
        out.addProperty("currency", po.currency);
        out.addProperty("totalPayableWithoutDiscount", AccountApi.amount(t.total));
        out.addProperty("promoDiscount", AccountApi.amount(t.discount));
        out.addProperty("creditUsed", AccountApi.amount(t.credit));
        out.addProperty("totalPayableWithoutCharge", AccountApi.amount(t.payable));
        out.addProperty("totalPayable", AccountApi.amount(t.payable));
        out.add("methods", methods);
        return out;
    }

    /** Places the order with the chosen method; cards and wallets get the gateway's form data. Errors come with a purchaseOrder too. */
    private Object order(AppBackend.Req r) {
        try {
            return placeOrder(r);
        } catch (AppBackend.ApiError e) {
            JsonObject out = failure(r, e);
            JsonObject summary = new JsonObject();
            summary.addProperty("purchaseOrderId", r.str("purchaseOrderId"));
            summary.addProperty("orderSHA", r.str("orderSHA"));
            out.add("purchaseOrder", summary);
            return AppBackend.Res.json(e.status, out);
        }
    }

    private JsonElement placeOrder(AppBackend.Req r) {
        Store.Account a = app.signedIn(r);
        PurchaseOrder po = openOrder(a, r.str("purchaseOrderId"), r.str("orderSHA"));
        String key = String.valueOf(r.str("selectedMethod"));
        JsonObject m = method(po, totals(po, a), key);
        if (m == null)
            throw new AppBackend.ApiError(409, key.equals("store.credit") ? "credit_insufficient" : "method_unavailable");
        double due = due(po, a, key);
        JsonObject gateway = null;
        if (ADDRESS_METHODS.contains(key))
            place(po, a, key, address(r, po));
        else if (key.equals("store.credit") || key.equals("promo.discount"))
            place(po, a, key, null);
        else
            gateway = gateways.start(po, a, key, due, r);
        JsonObject order = new JsonObject();
        order.addProperty("purchaseOrderId", po.id);
        order.addProperty("orderSHA", po.sha);
        order.addProperty("currency", po.currency);
        order.addProperty("purchaseOrderStatus", po.status);
        order.addProperty("totalPayable", AccountApi.amount(due));
        JsonObject method = new JsonObject();
        method.addProperty("key", key);
        method.addProperty("title", AppBackend.tr(m.get("title"), r.lang(), null));
        method.addProperty("description", AppBackend.tr(m.get("description"), r.lang(), null));
        method.addProperty("addedCharge", AccountApi.amount(charge(key)));
        order.add("paymentMethod", method);
        JsonObject out = new JsonObject();
        out.add("purchaseOrder", order);
        if (gateway != null)
            out.add("otherDetail", gateway);
        return out;
    }

    /** The confirmation of a placed order: its lines, what was charged, and a thank-you message. */
    private JsonElement confirmation(AppBackend.Req r) {
        Store.Account a = app.signedIn(r);
        PurchaseOrder po = ownOrder(a, r.part(1), r.param("orderSHA"));
        if (po.method == null)
            throw new AppBackend.ApiError(409, "order_not_placed");
        JsonObject out = new JsonObject();
        out.addProperty("message", app.message(r.lang(), po.status.equals("PAID") ? "order_thanks" : "order_thanks_pending",
                AccountApi.amount(po.charged), po.currency, AppBackend.tr(methodData(po.method).get("title"), r.lang(), null)));
        out.add("purchaseOrder", orderJson(po, a, r));
        return out;
    }

    // ---- orders and money ----

    PurchaseOrder order(String id) {
        return orders.get(id);
    }

    /** The account's order of that id and SHA. */
    private PurchaseOrder ownOrder(Store.Account a, String id, String sha) {
        PurchaseOrder po = orders.get(String.valueOf(id));
        if (po == null || !po.accountId.equals(a.id) || !po.sha.equals(sha))
            throw new AppBackend.ApiError(404, "order_unknown");
        return po;
    }

    private PurchaseOrder openOrder(Store.Account a, String id, String sha) {
        PurchaseOrder po = ownOrder(a, id, sha);
        if (!po.status.equals("NEW"))
            throw new AppBackend.ApiError(409, "order_closed");
        return po;
    }

    Totals totals(PurchaseOrder po, Store.Account a) {
        Totals t = new Totals();
        t.total = total(po.lines);
        t.discount = Math.min(po.discount, t.total);
        t.credit = round(Math.min(store.creditBalance(a), t.total - t.discount));
        t.payable = round(t.total - t.discount - t.credit);
        return t;
    }

    /** What the method would charge for the order now: the payable amount and the method's charge. */
    double due(PurchaseOrder po, Store.Account a, String key) {
        return round(totals(po, a).payable + charge(key));
    }

    /** Methods of the order's country; when discount or credit cover it all, only the one that settles it. */
    private List<JsonObject> methods(PurchaseOrder po, Totals t) {
        String settling = t.payable > 0 ? null : t.discount >= t.total ? "promo.discount" : "store.credit";
        List<JsonObject> open = new ArrayList<>();
        for (JsonElement e : store.data.getAsJsonArray("paymentMethods")) {
            JsonObject m = e.getAsJsonObject();
            String key = m.get("key").getAsString();
            boolean settles = key.equals("store.credit") || key.equals("promo.discount");
            if (m.getAsJsonArray("countries").contains(new JsonPrimitive(po.country))
                    && (settling == null ? !settles : key.equals(settling)))
                open.add(m);
        }
        return open;
    }

    JsonObject method(PurchaseOrder po, Totals t, String key) {
        for (JsonObject m : methods(po, t))
            if (m.get("key").getAsString().equals(key))
                return m;
        return null;
    }

    /** A method's entry in the data file, whatever the order. */
    JsonObject methodData(String key) {
        for (JsonElement e : store.data.getAsJsonArray("paymentMethods"))
            if (e.getAsJsonObject().get("key").getAsString().equals(key))
                return e.getAsJsonObject();
        return null;
    }

    private double charge(String key) {
        JsonObject m = methodData(key);
        return m != null && m.has("charge") ? m.get("charge").getAsDouble() : 0;
    }

    private JsonObject methodJson(JsonObject m, Store.Account a, PurchaseOrder po, AppBackend.Req r) {
        String key = m.get("key").getAsString();
        JsonObject out = new JsonObject();
        out.addProperty("key", key);
        out.addProperty("title", AppBackend.tr(m.get("title"), r.lang(), null));
        out.addProperty("description", AppBackend.tr(m.get("description"), r.lang(), null));
        out.addProperty("addedCharge", AccountApi.amount(charge(key)));
        out.add("allowedBin", m.has("allowedBin") ? m.get("allowedBin").deepCopy() : new JsonArray());
        out.add("notAllowedBin", m.has("notAllowedBin") ? m.get("notAllowedBin").deepCopy() : new JsonArray());
        JsonObject data = new JsonObject();
        if (Gateways.TOKEN_CARDS.contains(key)) {
            JsonArray aliases = new JsonArray();
            for (JsonObject alias : a.aliases)
                if (gateways.cardProblem(key, alias) == null)
                    aliases.add(alias.deepCopy());
            data.add("aliases", aliases);
        }
        if (ADDRESS_METHODS.contains(key)) {
            data.addProperty("firstName", a.firstName);
            data.addProperty("lastName", a.lastName);
            for (String[] k : new String[][] {{"address", "address"}, {"poBox", "pobox"}, {"city", "citySlug"},
                    {"country", "countrySlug"}, {"contactNumber", "contactNumber"}})
                if (a.address.has(k[1]))
                    data.add(k[0], a.address.get(k[1]).deepCopy());
            JsonObject country = store.countries.get(po.country);
            JsonObject c = new JsonObject();
            c.addProperty("title", AppBackend.tr(country.get("name"), r.lang(), null));
            c.addProperty("slug", country.get("addressSlug").getAsString());
            JsonArray cities = new JsonArray();
            for (JsonObject city : store.cities.values())
                if (city.get("country").getAsString().equals(po.country)) {
                    JsonObject ci = new JsonObject();
                    ci.addProperty("title", AppBackend.tr(city.get("name"), r.lang(), null));
                    ci.addProperty("slug", city.get("slug").getAsString());
                    cities.add(ci);
                }
            c.add("cities", cities);
            JsonArray countries = new JsonArray();
            countries.add(c);
            JsonObject countryCities = new JsonObject();
            countryCities.add("countries", countries);
            data.add("countryCitiesData", countryCities);
        }
        out.add("paymentData", data);
        return out;
    }

    /** The delivery address of the address methods: names, street, a city of the order's country, a phone number. */
    private JsonObject address(AppBackend.Req r, PurchaseOrder po) {
        for (String key : new String[] {"firstName", "lastName", "address", "addressCity", "contactNumber"})
            if (r.str(key) == null || r.str(key).trim().isEmpty())
                throw new AppBackend.ApiError(400, "address_incomplete");
        JsonObject city = store.cities.get(r.str("addressCity"));
        String country = r.str("addressCountry");
        if (city == null || !city.get("country").getAsString().equals(po.country) || country != null && !country.isEmpty()
                && !country.equalsIgnoreCase(store.countries.get(po.country).get("addressSlug").getAsString()))
            throw new AppBackend.ApiError(400, "address_city_unknown");
        if (!r.str("contactNumber").replace(" ", "").matches("\\+?\\d{9,15}"))
            throw new AppBackend.ApiError(400, "contact_invalid");
        JsonObject address = new JsonObject();
        for (String key : new String[] {"firstName", "lastName", "address", "landmark", "contactNumber"})
            address.addProperty(key, r.str(key) == null ? "" : r.str(key).trim());
        address.addProperty("citySlug", city.get("slug").getAsString());
        address.addProperty("countrySlug", po.country);
        return address;
    }

    /**
     * Places the order: the credit it uses is spent, and each line becomes an order of the account with
     * its vouchers (My vouchers and My credit show them). Address methods are paid later: PENDING.
     */
    void place(PurchaseOrder po, Store.Account a, String key, JsonObject address) {
        Totals t = totals(po, a);
        boolean paid = !ADDRESS_METHODS.contains(key);
        LocalDateTime now = LocalDateTime.now();
        po.method = key;
        po.address = address;
        po.status = paid ? "PAID" : "PENDING";
        po.charged = due(po, a, key);
        if (t.credit > 0) {
            Store.Credit c = new Store.Credit();
            c.type = "DEBIT";
            c.amount = t.credit;
            c.date = now;
            JsonObject detail = new JsonObject();
            for (String lang : new String[] {"en", "ar"})
                detail.addProperty(lang, app.message(lang, "credit_used", po.id));
            c.detail = detail;
            a.credits.add(c);
        }
        for (Line l : po.lines) {
            Store.Order o = new Store.Order();
            o.id = l.id;
            o.accountId = a.id;
            o.dealId = l.deal.get("id").getAsString();
            o.optionId = l.option == null ? null : l.option.get("id").getAsString();
            o.currency = po.currency;
            o.status = po.status;
            o.quantity = l.quantity;
            o.price = l.price();
            o.oldPrice = l.oldPrice();
            o.created = now;
            o.paid = paid ? now : null;
            for (int i = 1; i <= l.quantity; i++) {
                Store.Voucher v = new Store.Voucher();
                v.id = store.newId();
                v.counter = String.valueOf(i);
                v.code = Store.digest(v.id + ":" + UUID.randomUUID()).substring(0, 6).toUpperCase(Locale.ROOT);
                v.ccv = store.newCode(3);
                v.externalCode = flag(l.deal, "hasExternalVoucherCodes")
                        ? "EX-" + store.newCode(5) : null;
                v.encryptedCode = Store.digest(v.id + ":" + v.code);
                v.claimStart = now;
                v.claimEnd = store.dealEnd(l.deal).plusDays(l.deal.get("claimDays").getAsLong());
                o.vouchers.add(v);
            }
            a.orders.add(o);
            store.orders.put(o.id, o);
            l.deal.addProperty("totalBought", l.deal.get("totalBought").getAsInt() + l.quantity);
        }
    }

    private JsonObject orderJson(PurchaseOrder po, Store.Account a, AppBackend.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", po.id);
        o.addProperty("orderSHA", po.sha);
        o.addProperty("orderCurrency", po.currency);
        o.addProperty("purchaseOrderStatus", po.status);
        o.addProperty("totalPayable", AccountApi.amount(po.method == null ? totals(po, a).payable : po.charged));
        if (po.method != null) {
            o.addProperty("methodIdentifier", po.method);
            o.addProperty("isCod", String.valueOf(po.method.equals("store.cash") || po.method.equals("cashu.cashex")));
            o.addProperty("transactionReference", "TR" + po.id);
        }
        if (po.promoCode != null)
            o.addProperty("transactionPromoCode", po.promoCode);
        JsonArray purchases = new JsonArray();
        for (Line l : po.lines) {
            JsonObject city = store.cityOf(l.deal);
            JsonObject p = new JsonObject();
            p.addProperty("id", l.id);
            p.addProperty("amount", String.valueOf(l.quantity));
            p.addProperty("price", AccountApi.amount(l.price()));
            p.addProperty("totalPrice", AccountApi.amount(l.price() * l.quantity));
            p.addProperty("shippingFees", "0.00");
            p.addProperty("purchaseStatus", po.status);
            p.addProperty("isGift", "false");
            p.addProperty("cityName", AppBackend.tr(city.get("name"), r.lang(), null));
            p.addProperty("countryName", AppBackend.tr(store.countryOf(city).get("name"), r.lang(), null));
            if (po.method != null)
                p.addProperty("methodIdentifier", po.method);
            JsonObject deal = new JsonObject();
            deal.addProperty("id", l.deal.get("id").getAsString());
            deal.addProperty("slug", l.deal.get("slug").getAsString());
            deal.addProperty("title", AppBackend.tr(l.deal.get("title"), r.lang(), r.base));
            deal.addProperty("optionTitle", l.option == null ? "" : AppBackend.tr(l.option.get("sideTitle"), r.lang(), null));
            JsonObject category = new JsonObject();
            category.addProperty("slug", l.deal.get("category").getAsString());
            deal.add("category", category);
            p.add("deal", deal);
            purchases.add(p);
        }
        o.add("purchases", purchases);
        return o;
    }

    // ---- cart lines ----

    /** The request's deals[] as lines; on sale, under the buyer's limit and, for a purchase, with a valid quantity and venue. */
    private List<Line> lines(AppBackend.Req r, Store.Account a, boolean purchase) {
        JsonElement e = r.body.get("deals");
        if (e != null && e.isJsonPrimitive())
            e = JsonParser.parseString(e.getAsString());
        List<Line> lines = new ArrayList<>();
        if (e == null || !e.isJsonArray())
            return lines;
        Map<String, Integer> perDeal = new HashMap<>();
        for (JsonElement item : e.getAsJsonArray()) {
            JsonObject o = item.getAsJsonObject();
            Line l = new Line();
            l.itemId = text(o, "id");
            l.deal = deal(l.itemId);
            l.option = store.option(l.itemId);
            if (l.deal == null || !onSale(l.deal, l.option))
                throw new AppBackend.ApiError(409, "deal_unavailable", l.deal == null ? l.itemId : AppBackend.tr(l.deal.get("title"), r.lang(), r.base));
            String title = AppBackend.tr(l.deal.get("title"), r.lang(), r.base);
            int available = available(a, l.deal), min = l.deal.get("minVouchers").getAsInt();
            if (available <= 0)
                throw new AppBackend.ApiError(409, "deal_limit_reached", title);
            try {
                l.quantity = Integer.parseInt(text(o, "quantity"));
            } catch (NumberFormatException ex) {
                l.quantity = purchase ? 0 : min;
            }
            String venue = text(o, "venueId");
            boolean venueKnown = false;
            for (JsonElement id : merchantVenues(l.deal))
                venueKnown |= id.getAsString().equals(venue);
            l.venueId = venueKnown ? venue : null;
            if (purchase) {
                if (l.quantity < min)
                    throw new AppBackend.ApiError(400, "quantity_too_low", title, min);
                if (perDeal.merge(l.deal.get("id").getAsString(), l.quantity, Integer::sum) > available)
                    throw new AppBackend.ApiError(400, "quantity_too_high", title, available);
                if (venue != null && !venue.isEmpty() && !venue.equals("0000") && !venueKnown)
                    throw new AppBackend.ApiError(400, "venue_unknown", title);
            }
            lines.add(l);
        }
        return lines;
    }

    /** A promo code's discount on the total, never more than the total. */
    private double discount(String code, double total, Store.Account a, List<Line> lines) {
        if (code == null || code.trim().isEmpty())
            return 0;
        if (a == null)
            throw new AppBackend.ApiError(401, "sign_in_required");
        JsonObject promo = null;
        for (JsonObject p : store.promoCodes.values())
            if (p.get("code").getAsString().equalsIgnoreCase(code.trim()))
                promo = p;
        if (promo == null)
            throw new AppBackend.ApiError(400, "promo_unknown", code.trim());
        if (flag(promo, "expired"))
            throw new AppBackend.ApiError(400, "promo_expired", code.trim());
        if (promo.has("minTotal") && total < promo.get("minTotal").getAsDouble())
            throw new AppBackend.ApiError(400, "promo_min_total", AccountApi.amount(promo.get("minTotal").getAsDouble()),
                    lines.isEmpty() ? "" : store.currency(lines.get(0).deal));
        double value = promo.get("value").getAsDouble();
        return Math.min(total, promo.get("type").getAsString().equals("percent") ? round(total * value / 100) : value);
    }

    /** Vouchers of the deal the buyer may still buy: the deal's limit per customer less what the account bought. */
    private int available(Store.Account a, JsonObject deal) {
        int bought = 0;
        if (a != null)
            for (Store.Order o : a.orders)
                if (o.dealId.equals(deal.get("id").getAsString()))
                    bought += o.quantity;
        return Math.max(0, deal.get("maxVouchersCustomer").getAsInt() - bought);
    }

    private JsonObject deal(String id) {
        return store.deals.containsKey(id) ? store.deals.get(id) : store.options.get(id);
    }

    private boolean onSale(JsonObject deal, JsonObject option) {
        return store.live(deal) && !flag(deal, "soldOut") && (option == null || !flag(option, "soldOut"));
    }

    private JsonArray merchantVenues(JsonObject deal) {
        return store.merchants.get(deal.get("merchant").getAsString()).getAsJsonArray("venues");
    }

    private static double total(List<Line> lines) {
        double total = 0;
        for (Line l : lines)
            total += l.price() * l.quantity;
        return round(total);
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
