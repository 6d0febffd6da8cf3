package com.welrenex.managers;

import android.content.Context;
import android.view.View;

import com.welrenex.models.Profile;

public class AdsManager {

    /**
     * Does nothing; every call returns without touching the view.
     */
    public static void showAds(View v, Profile profile, Context c) {
    }
}
