package com.talnelio.coboneapp.utilities;

import android.net.Uri;

/**
 * Process-wide flags shared by the application, the lifecycle handler and the launch screens, and
 * the patterns the input forms match against.
 */
public class Constants {

    public static boolean isAppInBackground;
    public static boolean isContentPresenting;

    // Set by MyApplication when the SDK hands over a URL or deep link; read by the splash screen.
    public static boolean fromDeepLinking;
    public static Uri deeplinkUri;
    public static boolean fromOpenURL;
    public static boolean slugFromDeepLinking;

    public static String emailPattern = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}";
    public static String cardHolderName = "[a-zA-Z ]+";
}
