package com.ixlera.sdk.client.model.push;

import com.google.gson.annotations.SerializedName;

/**
 * The class providing information required to register a client for push notifications.
 */
@SuppressWarnings("unused")
public class RegisterForPushRequest {

    /**
     * All fields are final and set once in the constructor, so an instance never changes after it
     * is created.
     */
    @SerializedName("deviceId")
    private final String deviceId;
    @SerializedName("registrationId")
    private final String registrationId;
    @SerializedName("type")
    private final String type;
    @SerializedName("manufacturer")
    private final String manufacturer;
    @SerializedName("model")
    private final String model;
    @SerializedName("osVersion")
    private final String osVersion;
    @SerializedName("product")
    private final String product;
    /**
     * Screen sizes are sent as plain ints, exactly as passed in. No unit or range is checked here.
     */
    @SerializedName("screenWidth")
    private final int screenWidth;
    @SerializedName("screenHeight")
    private final int screenHeight;
    /**
     * Serialized with the request, although no getter exposes it.
     */
    @SerializedName("mobilePushAgreement")
    private final boolean mobilePushAgreement;

    /**
     * Generates a class instance providing information for registering a client for push notifications.
     *
     * @param deviceId           The device's id.
     * @param registrationId     The device's registration id.
     * @param type               The device type.
     * @param manufacturer       The device manufacturer's name.
     * @param deviceModel        The device model's name.
     * @param osVersion          The device OS version number.
     * @param deviceProduct      The device-product code.
     * @param screenWidth        The device display width.
     * @param screenHeight       The device display height.
     * @param mobilePushAgreement The client's mobile push notification agreement.
     */
    public RegisterForPushRequest(String deviceId, String registrationId, String type, String manufacturer,
                                  String deviceModel, String osVersion, String deviceProduct, int screenWidth,
                                  int screenHeight, boolean mobilePushAgreement) {
        // Arguments are stored without checks, so null strings stay null in the request.
        this.deviceId = deviceId;
        this.registrationId = registrationId;
        this.type = type;
        this.manufacturer = manufacturer;
        // deviceModel is sent under the JSON key "model".
        this.model = deviceModel;
        this.osVersion = osVersion;
        // deviceProduct is sent under the JSON key "product".
        this.product = deviceProduct;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.mobilePushAgreement = mobilePushAgreement;
    }

    /**
     * Gets the device's id.
     *
     * @return The device's id.
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Gets the device manufacturer's name.
     *
     * @return The device manufacturer's name.
     */
    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Gets the device model's name.
     *
     * @return The device model's name.
     */
    public String getModel() {
        return model;
    }

    /**
     * Gets the device OS version number.
     *
     * @return The device OS version number.
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Gets the device-product code.
     *
     * @return the device-product code
     */
    public String getProduct() {
        return product;
    }

    /**
     * Gets the device's registration id.
     *
     * @return The device's registration id.
     */
    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * Gets the device display height.
     *
     * @return The device display height.
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Gets the device display width.
     *
     * @return The device display width.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Gets the device type.
     *
     * @return The device type.
     */
    public String getType() {
        return type;
    }
}
