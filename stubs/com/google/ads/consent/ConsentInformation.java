// Stand-in for Google's ad consent library (not served by Maven Central): no network; answers as a user who gave no
// consent to personalised ads (NON_PERSONALIZED), at once, on the calling thread.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onConsentInfoUpdated(getConsentStatus());
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.NON_PERSONALIZED;
    }
}
