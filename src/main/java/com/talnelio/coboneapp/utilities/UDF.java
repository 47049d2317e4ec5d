/*
 * Static helpers used across the app. Every HTTP method funnels into request, which opens an
 * HttpURLConnection, adds headers and an optional body, and returns the reply text. The
 * request-field builders add source, language and version, read from ApplicationPreferences and
 * the package manager. JSON readers turn missing or empty values into false or null, analytics
 * calls go to the application's tracker, and the view helpers act on the activity or views passed
 * in. No state is kept between calls beyond the constants.
 */
package com.talnelio.coboneapp.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.error.ApiError;
import com.talnelio.coboneapp.MyApplication;
import com.talnelio.coboneapp.R;
import com.talnelio.coboneapp.entityclass.HeaderEntity;
import com.talnelio.coboneapp.entityclass.Upgrade;
import com.talnelio.coboneapp.entityclass.UserEntity;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * The app's shared helpers: the requests to the app backend, JSON reading, the common request
 * fields, language and version, analytics, dialogs, keyboard, messages, scrolling and amounts.
 */
public class UDF {

    /**
     * In milliseconds; used as both the connect and the read timeout for every call except the
     * multipart one, which takes its own.
     */
    private static final int TIMEOUT = 30000;
    private static final String JSON_TYPE = "application/json; charset=utf-8";

    // ---- network ----

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a lack of an active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sends one request and returns the reply's body whatever its status (error replies carry an
     * errors list), or null when no reply arrives. Headers with a null value are left out.
     */
    private static String request(String method, String url, int timeout, String contentType, byte[] body,
                                  ArrayList<HeaderEntity> headers) {
        // Declared outside the try so that finally can disconnect; it stays null if opening the
        // URL fails.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (headers != null) {
                for (HeaderEntity header : headers) {
                    // Null entries and null keys are skipped as well.
                    if (header != null && header.getKey() != null && header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // A null body means no output stream is opened, as for a GET.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // Codes of 400 and above are read from the error stream, so the caller gets the error
            // body as text; the status code itself is not returned.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // getErrorStream can be null when an error reply has no body; that case gives "",
            // which keeps null for failed calls only.
            if (in == null) {
                return "";
            }
            try (InputStream stream = in) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the reply in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                // Always decoded as UTF-8, whatever charset the reply declares.
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Null becomes an empty array rather than null, so request still sends a body, empty in that
     * case, with the JSON content type.
     */
    private static byte[] utf8(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /** Multipart form POST. */
    public static String getResponseStringFromURL(String url, int timeout, MultipartEntity entity) {
        // The whole multipart body is built in memory before sending; a write failure returns
        // null, the same as a failed request.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            entity.writeTo(body);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The entity's content type carries the multipart boundary, which the server needs to
        // split the parts.
        return request("POST", url, timeout, entity.getContentType().getValue(), body.toByteArray(), null);
    }

    /** JSON POST. */
    public static String getResponseStringFromURL(String url, String json, Context context) {
        return request("POST", url, TIMEOUT, JSON_TYPE, utf8(json), null);
    }

    /** GET. */
    public static String getResponseStringFromURLGET(String url, Context context) {
        return request("GET", url, TIMEOUT, null, null, null);
    }

    /** JSON POST with headers. */
    public static String getResponseStringFromURLWithHeader(String url, String json, ArrayList<HeaderEntity> headers) {
        return request("POST", url, TIMEOUT, JSON_TYPE, utf8(json), headers);
    }

    /** GET with headers; a GET has no body, so the JSON is not sent (the URL carries the fields). */
    public static String getResponseStringFromURLWithHeaderGET(String url, String json, ArrayList<HeaderEntity> headers) {
        return request("GET", url, TIMEOUT, null, null, headers);
    }

    /** JSON PUT with headers. */
    public static String getResponseStringFromURLWithHeaderPUT(String url, String json, ArrayList<HeaderEntity> headers) {
        return request("PUT", url, TIMEOUT, JSON_TYPE, utf8(json), headers);
    }

    /** JSON POST to a URL whose query may hold spaces, which are encoded first. */
    public static String getEncodedResponseWithJSONRequest(String url, String json) {
        // Only spaces are encoded: "a b?x=c d" becomes "a%20b?x=c%20d", and all other characters
        // pass through unchanged.
        return request("POST", url.replace(" ", "%20"), TIMEOUT, JSON_TYPE, utf8(json), null);
    }

    // ---- request fields ----

    /** The fields every request carries: source, language, app version and device type. */
    public static JSONObject generateCommonJsonParameter(Activity activity) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("source", Tags.SOURCETAG);
        // The language is "ar" or "en" from getAppLanguageCode; appVersion may be "" when the
        // package lookup fails.
        json.put("lang", getAppLanguageCode(activity));
        json.put("appVersion", getAppVersion(activity));
        json.put("deviceType", "Android");
        return json;
    }

    /** The same common fields as a multipart form, to which callers add their own parts. */
    public static MultipartEntity getCommonRequestEntity(Context context) {
        MultipartEntity entity = new MultipartEntity();
        // Each part is sent as plain text in UTF-8, so non-ASCII values keep their characters.
        ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
        entity.addPart("source", new StringBody(Tags.SOURCETAG, text));
        entity.addPart("lang", new StringBody(getAppLanguageCode(context), text));
        entity.addPart("appVersion", new StringBody(getAppVersion(context), text));
        entity.addPart("deviceType", new StringBody("Android", text));
        return entity;
    }

    // ---- JSON ----

    /** True when the key is there with a value: not JSON null, not an empty text or list. */
    public static boolean hasData(JSONObject object, String key) {
        // Examples: a missing key or {"a":null} gives false, "" gives false and [] gives false,
        // while 0, false and {} all give true.
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return false;
        }
        Object value = object.opt(key);
        if (value instanceof String) {
            return !((String) value).isEmpty();
        }
        return !(value instanceof JSONArray) || ((JSONArray) value).length() > 0;
    }

    /** The value as text, or null when the key has no data (callers test success, dateUsed... against null). */
    public static String getStringFromJSONObject(JSONObject object, String key) {
        // optString turns non-strings into text: the number 5 becomes "5", and a nested object
        // becomes its JSON text.
        return hasData(object, key) ? object.optString(key) : null;
    }

    public static ArrayList<String> jsonArrayToStringArray(JSONArray array) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        // array must be non-null; items keep their order, duplicates included.
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    // ---- language, version, country ----

    /** "ar" when the app is in Arabic, else "en". */
    public static String getAppLanguageCode(Context context) {
        // Any stored value other than "ar" in some case, null included, gives "en"; "AR" gives
        // "ar".
        return "ar".equalsIgnoreCase(ApplicationPreferences.getValue(Tags.profile.LANG, context)) ? "ar" : "en";
    }

    /** The installed version name. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, this returns "" instead of throwing, so the
            // request-field builders still get a value.
            return "";
        }
    }

    public static String getVersion(Activity activity) {
        return getAppVersion(activity);
    }

    /** True only when the stored city's country is known to have no Arabic. */
    public static boolean isCountrySupportOnlyEnglish(Activity activity) {
        // Only a stored "false", in any case, gives true; a missing or any other value gives
        // false, so Arabic is assumed available.
        return "false".equalsIgnoreCase(ApplicationPreferences.getValue(Tags.profile.IS_SUPPORT_ARABIC, activity));
    }

    /** The stored VAT text, or null when there is none. */
    public static String getVATStatement(Activity activity) {
        return ApplicationPreferences.getValue(Tags.profile.VAT_STATEMENT, activity);
    }

    // ---- analytics ----

    private static Tracker tracker(Activity activity) {
        // The activity's application must be MyApplication, or the cast throws ClassCastException.
        return ((MyApplication) activity.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
    }

    public static void trackScreenName(String screenName, Activity activity) {
        Tracker tracker = tracker(activity);
        // setScreenName stays on the tracker, so later hits from it also carry this screen name
        // until it is changed.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The same name also goes to Ixlera screen tracking.
        IxleraAnalytics.setScreenTrackingEvent(screenName);
    }

    public static void trackEvent(String category, String action, Activity activity) {
        tracker(activity).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }

    public static void trackEventWithValue(String category, String action, long value, Activity activity) {
        tracker(activity).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                .setValue(value).build());
    }

    public static void measuringActions(Activity activity, Product product, ProductAction productAction, String screenName) {
        Tracker tracker = tracker(activity);
        tracker.setScreenName(screenName);
        // The product and its action are sent on a screen-view hit rather than an event.
        tracker.send(new HitBuilders.ScreenViewBuilder().addProduct(product).setProductAction(productAction).build());
    }

    public static void measuringActionsWithImpression(Activity activity, Product product, ProductAction productAction,
                                                      String screenName) {
        Tracker tracker = tracker(activity);
        tracker.setScreenName(screenName);
        // Also adds the product as an impression in a list named after the screen.
        tracker.send(new HitBuilders.ScreenViewBuilder().addImpression(product, screenName).addProduct(product)
                .setProductAction(productAction).build());
    }

    /** An Ixlera event label: the hyphen-ended prefix followed by the stored city slug. */
    public static String getLabelName(String prefix, Activity activity) {
        String city = ApplicationPreferences.getValue(Tags.profile.CITY_SLUG, activity);
        // A missing city slug leaves the prefix alone: "buy-" with slug "abc" gives "buy-abc", and
        // with no slug gives "buy-".
        return prefix + (city == null ? "" : city);
    }

    public static boolean getNewsLetterValue(UserEntity userEntity) {
        // userEntity must be non-null; the value is false when it was never set.
        return userEntity.isSubscribedForNewsLetter();
    }

    /** Signs the Ixlera client in with the app backend's access token. */
    public static void callIxleraOauth(String token, ActionListener onSuccess, DataActionListener<ApiError> onError) {
        Client.authenticateByOAuth(token, null, null, null).execute(onSuccess, onError);
    }

    // ---- messages and dialogs ----

    public static void displaymySnackBar(String message, View view, Activity activity) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void showAlertDialog(String message, DialogInterface.OnClickListener okListener, Activity activity) {
        // The OK button runs okListener if one is given; the dialog closes after the click either
        // way.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, okListener)
                .show();
    }

    /** A "force" upgrade can't be dismissed; the button opens the upgrade's URL. */
    public static void showDialogForAppUpdate(Activity activity, Upgrade upgrade) {
        boolean force = "force".equalsIgnoreCase(upgrade.getType());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(upgrade.getMessage())
                .setCancelable(!force)
                .setPositiveButton(upgrade.getButton(), (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgrade.getUrl()))));
        if (!force) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        builder.show();
    }

    public static void showWebviewDialog(String url, Activity activity) {
        Dialog dialog = new Dialog(activity);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    /** The voucher's QR code, drawn by the web host. */
    public static void showQrCodeDialog(String orderId, String voucherId, Activity activity) {
        Dialog dialog = new Dialog(activity);
        ImageView imageView = new ImageView(activity);
        // The image URL is URLS.GENERETED_QRCODE followed by orderId, then "&voucherId=" and
        // voucherId, appended without encoding.
        new AQuery(activity).id(imageView).image(URLS.GENERETED_QRCODE + orderId + "&voucherId=" + voucherId);
        dialog.setContentView(imageView);
        dialog.show();
    }

    // ---- keyboard, scrolling, expanding ----

    public static void showSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // Without a focused view, nothing happens.
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Falls back to the decor view, so the keyboard is hidden even when nothing has focus.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Scrolls so that the child's top is at the top of the scroll view. */
    public static void scrollToView(ScrollView scrollView, View child) {
        int top = 0;
        // Adds up each view's top, which is relative to its parent, until the scroll view is
        // reached. Example: a child at 20 inside a layout at 100 gives 120. child must sit inside
        // scrollView, or the tops of all ancestors up to the root are added.
        for (View view = child; view != null && view != scrollView;
             view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            top += view.getTop();
        }
        scrollView.smoothScrollTo(0, top);
    }

    /** Shows the view, growing it to its height; a height of 0 or less is measured here. */
    public static void expand1(final View view, int targetHeight) {
        // Measures at the parent's exact width with an unbounded height to get the natural height;
        // the parent must be a View for the cast.
        if (targetHeight <= 0) {
            int width = ((View) view.getParent()).getWidth();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            targetHeight = view.getMeasuredHeight();
        }
        final int height = targetHeight;
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The height grows linearly with time, so 300 px at 0.5 is 150. The last frame
                // sets WRAP_CONTENT so the view can later resize with its content.
                view.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // About 1 ms per dp, so 300 px at density 2 lasts 150 ms; the floor of 1 keeps the
        // duration positive for very small heights.
        animation.setDuration(Math.max(1, (int) (height / view.getContext().getResources().getDisplayMetrics().density)));
        view.startAnimation(animation);
    }

    /** Shrinks the view to nothing, then hides it. */
    public static void collapse1(final View view) {
        // Taken from the last measure: 300 px gives 225 a quarter of the way through. A zero
        // height still ends with the view GONE after 1 ms.
        final int height = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    // On the last frame the view is hidden and its height is left at the previous
                    // frame's value; expand1 sets a height of its own before showing the view
                    // again.
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(Math.max(1, (int) (height / view.getContext().getResources().getDisplayMetrics().density)));
        view.startAnimation(animation);
    }

    // ---- amounts and addresses ----

    /** The amount with up to two decimals and Latin digits, no grouping: 105, 105.5, 105.57. */
    public static String getDecimal(double value) {
        // DecimalFormat rounds half-even, so 0.125 gives "0.12" and 0.375 gives "0.38". English
        // symbols keep Latin digits and a dot separator even in Arabic locales.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    /** Text whose UTF-8 bytes were read as Latin-1, read again as UTF-8. */
    public static String convertFromUTF8(String text) {
        if (text == null) {
            return null;
        }
        // Chars up to 255 become one byte each and any others become '?'. The bytes are then
        // decoded as UTF-8, with malformed sequences replaced by U+FFFD.
        return new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** The device's first non-loopback address (IPv4 or IPv6 as asked), or "". */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // getNetworkInterfaces can return null; Collections.list then throws, which is caught
            // below and gives "". The first matching address in enumeration order wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        String host = address.getHostAddress();
                        // IPv6 scope suffixes are cut off: "fe80::1%wlan0" becomes "fe80::1".
                        int zone = host.indexOf('%');
                        return zone < 0 ? host : host.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is printed and falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    public static String getLocalIpAddress() {
        // Returns the first non-loopback IPv4 address, or "" when there is none.
        return getIPAddress(true);
    }
}
