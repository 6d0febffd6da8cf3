/*
 * Pairs an installed app's ApplicationInfo with locked and ad flags.
 */
package com.welrenex.models;

import android.content.pm.ApplicationInfo;

public class AppLock {
    public ApplicationInfo app;
    public boolean isLocked;
    public boolean isAd;
}
