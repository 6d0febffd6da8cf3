/*
 * Shows or hides a single banner ad inside a view, depending on the given profile.
 */
package com.welrenex.managers;

import android.content.Context;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welrenex.R;
import com.welrenex.models.Profile;

public class AdsManager {

    /**
     * Loads the pane's banner for a profile whose showAds allows it; hides it otherwise.
     */
    public static void showAds(View v, Profile profile, Context c) {
        try {
            // A view without adView yields null, so the setVisibility call throws and the error is
            // only logged.
            AdView adView = (AdView) v.findViewById(R.id.adView);
            if (profile != null && profile.showAds(c)) {
                adView.setVisibility(View.VISIBLE);
                // A fresh default AdRequest is built on every call, so each showAds on a visible
                // banner requests a new ad.
                adView.loadAd(new AdRequest.Builder().build());
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
