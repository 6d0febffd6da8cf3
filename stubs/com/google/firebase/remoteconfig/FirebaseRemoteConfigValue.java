// Stand-in for Firebase Remote Config's value (firebase-config 21.5.0, the only one served, lacks activateFetched):
// a config value as text; a missing key reads as 0.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public long asLong() {
        return value == null ? 0L : Long.parseLong(value.trim());
    }
}
