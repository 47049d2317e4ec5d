/*
 * Builds the event sent when the SDK starts, filling it with SDK, app, device, OS, push consent
 * and network details read from static device and network property holders. Fields that are always
 * written go through the builder. The five cellular and country fields are added afterwards, and
 * only when their value is non-null, so an unknown value leaves the key absent instead of sending
 * null. The origin argument is stored in the params unchanged.
 */
package com.ixlera.sdk.event;

import android.graphics.Point;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.DeviceInfo;
import com.ixlera.sdk.core.utils.NetworkUtils;
import com.ixlera.sdk.core.utils.SdkInfo;
import com.ixlera.sdk.event.model.interaction.AppStartedEvent;

public class AppStartedEventFactory {

    public AppStartedEvent createAppStartedEvent(String origin) {

        // Resolution is written as width, the letter x, then height, so a 1080 by 1920 screen
        // gives 1080x1920.
        Point screenSize = DeviceInfo.getScreenSize();

        TrackerParams params = new TrackerParams.Builder()
                .add("currentSDKVersion", "3.6.11")
                .add("lastSDKVersion", SdkInfo.SdkInfoProperties.lastSdkVersion)
                .add("sdkVersionCode", "90")
                .add("applicationName", DeviceInfo.getAppName(Ixlera.getApplicationContext()))
                .add("version", DeviceInfo.getAppVersion())
                .add("appVersionCode", DeviceInfo.getAppBuild())
                .add("deviceId", DeviceInfo.getAndroidId())
                .add("deviceModel", DeviceInfo.DeviceProperties.model)
                .add("deviceManufacturer", DeviceInfo.DeviceProperties.manufacturer)
                .add("deviceResolution", screenSize.x + "x" + screenSize.y)
                .add("deviceType", DeviceInfo.DeviceProperties.deviceType)
                .add("os", "android")
                .add("osVersion", DeviceInfo.DeviceProperties.osVersion)
                .add("osLanguage", DeviceInfo.DeviceProperties.language)
                .add("systemPushConsent", DeviceInfo.DeviceProperties.notificationsState)
                .add("networkType", NetworkUtils.NetworkProperties.networkType)
                .add("origin", origin)
                .build();

        AppStartedEvent event = new AppStartedEvent("AppStarted", params);

        String networkCountry = NetworkUtils.NetworkProperties.networkCountry;
        // These go directly into the event's own map after construction; Event copied the
        // builder's entries, so adding to the builder at this point would have no effect.
        if (networkCountry != null)
            event.params.put("networkCountry", networkCountry);
        String mobileGeneration = NetworkUtils.NetworkProperties.mobileGeneration;
        if (mobileGeneration != null)
            event.params.put("cellType", mobileGeneration);
        String carrier = NetworkUtils.NetworkProperties.carrier;
        if (carrier != null)
            event.params.put("cellCarrier", carrier);
        String simCountry = NetworkUtils.NetworkProperties.simCountry;
        if (simCountry != null)
            event.params.put("cellCountry", simCountry);
        String roaming = NetworkUtils.NetworkProperties.roaming;
        if (roaming != null)
            event.params.put("cellRoaming", roaming);

        return event;
    }
}
