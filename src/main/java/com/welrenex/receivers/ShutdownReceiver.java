/*
 * When the broadcast arrives, re-enables this package's MainActivity_Start component through
 * PackageManager without killing the app, and logs any failure to Crashlytics.
 */
package com.welrenex.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;

public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PackageManager mgr = context.getPackageManager();
            ComponentName componentName = new ComponentName("com.welrenex", "com.welrenex.MainActivity_Start");
            // COMPONENT_ENABLED_STATE_ENABLED overrides any earlier disabled state, whatever the
            // manifest default; DONT_KILL_APP keeps the running process alive.
            mgr.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }catch(Exception ex){
            Crashlytics.logException(ex);
        }
    }
}
