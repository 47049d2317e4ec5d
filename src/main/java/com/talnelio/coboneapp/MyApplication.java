package com.talnelio.coboneapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.talnelio.coboneapp.pushnotificationhelper.GCMHelper;
import com.talnelio.coboneapp.utilities.APIKeys;
import com.talnelio.coboneapp.utilities.ApplicationLifecycleHandler;
import com.talnelio.coboneapp.utilities.ApplicationPreferences;
import com.talnelio.coboneapp.utilities.Constants;
import com.talnelio.coboneapp.utilities.Tags;
import com.talnelio.coboneapp.utilities.UDF;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.welrovex.mobile.android.FraudForceConfiguration;
import com.welrovex.mobile.android.FraudForceManager;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;
import com.ixlera.sdk.core.utils.SystemUtils;
import com.ixlera.sdk.injector.callback.InjectorSource;
import com.ixlera.sdk.injector.callback.OnInjectorListener;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import io.branch.referral.Branch;

import java.util.HashMap;

public class MyApplication extends MultiDexApplication implements OnRegisterForPushListener, OnInjectorListener {

    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    private static Context context;

    private Thread.UncaughtExceptionHandler mDefaultExceptionHandler;
    private long mUIThreadId;

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

    public MyApplication() {
        super();
    }


    /**
     * Lazily creates one tracker per name and keeps it for the life of the process; synchronized
     * so concurrent first calls don't build two. Advertising ID collection is enabled on every
     * tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;

            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(TrackerConfig.PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            t.enableAdvertisingIdCollection(true);
            t.setAppInstallerId("com.talnelio.coboneapp");
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run before any class from a secondary dex file is loaded, hence here rather than in
        // onCreate.
        MultiDex.install(this);
    }

    /**
     * Runs off the main thread and does nothing when offline. Any exception is only printed, so
     * callers have to check the stored registration ID again.
     */
    public static void gcmRegister() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    if (UDF.isOnline(context)) {
                        ApplicationPreferences.getValue(Tags.preferences.REGID, context);
                        GCMHelper.setGCM(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The WebView is built and destroyed at once; only the side effect of constructing one on
        // the main thread during startup remains.
        WebView webview = new WebView(this);
        webview.destroy();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Context applicationContext = getApplicationContext();
        // Static copy used by gcmRegister and setNotificationChannel, so both depend on onCreate
        // having reached this line.
        context = getApplicationContext();

        checkAppInBackgroundForeground();
        initIxlera();
        initFraudForce();


        Branch.getAutoInstance(getApplicationContext());
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Must stay after the static context is assigned, because the channel is created through
        // it.
        setNotificationChannel();
        String userEmail = ApplicationPreferences.getValue(Tags.profile.EMAIL, applicationContext);

        // Options for production and development.
        AirshipConfigOptions options = new AirshipConfigOptions.Builder()
                .setProductionAppKey(TrackerConfig.URBAIRSHIP_PRODUCTION_KEY)
                .setProductionAppSecret(TrackerConfig.URBAIRSHIP_PRODUCTIONAPPSECRET)
                .setDevelopmentAppKey(TrackerConfig.URBAIRSHIP_DEVELOPMENTAPPKEY)
                .setDevelopmentAppSecret(TrackerConfig.URBAIRSHIP_DEVELOPMENTAPPSECRET)
                .setFcmSenderId(TrackerConfig.URBAIRSHIP_FCMSENDERID)
                .setNotificationIcon(R.drawable.talnelio_favicon)
                .setAutoLaunchApplication(true)
                .setAnalyticsEnabled(true)
                .setInProduction(TrackerConfig.URBANAIRSHIP_ISPRODUCTIONLEVEL)
                .setProductionLogLevel(0)
                .setNotificationAccentColor(ContextCompat.getColor(getApplicationContext(), R.color.blue))
                .build();

        UAirship.takeOff(this, options);
        gcmRegister();

        // Increment application launch count
        int launchCount = ApplicationPreferences.getIntValue(Tags.preferences.APP_LAUNCH_COUNT, context);
        // Read, increment, write: a stored 4 becomes 5. Runs once per process start.
        ApplicationPreferences.setIntValue(Tags.preferences.APP_LAUNCH_COUNT, ++launchCount, context);
        // Kept last so the uncaught-exception wrapper sits on top of any handlers set by the
        // initialisations above. A handler installed after this call would replace the wrapper.
        handleGMS();
    }


    private void initFraudForce() {
        // Configured with network calls turned off.
        FraudForceConfiguration config = new FraudForceConfiguration.Builder()
                .enableNetworkCalls(false)
                .subscriberKey("REPLACE WITH SUBSCRIBER KEY")
                .build();

        FraudForceManager.getInstance().initialize(config, getApplicationContext());
    }

    private void initIxlera() {
        // Any failure is printed and swallowed, and startup continues without Ixlera.
        try {
            //API Token
            final String apiToken = APIKeys.ixleraKey;

            //Application name
            final String apiVersion = getString(R.string.app_name);

            //Global tracking
            Ixlera.settings.tracker.autoTracking.enabled = false;

            //Global injector
            Ixlera.settings.injector.automatic = true;

            //Global location tracking
            Ixlera.settings.tracker.locationAutomatic = true;

            //Push notifications follow the user's setting
            String pref_key = ApplicationPreferences.getValue(Tags.preferences.PUSHNOTIFICATIONSTATUS, "on",
                    getApplicationContext());
            // The stored value defaults to "on"; any other value, compared case-insensitively,
            // turns Ixlera notifications off.
            if (pref_key.equalsIgnoreCase("on")) {
                Ixlera.settings.notifications.enabled = true;
            } else {
                Ixlera.settings.notifications.enabled = false;
            }

            int accentColor = ContextCompat.getColor(getApplicationContext(), R.color.blue);

            // pushRegistrationRequired(this) makes the SDK call onRegisterForPushRequired. Default
            // and high-priority notifications share one channel ID, the one created in
            // setNotificationChannel.
            Ixlera.Builder.with(this, apiToken, apiVersion)
                    .baseUrl(System.getProperty("ixlera.api"))
                    .notificationIcon(R.drawable.talnelio_favicon)
                    .notificationIconColor(accentColor)
                    .ixleraDebugMode(APIKeys.ixleraDebugMode)
                    .pushRegistrationRequired(this)
                    .crashHandlingEnabled(true)
                    .notificationDefaultChannelId(getString(R.string.custom_channel_id))
                    .notificationDefaultChannelName(getString(R.string.custom_channel_name))
                    .notificationHighPriorityChannelId(getString(R.string.custom_channel_id))
                    .notificationHighPriorityChannelName(getString(R.string.custom_channel_name))
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleGMS() {
        mDefaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // onCreate runs on the main thread, so this records its ID and main-thread crashes are
        // never swallowed.
        mUIThreadId = Thread.currentThread().getId();

        // Setup handler for uncaught exception.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // Don't handle several notifications initiated by gms.
            if (e != null
                    && thread.getId() != mUIThreadId
                    && e.getStackTrace() != null
                    && e.getStackTrace().length > 0
                    && e.getStackTrace()[0].toString().contains("com.google.android.gms")
                    && e.getMessage() != null
                    && e.getMessage().contains("Results have already been set")) {
                return;
            }

            if (mDefaultExceptionHandler != null) {
                mDefaultExceptionHandler.uncaughtException(thread, e);
            }
        });

    }

    private void setNotificationChannel() {
        try {
            // Notification channels exist only from API 26; older devices skip this.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = getResources().getString(R.string.custom_channel_id);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // IMPORTANCE_DEFAULT applies only when the channel is first created; recreating an
                // existing ID does not change its importance.
                NotificationChannel notificationChannel = new NotificationChannel(
                        channelId, context.getString(R.string.custom_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRegisterForPushRequired() {


        // Only success is handled; if the token request fails, nothing is registered.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> {

            String token = instanceIdResult.getToken();


            // Only a fixed text is logged, never the token.
            Log.d("MyApplication", "Refreshed token");


            Client.registerForPush(token, true)
                    .execute(() ->
                                    Log.d("MyApplication", "Register for Push succeed")
                            , error -> Log.w("MyApplication", "Register for push failed")
                    );
        });
    }

    @Override
    public boolean onOpenUrl(InjectorSource injectorSource, String URL) {
        Log.d("Clicked OpenURL", URL);
        Log.d("Banner::::", "Step 16");

        // Set before handing the URL off and never reset here.
        Constants.fromOpenURL = true;
        //Open default external browser with given url
        SystemUtils.openURL(this, URL);
        //return - true if listener handled it
        return true;
    }

    @Override
    public boolean onDeepLink(InjectorSource injectorSource, String URL) {
        Log.d("SplashActivity", "Step23");
        // An empty URL leaves the deep-link fields untouched, yet openDeepLink is still called.
        // Earlier values are never cleared here.
        if (!TextUtils.isEmpty(URL)) {
            Log.d("SplashActivity", "Step24");
            Uri uri = Uri.parse(URL);
            if (uri != null) {
                Constants.deeplinkUri = uri;
                Constants.fromDeepLinking = true;
            }
            Log.d("SplashActivity", "Step25");
        }
        //handle deepLink with predefined Android implicit intent
        SystemUtils.openDeepLink(this, URL);
        //return - true if listener handled it
        return true;
    }

    /**
     * One handler receives both activity lifecycle callbacks and component callbacks.
     */
    private void checkAppInBackgroundForeground() {

        ApplicationLifecycleHandler handler = new ApplicationLifecycleHandler();
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);
    }
}
