package com.welrenex;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;

/**
 * UI helpers for the pattern screen.
 */
public class LockPatternUI {

    /**
     * On large and extra-large screens a floating window is narrowed to a share of the screen
     * width instead of filling it.
     */
    public static void adjustDialogSizeForLargeScreens(Window window) {
        if (window == null || !window.isFloating()) {
            return;
        }
        int screenSize = window.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize != Configuration.SCREENLAYOUT_SIZE_LARGE && screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return;
        }
        DisplayMetrics metrics = window.getContext().getResources().getDisplayMetrics();
        boolean portrait = metrics.widthPixels < metrics.heightPixels;
        window.setLayout((int) (metrics.widthPixels * (portrait ? 0.8f : 0.55f)), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
