// Stand-in for the app backend's catalogue answers: app version and labels, cities, verticals,
// countries, featured deals, deal lists by city or vertical, search and deal details, from app-data.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

final class Catalog {

    private static final String[] SCALED = {"336x170", "220x265", "190x127", "95x63", "209x139"};

    private final AppBackend app;
    private final Store store;

    private Catalog(AppBackend app) {
        this.app = app;
        this.store = app.store;
    }

    static void routes(AppBackend app) {
        Catalog c = new Catalog(app);
        app.on("GET POST", "/v1/app/version", c::version);
        app.on("GET POST", "/v1/app/app_labels", c::labels);
        app.on("GET POST", "/v1/cities", c::cities);
        app.on("GET POST", "/v1/cities/([^/]+)/verticals", c::verticals);
        app.on("GET POST", "/v1/city/([^/]+)", c::city);
        app.on("GET POST", "/v1/countries", c::countries);
        app.on("GET POST", "/v1/app/deals/featured/([^/]+)", c::featured);
        app.on("GET POST", "/v1/app/deals/city/([^/]+)", c::dealList);
        app.on("GET POST", "/v1/deals/city/([^/]+)/search", c::search);
        app.on("GET POST", "/v1/app/deals/([^/]+)", c::deal);
    }

    private JsonElement version(AppBackend.Req r) {
        JsonArray apps = new JsonArray();
        for (JsonElement e : store.data.getAsJsonArray("app")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("type", a.get("type").getAsString());
            out.addProperty("version", a.get("version").getAsString());
            JsonArray upgrades = new JsonArray();
            for (JsonElement u : a.getAsJsonArray("upgrade")) {
                JsonObject upgrade = new JsonObject();
                for (String key : new String[] {"type", "version", "url", "button", "message"})
                    upgrade.addProperty(key, AppBackend.tr(u.getAsJsonObject().get(key), r.lang(), null));
                upgrades.add(upgrade);
            }
            out.add("upgrade", upgrades);
            apps.add(out);
        }
        JsonObject root = new JsonObject();
        root.add("app", apps);
        return wrap("root", root);
    }

    private JsonElement labels(AppBackend.Req r) {
        JsonObject root = new JsonObject();
        store.data.getAsJsonObject("labels").entrySet()
                .forEach(e -> root.addProperty(e.getKey(), AppBackend.tr(e.getValue(), r.lang(), null)));
        return wrap("root", root);
    }

    private JsonElement cities(AppBackend.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject city : store.cities.values()) {
            JsonObject out = named(city, r.lang());
            out.addProperty("id", city.get("id").getAsString());
            if ("true".equalsIgnoreCase(r.param("includeVerticals")))
                out.add("verticals", verticalList(city, r.lang()));
            list.add(out);
        }
        return wrap("cities", list);
    }

    private JsonElement verticals(AppBackend.Req r) {
        return wrap("verticals", verticalList(city(r.part(1)), r.lang()));
    }

    private JsonElement city(AppBackend.Req r) {
        JsonObject city = city(r.part(1));
        JsonObject country = store.countryOf(city);
        JsonObject out = named(city, r.lang());
        out.addProperty("id", city.get("id").getAsString());
        out.addProperty("active", "true");
        out.addProperty("validCity", "true");
        out.addProperty("vertical", city.getAsJsonArray("verticals").get(0).getAsJsonObject().get("slug").getAsString());
        out.addProperty("template", "city");
        out.addProperty("hideDealCounter", "false");
        out.addProperty("isDestinationsVertical", "false");
        out.addProperty("isPromotionVertical", "false");
        JsonObject c = named(country, r.lang());
        c.addProperty("code", country.get("code").getAsString());
        c.addProperty("currency", country.get("currency").getAsString());
        out.add("country", c);
        return wrap("city", out);
    }

    private JsonElement countries(AppBackend.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject country : store.countries.values()) {
            JsonObject out = named(country, r.lang());
            JsonArray cities = new JsonArray();
            for (JsonObject city : store.cities.values())
                if (city.get("country").equals(country.get("slug")))
                    cities.add(named(city, r.lang()));
            out.add("cities", cities);
            list.add(out);
        }
        return wrap("countries", list);
    }

    /** One block for the city: all cities, the city's verticals with their categories, the featured deals by vertical. */
    private JsonElement featured(AppBackend.Req r) {
        JsonObject city = city(r.part(1));
        String lang = r.lang();
        JsonObject block = new JsonObject();
        block.addProperty("code", city.get("slug").getAsString());
        block.addProperty("lang", lang);
        JsonArray cities = new JsonArray();
        store.cities.values().forEach(c -> cities.add(named(c, lang)));
        block.add("cities", cities);
        JsonArray verticals = new JsonArray();
        JsonArray dealList = new JsonArray();
        for (JsonElement v : city.getAsJsonArray("verticals")) {
            String slug = v.getAsJsonObject().get("slug").getAsString();
            List<JsonObject> deals = deals(d -> d.get("vertical").getAsString().equals(slug));
            JsonObject vertical = named(v.getAsJsonObject(), lang);
            vertical.add("parentCategories", parentCategories(deals, lang));
            verticals.add(vertical);
            JsonArray featured = new JsonArray();
            for (JsonObject d : deals)
                if (d.has("featured") && d.get("featured").getAsBoolean())
                    featured.add(summary(d, r));
            JsonObject group = named(v.getAsJsonObject(), lang);
            group.add("deals", featured);
            dealList.add(group);
        }
        block.add("verticals", verticals);
        block.add("dealList", dealList);
        JsonArray out = new JsonArray();
        out.add(block);
        return out;
    }

    /** A city's or a vertical's live deals, by parent and menu category when asked, a page at a time. */
    private JsonElement dealList(AppBackend.Req r) {
        String slug = r.part(1);
        String parcat = r.param("parcat"), cat = r.param("cat");
        JsonObject city = store.cities.containsKey(slug) ? store.cities.get(slug) : store.verticalCity.get(slug);
        if (city == null)
            throw new AppBackend.ApiError(404, "city_unknown");
        JsonObject owner = store.cities.containsKey(slug) ? city : store.verticals.get(slug);
        List<JsonObject> deals = deals(d -> (store.cityOf(d) == city && owner == city || d.get("vertical").getAsString().equals(slug))
                && (parcat == null || parcat.equals(store.parentCategory(d.get("category").getAsString()).get("slug").getAsString()))
                && (cat == null || cat.equals(d.get("category").getAsString())));
        return page(r, deals, owner, city, "/v1/app/deals/city/" + slug);
    }

    private JsonElement search(AppBackend.Req r) {
        JsonObject city = city(r.part(1));
        String keyword = r.param("keyword") == null ? "" : r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> deals = deals(d -> store.cityOf(d) == city && text(d, r.lang()).contains(keyword));
        return page(r, deals, city, city, "/v1/deals/city/" + r.part(1) + "/search");
    }

    /** A deal by its id or by the id of one of its options. */
    private JsonElement deal(AppBackend.Req r) {
        JsonObject d = store.deals.containsKey(r.part(1)) ? store.deals.get(r.part(1)) : store.options.get(r.part(1));
        if (d == null || !store.live(d))
            throw new AppBackend.ApiError(404, "deal_unknown");
        return wrap("deal", detail(d, r));
    }

    // ---- deal forms ----

    JsonObject summary(JsonObject d, AppBackend.Req r) {
        String lang = r.lang();
        JsonObject o = new JsonObject();
        o.addProperty("id", d.get("id").getAsString());
        o.addProperty("slug", d.get("slug").getAsString());
        for (String key : new String[] {"title", "shortTitle", "sideDealTitle", "tagLine"})
            o.addProperty(key, AppBackend.tr(d.get(key), lang, r.base));
        o.addProperty("price", d.get("price").getAsString());
        o.addProperty("oldPrice", d.get("oldPrice").getAsString());
        o.addProperty("currency", store.currency(d));
        o.addProperty("citySlug", store.cityOf(d).get("slug").getAsString());
        String image = image(r, d.getAsJsonArray("images").get(0).getAsString());
        o.addProperty("image", image);
        o.addProperty("imgUrl", image);
        o.addProperty("cleanImgUrl", image);
        JsonObject scaled = new JsonObject();
        for (String size : SCALED)
            scaled.addProperty(size, image);
        o.add("scaledImages", scaled);
        JsonObject category = new JsonObject();
        category.addProperty("slug", d.get("category").getAsString());
        o.add("category", category);
        o.add("locations", locations(d, lang));
        LocalDateTime end = store.dealEnd(d);
        Duration left = Duration.between(LocalDateTime.now(), end);
        JsonObject timeLeft = new JsonObject();
        timeLeft.addProperty("hours", String.valueOf(left.toHours()));
        timeLeft.addProperty("minutes", String.valueOf(left.toMinutesPart()));
        timeLeft.addProperty("seconds", String.valueOf(left.toSecondsPart()));
        o.add("timeLeft", timeLeft);
        o.addProperty("startDate", store.dealStart(d).format(Store.TIME));
        o.addProperty("endDate", end.format(Store.TIME));
        o.addProperty("dealPriority", String.valueOf(new ArrayList<>(store.deals.values()).indexOf(d) + 1));
        o.addProperty("totalBought", d.get("totalBought").getAsString());
        o.addProperty("active", "true");
        o.addProperty("soldOut", flag(d, "soldOut"));
        o.addProperty("hasExternalVoucherCodes", flag(d, "hasExternalVoucherCodes"));
        o.addProperty("hideCounter", flag(d, "hideCounter"));
        o.addProperty("hideTimer", flag(d, "hideTimer"));
        o.addProperty("hideValidity", flag(d, "hideValidity"));
        o.addProperty("isBundle", d.has("options"));
        o.addProperty("isDiscountVisible", d.get("oldPrice").getAsDouble() > d.get("price").getAsDouble());
        o.addProperty("isEndingSoon", left.toHours() < 48);
        o.addProperty("isNewArrival", d.get("startedDaysAgo").getAsInt() <= 3);
        o.addProperty("isTopSeller", d.get("totalBought").getAsInt() >= 200);
        o.addProperty("merchantName", AppBackend.tr(merchant(d).get("name"), lang, null));
        return o;
    }

    private JsonObject detail(JsonObject d, AppBackend.Req r) {
        String lang = r.lang();
        JsonObject o = summary(d, r);
        for (String key : new String[] {"shortDescription", "longDescription", "highlights", "conditions"})
            o.addProperty(key, AppBackend.tr(d.get(key), lang, r.base));
        o.addProperty("discount", discount(d));
        JsonObject merchant = new JsonObject();
        merchant.addProperty("name", AppBackend.tr(merchant(d).get("name"), lang, null));
        merchant.addProperty("url", merchant(d).get("url").getAsString());
        o.add("merchant", merchant);
        JsonArray images = new JsonArray();
        d.getAsJsonArray("images").forEach(i -> images.add(image(r, i.getAsString())));
        o.add("images", images);
        JsonArray venues = new JsonArray();
        int order = 1;
        for (JsonElement id : merchant(d).getAsJsonArray("venues")) {
            JsonObject v = store.venues.get(id.getAsString());
            JsonObject venue = new JsonObject();
            venue.addProperty("name", AppBackend.tr(v.get("name"), lang, null));
            venue.addProperty("city", AppBackend.tr(v.get("city"), lang, null));
            for (String key : new String[] {"number", "postCode", "street", "latitude", "longitude"})
                venue.addProperty(key, v.get(key).getAsString());
            venue.addProperty("sortOrder", String.valueOf(order++));
            venues.add(venue);
        }
        o.add("venues", venues);
        o.add("venuesSorted", venues.deepCopy());
        o.addProperty("maxVouchersCustomer", d.get("maxVouchersCustomer").getAsString());
        o.addProperty("minVouchers", d.get("minVouchers").getAsString());
        o.addProperty("isDealBundleMain", d.has("options"));
        o.addProperty("isLocationSpecific", venues.size() > 1);
        o.addProperty("claimDays", d.get("claimDays").getAsString());
        o.addProperty("claimStartDate", store.dealStart(d).format(Store.TIME));
        o.addProperty("claimEndDate", store.dealEnd(d).plusDays(d.get("claimDays").getAsLong()).format(Store.TIME));
        JsonArray bundled = new JsonArray();
        if (d.has("options"))
            for (JsonElement e : d.getAsJsonArray("options")) {
                JsonObject opt = e.getAsJsonObject();
                JsonObject b = new JsonObject();
                b.addProperty("id", opt.get("id").getAsString());
                b.addProperty("slug", d.get("slug").getAsString() + "-" + opt.get("id").getAsString());
                b.addProperty("sideTitle", AppBackend.tr(opt.get("sideTitle"), lang, null));
                b.addProperty("price", opt.get("price").getAsString());
                b.addProperty("oldPrice", opt.get("oldPrice").getAsString());
                b.addProperty("discount", discount(opt));
                b.addProperty("currency", store.currency(d));
                b.addProperty("soldOut", flag(opt, "soldOut"));
                b.addProperty("isDiscountVisible", opt.get("oldPrice").getAsDouble() > opt.get("price").getAsDouble());
                b.addProperty("maxVouchersCustomer", d.get("maxVouchersCustomer").getAsString());
                b.addProperty("minVouchers", d.get("minVouchers").getAsString());
                bundled.add(b);
            }
        o.add("bundledWith", bundled);
        return o;
    }

    // ---- helpers ----

    private JsonObject page(AppBackend.Req r, List<JsonObject> deals, JsonObject owner, JsonObject city, String path) {
        int max = number(r.param("max"), 25, 1, 100), offset = number(r.param("offset"), 0, 0, Integer.MAX_VALUE);
        JsonArray list = new JsonArray();
        for (int i = offset * max; i < Math.min(deals.size(), (offset + 1) * max); i++)
            list.add(summary(deals.get(i), r));
        JsonObject meta = new JsonObject();
        meta.addProperty("totalCount", String.valueOf(deals.size()));
        meta.addProperty("currentMax", String.valueOf(max));
        meta.addProperty("currentOffset", String.valueOf(offset));
        StringBuilder query = new StringBuilder();
        r.query.forEach((k, v) -> {
            if (!k.equals("offset") && !k.equals("lang"))
                query.append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)).append('&');
        });
        String link = r.base + path + "?" + query + "offset=";
        if ((offset + 1) * max < deals.size())
            meta.addProperty("next", link + (offset + 1));
        if (offset > 0)
            meta.addProperty("prev", link + (offset - 1));
        meta.addProperty("title", AppBackend.tr(owner.get("name"), r.lang(), null));
        meta.add("city", named(city, r.lang()));
        JsonObject out = new JsonObject();
        out.add("deals", list);
        out.add("meta", meta);
        return out;
    }

    private List<JsonObject> deals(Predicate<JsonObject> which) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : store.deals.values())
            if (store.live(d) && which.test(d))
                out.add(d);
        return out;
    }

    /** The parent categories, and their menu categories, that the deals fall in. */
    private JsonArray parentCategories(List<JsonObject> deals, String lang) {
        JsonArray out = new JsonArray();
        for (JsonElement p : store.data.getAsJsonArray("categories")) {
            JsonArray menu = new JsonArray();
            for (JsonElement m : p.getAsJsonObject().getAsJsonArray("menu"))
                if (deals.stream().anyMatch(d -> d.get("category").equals(m.getAsJsonObject().get("slug"))))
                    menu.add(titled(m.getAsJsonObject(), lang));
            if (menu.size() == 0)
                continue;
            JsonObject parent = titled(p.getAsJsonObject(), lang);
            parent.add("menuCategories", menu);
            out.add(parent);
        }
        return out;
    }

    private JsonArray verticalList(JsonObject city, String lang) {
        JsonArray out = new JsonArray();
        for (JsonElement v : city.getAsJsonArray("verticals")) {
            JsonObject vertical = named(v.getAsJsonObject(), lang);
            vertical.addProperty("id", v.getAsJsonObject().get("id").getAsString());
            out.add(vertical);
        }
        return out;
    }

    private JsonArray locations(JsonObject d, String lang) {
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement id : merchant(d).getAsJsonArray("venues")) {
            String slug = store.venues.get(id.getAsString()).get("location").getAsString();
            if (seen.contains(slug))
                continue;
            seen.add(slug);
            JsonObject loc = new JsonObject();
            loc.addProperty("slug", slug);
            loc.addProperty("title", AppBackend.tr(store.data.getAsJsonObject("locations").get(slug), lang, null));
            out.add(loc);
        }
        return out;
    }

    /** The words a search looks in: titles, tag line and merchant, in the asked language and English. */
    private String text(JsonObject d, String lang) {
        StringBuilder text = new StringBuilder();
        for (String l : new String[] {lang, "en"})
            for (JsonElement e : new JsonElement[] {d.get("title"), d.get("shortTitle"), d.get("tagLine"), merchant(d).get("name")})
                text.append(AppBackend.tr(e, l, null)).append('\n');
        return text.toString().toLowerCase(Locale.ROOT);
    }

    private JsonObject city(String slug) {
        JsonObject city = store.cities.get(slug);
        if (city == null)
            throw new AppBackend.ApiError(404, "city_unknown");
        return city;
    }

    private JsonObject merchant(JsonObject d) {
        return store.merchants.get(d.get("merchant").getAsString());
    }

    private static String image(AppBackend.Req r, String file) {
        return r.base + "/images/deals/" + file;
    }

    private static String discount(JsonObject priced) {
        double price = priced.get("price").getAsDouble(), old = priced.get("oldPrice").getAsDouble();
        return String.valueOf(Math.round((old - price) * 100 / old));
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static int number(String text, int fallback, int min, int max) {
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(text)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static JsonObject named(JsonObject o, String lang) {
        JsonObject out = new JsonObject();
        out.addProperty("slug", o.get("slug").getAsString());
        out.addProperty("name", AppBackend.tr(o.get("name"), lang, null));
        return out;
    }

    private static JsonObject titled(JsonObject o, String lang) {
        JsonObject out = new JsonObject();
        out.addProperty("slug", o.get("slug").getAsString());
        out.addProperty("title", AppBackend.tr(o.get("title"), lang, null));
        return out;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject out = new JsonObject();
        out.add(key, value);
        return out;
    }
}
