/*
 * Starts crash reporting, records which packages act as home launchers, and asks for every
 * accessibility event type when the system connects the service. It then passes the application
 * context to LockManager.RunLock and asks LockManager to load the locked-app list, in that order.
 * The public static unlockedApp is reset to an empty string on each connection.
 */
package com.welrenex.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.accessibility.AccessibilityEvent;

import com.crashlytics.android.Crashlytics;
import com.welrenex.managers.LockManager;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;

public class LockAccessibilityService extends AccessibilityService {

    public static String unlockedApp;
    private static HashMap<String,Integer> homeLaunchers;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onServiceConnected() {

        Fabric.with(this, new Crashlytics());

        unlockedApp = "";

        homeLaunchers = new HashMap<>();

        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // Each package whose activity answers a MAIN intent in the HOME category is keyed in
        // homeLaunchers with its list index; a package with several home activities keeps the last
        // index.
        List<ResolveInfo> apps = this.getApplicationContext().getPackageManager().queryIntentActivities(homeIntent, 0);
        if(apps != null) {
            for (int position=0; position<apps.size();position++)
            {
                homeLaunchers.put(apps.get(position).activityInfo.packageName, position);
            }
        }

        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPES_ALL_MASK;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        info.flags = AccessibilityServiceInfo.DEFAULT;
        // 100 ms is the minimum gap between two events of the same type delivered to this service.
        info.notificationTimeout = 100;
        this.setServiceInfo(info);

        LockManager.RunLock(this.getApplicationContext());
        LockManager.loadAppsToLock();

    }

}
