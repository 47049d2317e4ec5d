// Stand-in for Urban Airship (a push service, not reachable here): the configuration it takes off
// with, kept as given.
package com.urbanairship;

public class AirshipConfigOptions {
    String productionAppKey;
    String productionAppSecret;
    String developmentAppKey;
    String developmentAppSecret;
    String fcmSenderId;
    int notificationIcon;
    int notificationAccentColor;
    String notificationChannel;
    boolean autoLaunchApplication;
    boolean analyticsEnabled;
    boolean inProduction;
    int productionLogLevel;

    private AirshipConfigOptions() {
    }

    public static class Builder {
        private final AirshipConfigOptions options = new AirshipConfigOptions();

        public Builder setProductionAppKey(String value) {
            options.productionAppKey = value;
            return this;
        }

        public Builder setProductionAppSecret(String value) {
            options.productionAppSecret = value;
            return this;
        }

        public Builder setDevelopmentAppKey(String value) {
            options.developmentAppKey = value;
            return this;
        }

        public Builder setDevelopmentAppSecret(String value) {
            options.developmentAppSecret = value;
            return this;
        }

        public Builder setFcmSenderId(String value) {
            options.fcmSenderId = value;
            return this;
        }

        public Builder setNotificationIcon(int value) {
            options.notificationIcon = value;
            return this;
        }

        public Builder setNotificationAccentColor(int value) {
            options.notificationAccentColor = value;
            return this;
        }

        public Builder setNotificationChannel(String value) {
            options.notificationChannel = value;
            return this;
        }

        public Builder setAutoLaunchApplication(boolean value) {
            options.autoLaunchApplication = value;
            return this;
        }

        public Builder setAnalyticsEnabled(boolean value) {
            options.analyticsEnabled = value;
            return this;
        }

        public Builder setInProduction(boolean value) {
            options.inProduction = value;
            return this;
        }

        public Builder setProductionLogLevel(int value) {
            options.productionLogLevel = value;
            return this;
        }

        public AirshipConfigOptions build() {
            // This returns the builder's own object, so setters called after build still change
            // it, while the library's build makes a new options object.
            return options;
        }
    }
}
