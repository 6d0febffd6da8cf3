// Stand-in for AdMob's AdRequest (play-services-ads, replaced by a local placeholder): no network, so the request
// carries nothing; the extras (e.g. "npa") are accepted and dropped.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
