// Stand-in for the Firebase Remote Config SDK, which Maven Central does not serve:
// the settings object callers hand to FirebaseRemoteConfig.setConfigSettingsAsync(). The
// stand-in "server" is read on every fetch, so the interval is not kept.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {
        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
