/*
 * Helpers for reading a URL's host and for opening URLs and deep links. Both openers build an
 * ACTION_VIEW intent with FLAG_ACTIVITY_NEW_TASK and start it through start. A missing handler
 * then becomes a debug log line instead of an exception. The only difference between the two
 * intents is the BROWSABLE category added for URLs.
 */
package com.ixlera.sdk.core.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URI;

public class SystemUtils {

    /**
     * @return the host of the given url, e.g. "api.snrapi.com" for "https://api.snrapi.com/".
     */
    public static String cutUrl(String url) {
        // URI.create throws IllegalArgumentException on malformed input. A string without a
        // scheme, such as a bare host name, has a null host and is returned unchanged.
        String host = URI.create(url).getHost();
        return host != null ? host : url;
    }

    /**
     * Opens the url in the default browser.
     */
    public static void openURL(Context context, String url) {
        start(context, createOpenUrlIntent(url));
    }

    /**
     * Opens the deep link with an implicit intent.
     */
    public static void openDeepLink(Context context, String uri) {
        start(context, createDeepLinkIntent(uri));
    }

    public static Intent createOpenUrlIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Limits resolution to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Needed because the context may not be an Activity; starting from a non-Activity context
        // requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createDeepLinkIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        try {
            // Only ActivityNotFoundException is caught; any other exception from startActivity
            // reaches the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Visible only while DebugLog is enabled; otherwise the failure is silent.
            DebugLog.error("No activity can open " + intent.getData());
        }
    }
}
