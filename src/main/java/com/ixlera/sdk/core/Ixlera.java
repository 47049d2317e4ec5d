package com.ixlera.sdk.core;

import android.app.Application;
import android.content.Context;

import com.ixlera.sdk.R;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.content.Content;
import com.ixlera.sdk.core.lifecycle.CrashHandler;
import com.ixlera.sdk.core.lifecycle.ModuleInitializer;
import com.ixlera.sdk.core.security.keystore.KeyStorageManager;
import com.ixlera.sdk.core.listeners.OnLocationUpdateListener;
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;
import com.ixlera.sdk.core.settings.Settings;
import com.ixlera.sdk.core.utils.DebugLog;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.injector.Injector;
import com.ixlera.sdk.promotions.Promotions;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * All configuration lives in static fields of Builder, so there is one setup per process and
 * creating any Builder overwrites it.
 */
public class Ixlera {

    public static Settings settings = Settings.getInstance();

    private static boolean initialized;

    public static String getAppId() {
        return Builder.appId;
    }

    /**
     * Throws a NullPointerException until Builder.with has stored an application.
     */
    public static Context getApplicationContext() {
        return Builder.application.getApplicationContext();
    }

    /**
     * This stays null unless Builder.baseUrl was called.
     */
    public static String getBaseUrl() {
        return Builder.baseUrl;
    }

    public static String getClientApiKey() {
        return Builder.apiKey;
    }

    public static boolean getIxleraDebugMode() {
        return Builder.debugMode;
    }

    /**
     * initialized is set only after every step, so if a step throws, a later build() reruns the
     * whole sequence from the start.
     */
    private static void initialize(Builder builder) {

        if (initialized)
            throw new ExceptionInInitializerError("Ixlera can be built only once!");

        // This runs before any module is initialised.
        KeyStorageManager.getInstance().runUpdate();

        Client.init(builder.pushRegistrationListener);
        // The settings flags are read now, so deprecated setters such as injectorAutomatic and
        // locationAutomatic only affect this call if used before build().
        Injector.init(builder.notificationIcon, builder.notificationIconColor,
                settings.injector.automatic, builder.locationUpdateListener,
                settings.tracker.locationAutomatic,
                builder.defaultChannelId, builder.defaultChannelName,
                builder.highPriorityChannelId, builder.highPriorityChannelName);
        // After Injector.init: the app-started event may show a stored banner.
        Tracker.init(Builder.appId, Builder.application);
        Promotions.init();
        Content.init();

        // set debug logging
        DebugLog.setEnabled(Builder.debugMode);

        // set global RxJava error handler
        RxJavaPlugins.setErrorHandler(new RxErrorHandler());

        // set exception handler
        if (Builder.crashHandlingEnabled) {
            // If the current default handler is already a CrashHandler, it is left in place rather
            // than replaced by a new instance.
            Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            if(!(defaultExceptionHandler instanceof CrashHandler)) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            }
        }

        // initialize modules
        ModuleInitializer.initialize();

        //success
        initialized = true;
    }

    /**
     * Instance fields hold notification options; the static fields are written immediately by
     * with(), baseUrl(), ixleraDebugMode() and crashHandlingEnabled(), even if build() never
     * runs.
     */
    public static class Builder
    {
        private int notificationIcon = R.drawable.ixlera_ic_default_icon;
        private int notificationIconColor = R.color.ixleraGrayTranslucent;
        private OnRegisterForPushListener pushRegistrationListener = OnRegisterForPushListener.NULL;
        private OnLocationUpdateListener locationUpdateListener = OnLocationUpdateListener.NULL;

        private String defaultChannelName, defaultChannelId;
        private String highPriorityChannelName, highPriorityChannelId;

        static Application application;

        static String apiKey;
        static String baseUrl;
        static String appId;
        static boolean debugMode;
        static boolean crashHandlingEnabled;

        /**
         * If any argument is null, it throws before any static field is written.
         */
        private Builder(Application application, String apiKey, String appId) {

            if (application == null)
                throw new NullPointerException("Application may not be null.");
            if (apiKey == null)
                throw new NullPointerException("Client Api Key may not be null.");
            if (appId == null)
                throw new NullPointerException("Application ID may not be null.");

            // These writes take effect at once, so getAppId and getClientApiKey change as soon as
            // a Builder is created.
            Builder.application = application;
            Builder.apiKey = apiKey;
            Builder.appId = appId;
            defaultChannelName = appId;
            defaultChannelId = "ixlera_default_channel_id";
            highPriorityChannelName = appId + "High Priority";
            highPriorityChannelId = "ixlera_high_channel_id";
        }

        /**
         * Creates a builder for Ixlera.
         *
         * @param application Your app's application.
         * @param appKey      The app key of your app.
         * @param appId       The app id of your app.
         * @return A new {@link Builder}, ready to configure.
         */
        public static Builder with(Application application, String appKey, String appId) {
            return new Builder(application, appKey, appId);
        }

        /**
         * Configure the Ixlera SDK to use a custom base URL.
         *
         * @param baseUrl Url of the Ixlera API.
         * @return The builder.
         */
        public Builder baseUrl(String baseUrl) {
            // Not checked for null, and it stays set across Builders.
            Builder.baseUrl = baseUrl;
            return this;
        }

        /**
         * Initializes Ixlera using the configuration from this {@link Builder}.
         * <p>Calling this method more than once will result in an {@link ExceptionInInitializerError}.</p>
         */
        public void build() {
            Ixlera.initialize(this);
        }

        /**
         * Enables or disables Ixlera internal debug logging.
         *
         * @param set true to enable Ixlera internal logging, false to disable.
         * @return The builder.
         */
        public Builder ixleraDebugMode(boolean set) {
            debugMode = set;
            return this;
        }

        /**
         * When enabled Ixlera installs its own default uncaught exception handler.
         *
         * @param set true to enable crash handler, false to disable.
         * @return The builder.
         */
        public Builder crashHandlingEnabled(boolean set) {
            crashHandlingEnabled = set;
            return this;
        }

        /**
         * Specify listener which is notified when token is refreshed and can be used to send new push notification token to server.
         *
         * @param listener object implementing push notification refresh callback.
         * @see OnRegisterForPushListener
         */
        public Builder pushRegistrationRequired(OnRegisterForPushListener listener) {
            // null becomes the NULL listener, so initialisation never receives null.
            pushRegistrationListener = (listener != null) ? listener : OnRegisterForPushListener.NULL;
            return this;
        }

        /**
         * Enables or disables the automatic mode of the Injector module.
         *
         * @param automatic flag to enable/disable Injector module
         */
        @Deprecated
        public Builder injectorAutomatic(boolean automatic) {
            // This writes the shared settings immediately, independent of build().
            settings.injector.automatic = automatic;
            return this;
        }

        /**
         * This method allows you to setup a custom listener that can provide the location if needed.
         *
         * @param listener the listener that will be notified when the location is needed.
         */
        public Builder locationUpdateRequired(OnLocationUpdateListener listener) {
            // null becomes the NULL listener, so Injector.init never receives null.
            locationUpdateListener = (listener != null) ? listener : OnLocationUpdateListener.NULL;
            return this;
        }

        /**
         * use this method to change default push notification small icon
         */
        public Builder notificationIcon(int resId) {
            notificationIcon = resId;
            return this;
        }

        /**
         * use this method to change default push notification icon color
         */
        public Builder notificationIconColor(int resId) {
            notificationIconColor = resId;
            return this;
        }

        /**
         * use this method to set a name for default notification channel
         */
        @Deprecated
        public Builder notificationChannelName(String notificationChannelId) {
            // This sets the channel name despite its parameter name. It writes the same field as
            // notificationDefaultChannelName, so the later call wins.
            defaultChannelName = notificationChannelId;
            return this;
        }

        /**
         * use this method to set an id for default notification channel
         */
        @Deprecated
        public Builder notificationChannelId(String notificationChannelId) {
            // This writes the same field as notificationDefaultChannelId, so the later call wins.
            defaultChannelId = notificationChannelId;
            return this;
        }

        /**
         * use this method to set a name for default notification channel
         */
        public Builder notificationDefaultChannelName(String channelName) {
            defaultChannelName = channelName;
            return this;
        }

        /**
         * use this method to set an id for default notification channel
         */
        public Builder notificationDefaultChannelId(String channelId) {
            defaultChannelId = channelId;
            return this;
        }

        /**
         * use this method to set a name for high priority notification channel
         */
        public Builder notificationHighPriorityChannelName(String channelHighPriorityName) {
            highPriorityChannelName = channelHighPriorityName;
            return this;
        }

        /**
         * use this method to set an id for high priority notification channel
         */
        public Builder notificationHighPriorityChannelId(String channelHighPriorityId) {
            highPriorityChannelId = channelHighPriorityId;
            return this;
        }

        /**
         * Deprecated - passes the minimum batch size to the tracker settings.
         */
        @Deprecated
        public Builder trackerMinBatchSize(int size) {
            // Applied to the global settings at once, not deferred to build().
            settings.tracker.setMinimumBatchSize(size);
            return this;
        }

        /**
         * Deprecated - passes the maximum batch size to the tracker settings.
         */
        @Deprecated
        public Builder trackerMaxBatchSize(int size) {
            settings.tracker.setMaximumBatchSize(size);
            return this;
        }

        /**
         * Deprecated - passes the auto flush timeout to the tracker settings.
         */
        @Deprecated
        public Builder trackerAutoFlushTimeout(int seconds) {
            settings.tracker.setAutoFlushTimeout(seconds);
            return this;
        }

        /**
         * Enables or disables automatic location sending by the Tracker.
         *
         * @param locationAutomatic flag to enable/disable automatic location sending.
         */
        @SuppressWarnings("UnusedReturnValue")
        @Deprecated
        public Builder locationAutomatic(boolean locationAutomatic) {
            settings.tracker.locationAutomatic = locationAutomatic;
            return this;
        }
    }
}
