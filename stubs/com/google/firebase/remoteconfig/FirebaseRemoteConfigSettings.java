// Stand-in for the Firebase Remote Config SDK, which Maven Central does not serve:
// the settings object callers hand to FirebaseRemoteConfig.setConfigSettingsAsync().
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    // Stored only; the stand-in "server" is read on every fetch.
    private final long minimumFetchIntervalInSeconds;

    private FirebaseRemoteConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds;

        public Builder() {
        }

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Minimum fetch interval must not be negative: " + seconds);
            }
            this.minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
