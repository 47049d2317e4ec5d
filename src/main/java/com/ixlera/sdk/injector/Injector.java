/*
 * Static facade over a single PushHandler: init creates it once, and every other method forwards
 * to it. The methods cover banners, silent commands, walkthroughs, listeners and push payload
 * handling. Calls made before init reach a null impl and throw NullPointerException. A second init
 * throws ExceptionInInitializerError.
 */
package com.ixlera.sdk.injector;

import android.os.Bundle;

import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.core.listeners.OnLocationUpdateListener;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.injector.callback.OnBannerListener;
import com.ixlera.sdk.injector.callback.OnWalkthroughListener;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;
import com.ixlera.sdk.injector.net.model.push.notification.IxleraPushResponse;

import java.util.List;
import java.util.Map;

/**
 * Injector is main class for handling push bundle.
 * In this class you will need to initialize it.
 */

public abstract class Injector {

    /**
     * Set once by init and never reset in this class; all static calls share this instance.
     */
    private static PushHandler impl;

    //region calls to PushHandler
    public static boolean isIxleraBanner(Map<String, String> data) {
        return impl.isTemplateBanner(data);
    }

    public static List<TemplateBanner> getBanners() {
        return impl.getTemplateBanners();
    }

    public static void showBanner(TemplateBanner bannerData, boolean center) {
        impl.handleBanner(bannerData, center);
    }

    public static void fetchBanners() {
        impl.fetchBanners();
    }

    /**
     * Overload routed to fetchTemplateBanners, with one listener for the banner list and one for
     * an ApiError.
     */
    public static void fetchBanners(DataActionListener<List<TemplateBanner>> onSuccess, DataActionListener<ApiError> onError) {
        impl.fetchTemplateBanners(onSuccess, onError);
    }

    public static boolean isSilentCommand(Map<String, String> data) {
        return impl.isSilentCommand(data);
    }

    public static boolean isSilentCommandSdk(Map<String, String> data) {
        return impl.isSilentSdkCommand(data);
    }

    /**
     * Returns null rather than throwing when the data is not a silent command. Otherwise parsing
     * may throw ValidationException.
     */
    public static SilentCommand getSilentCommand(Map<String, String> data) throws ValidationException {
        if (!isSilentCommand(data))
            return null;
        return impl.parseSilentCommand(data);
    }

    /**
     * Despite its name, this returns nothing: it starts a walkthrough fetch with false as its
     * flag. Use isWalkthroughLoaded and showWalkthrough afterwards.
     */
    public static void getWalkthrough() {
        impl.fetchWalkthrough(false);
    }

    public static boolean isWalkthroughLoaded() {
        return impl.hasWalkthrough();
    }

    /**
     * Forwards to hasNewWalkthrough, the same check WalkthroughLoadConsumer uses before it shows a
     * freshly loaded walkthrough.
     */
    public static boolean isLoadedWalkthroughUnique() {
        return impl.hasNewWalkthrough();
    }

    public static boolean showWalkthrough() {
        return impl.showWalkthroughIfAvailable();
    }

    public static void setOnWalkthroughListener(OnWalkthroughListener listener) {
        impl.setWalkthroughListener(listener);
    }
    public static void removeWalkthroughListener() {
        impl.clearWalkthroughListener();
    }

    public static void setOnBannerListener(OnBannerListener listener) {
        impl.setBannerListener(listener);
    }

    public static void removeBannerListener() {
        impl.clearBannerListener();
    }


    public static IDataApiCall<List<IxleraPushResponse>> getPushes() {
        return impl.getPushResponses();
    }

    public static boolean isIxleraPush(Map<String, String> data) {
        return impl.isIxleraIssuer(data);
    }

    public static boolean isIxleraSimplePush(Map<String, String> data) {
        return impl.isSimplePush(data);
    }
    //region Push handling api

    /**
     * Method for handling push bundle.
     *
     * @param data is a push bundle data.
     */
    public static boolean handlePushPayload(Map<String, String> data) {
        // Map overload; the Bundle overload below goes to handlePushBundle, a separate PushHandler
        // method.
        return impl.handlePush(data);
    }

    /**
     * Method for handling push bundle.
     *
     * @param data is a push bundle data.
     */
    public static boolean handlePushPayload(Bundle data) {
        return impl.handlePushBundle(data);
    }

    //endregion

    public static void init(int defaultIcon, int iconBackground, boolean autoGeofencingRegistration, OnLocationUpdateListener locationListener, boolean geofencingLoggingEnabled, String tennantId, String defaultNotificationChannelId, String locationTrackingServiceClass, String baseUrl) {
        // Guards the single instance: a second call throws ExceptionInInitializerError even with
        // identical arguments, because impl is never cleared.
        if (impl != null)
            throw new ExceptionInInitializerError(
                    "Init method can be called only once");
        // PushHandler takes the arguments in a different order from init: the two
        // geofencing-related flags and the listener come first, then the two icons.
        impl = new PushHandler(autoGeofencingRegistration, geofencingLoggingEnabled, locationListener, defaultIcon, iconBackground, tennantId, defaultNotificationChannelId, locationTrackingServiceClass, baseUrl);

    }
}
