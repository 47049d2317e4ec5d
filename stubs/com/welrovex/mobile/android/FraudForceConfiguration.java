// Stand-in for the FraudForce device-fingerprint library (not on Maven Central): its settings.
package com.welrovex.mobile.android;

public class FraudForceConfiguration {
    final boolean networkCalls;
    final String subscriberKey;

    private FraudForceConfiguration(Builder builder) {
        networkCalls = builder.networkCalls;
        subscriberKey = builder.subscriberKey;
    }

    public static class Builder {
        private boolean networkCalls;
        private String subscriberKey;

        public Builder enableNetworkCalls(boolean enable) {
            networkCalls = enable;
            return this;
        }

        public Builder subscriberKey(String key) {
            subscriberKey = key;
            return this;
        }

        public FraudForceConfiguration build() {
            return new FraudForceConfiguration(this);
        }
    }
}
