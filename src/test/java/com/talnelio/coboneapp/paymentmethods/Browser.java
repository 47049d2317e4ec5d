package com.talnelio.coboneapp.paymentmethods;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import testsupport.Await;

/**
 * Plays the device's browser for a payment screen's WebView, which loads nothing under Robolectric:
 * keeps what the activity hands its WebView (loadUrl, postUrl, loadData), makes that request to the
 * stand-in, and follows each redirect through the activity's WebViewClient as a browser would. Use
 * with {@code @Config(shadows = Browser.class)}.
 */
@Implements(WebView.class)
public class Browser extends ShadowWebView {

    /** What the activity asked its WebView for last: GET or POST of a URL, or a page given as data. */
    private String method, url, html;
    private byte[] body;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        ask("GET", url, null, null);
    }

    @Implementation
    @Override
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        ask(null, null, null, "base64".equals(encoding) ? new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8) : data);
    }

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        ask("POST", url, postData, null);
    }

    private void ask(String method, String url, byte[] body, String html) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.html = html;
    }

    /**
     * Waits (the app's timers running) until the activity hands its WebView a URL to load or post,
     * then goes there; returns the page the browser ends on, or null when the app took a URL over.
     */
    public static String load(WebView view) throws Exception {
        Browser b = Shadow.extract(view);
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return b.method != null;
        });
        String method = b.method, url = b.url;
        b.method = null;
        return go(view, method, url, b.body);
    }

    /** The page the activity shows as data (a 3-D Secure form, a fingerprint page), waiting for it. */
    public static String page(WebView view) {
        Browser b = Shadow.extract(view);
        Await.until(() -> b.html != null && b.html.contains("<form"));
        String html = b.html;
        b.html = null;
        return html;
    }

    /** The user sends the page's form: its hidden fields and the given ones, posted to its action. */
    public static String submit(WebView view, String page, String... fields) throws Exception {
        Matcher form = Pattern.compile("<form method=\"post\" action=\"([^\"]+)\"").matcher(page);
        if (!form.find()) throw new AssertionError("no form on " + page);
        Map<String, String> values = new LinkedHashMap<>();
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\">").matcher(page);
        while (hidden.find()) values.put(hidden.group(1), hidden.group(2));
        for (int i = 0; i < fields.length; i += 2) values.put(fields[i], fields[i + 1]);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : values.entrySet())
            body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        return go(view, "POST", form.group(1), body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** One navigation and the redirects after it, each GET offered to the WebViewClient first. */
    private static String go(WebView view, String method, String url, byte[] body) throws Exception {
        while (true) {
            shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            String location = c.getHeaderField("Location");
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                if (in != null) in.transferTo(page);
            }
            if (location == null) {
                shadowOf(view).getWebViewClient().onPageFinished(view, url);
                return page.toString(StandardCharsets.UTF_8.name());
            }
            url = location;
            method = "GET";
            body = null;
            if (shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url)) return null;
        }
    }
}
