// Stand-in for Google's ad consent library (not served by Maven Central): the consent state; only the one this
// stand-in ever reports.
package com.google.ads.consent;

public enum ConsentStatus {
    NON_PERSONALIZED
}
