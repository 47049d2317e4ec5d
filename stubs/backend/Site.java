// Stand-in for the web host's parts the app opens: static pages in both languages, voucher PDFs,
// QR code images, and the image host's flags and deal pictures (plain placeholder files).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

final class Site {

    private final AppBackend app;
    private final Store store;

    private Site(AppBackend app) {
        this.app = app;
        this.store = app.store;
    }

    static void routes(AppBackend app) {
        Site s = new Site(app);
        app.on("GET POST", "/(en|ar)/static/plain/([a-z-]+)", s::page);
        app.on("GET", "/images/((cities|deals)/)?([a-z0-9-]+\\.png)", s::image);
        app.on("GET", "/account/viewPDFVoucher\\.pdf", s::voucherPdf);
        app.on("GET", "/barcode/generateQRCode", s::qrCode);
    }

    /** The page as HTML for a browser; as {content, slug, title} when posted, as HTMLContentParser does. */
    private Object page(AppBackend.Req r) {
        String lang = r.part(1);
        JsonObject page = null;
        for (JsonElement p : store.data.getAsJsonArray("pages"))
            if (p.getAsJsonObject().get("slug").getAsString().equals(r.part(2)))
                page = p.getAsJsonObject();
        if (page == null)
            throw new AppBackend.ApiError(404, "not_found");
        String title = AppBackend.tr(page.get("title"), lang, r.base), content = AppBackend.tr(page.get("content"), lang, r.base);
        if (r.method.equals("POST")) {
            JsonObject out = new JsonObject();
            out.addProperty("content", content);
            out.addProperty("slug", r.part(2));
            out.addProperty("title", title);
            return out;
        }
        String html = "<!DOCTYPE html><html lang=\"" + lang + "\" dir=\"" + (lang.equals("ar") ? "rtl" : "ltr") + "\"><head>"
                + "<meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + content + "</body></html>";
        return new AppBackend.Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Object image(AppBackend.Req r) throws Exception {
        Path file = app.files.resolve("images").resolve(r.part(1) == null ? r.part(3) : r.part(2) + "/" + r.part(3));
        if (!Files.isRegularFile(file))
            throw new AppBackend.ApiError(404, "not_found");
        return new AppBackend.Res(200, "image/png", Files.readAllBytes(file));
    }

    /** The voucher as a one-page PDF, for its id with its encrypted code. */
    private Object voucherPdf(AppBackend.Req r) {
        String id = r.query.get("voucherId"), code = r.query.get("voucherCode");
        for (Store.Order o : store.orders.values())
            for (Store.Voucher v : o.vouchers)
                if (v.id.equals(id) && v.encryptedCode.equals(code))
                    return new AppBackend.Res(200, "application/pdf", pdf(o, v));
        throw new AppBackend.ApiError(404, "voucher_unknown");
    }

    /** The QR code image of a purchase (an order of the account, and one of its vouchers when named). */
    private Object qrCode(AppBackend.Req r) throws Exception {
        Store.Order o = store.orders.get(String.valueOf(r.query.get("purchaseId")));
        String voucherId = r.query.get("voucherId");
        if (o == null || voucherId != null && o.vouchers.stream().noneMatch(v -> v.id.equals(voucherId)))
            throw new AppBackend.ApiError(404, "voucher_unknown");
        return new AppBackend.Res(200, "image/png", Files.readAllBytes(app.files.resolve("images").resolve("qr.png")));
    }

    private byte[] pdf(Store.Order o, Store.Voucher v) {
        JsonObject deal = store.deals.get(o.dealId);
        JsonObject merchant = store.merchants.get(deal.get("merchant").getAsString());
        List<String> lines = new ArrayList<>();
        lines.add("Deals voucher " + v.id);
        lines.add(AppBackend.tr(deal.get("shortTitle"), "en", null));
        lines.add("Merchant: " + AppBackend.tr(merchant.get("name"), "en", null));
        lines.add("Voucher code: " + (v.externalCode != null ? v.externalCode : v.voucherCode()));
        lines.add("Order " + o.id + ", quantity " + o.quantity);
        lines.add("Valid from " + v.claimStart.toLocalDate() + " to " + v.claimEnd.toLocalDate());
        lines.add(v.used != null ? "Redeemed on " + v.used.toLocalDate() : "Not redeemed yet");
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 50 780 Td 20 TL");
        for (String line : lines)
            text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replaceAll("([()\\\\])", "\\\\$1")).append(") Tj T*");
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
    }
}
