// Stand-in for AdMob's mediation adapter class (play-services-ads, not used here): only a key for
// AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
