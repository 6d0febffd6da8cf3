/*
 * Starts the app's service through ServiceManager, then sends an explicit broadcast to
 * PaymentVerifyReceiver so the premium purchase is checked again. Failures go to Crashlytics.
 */
package com.welrenex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.welrenex.managers.ServiceManager;

public class StartReceiver extends  BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ServiceManager.startService(context);
            // The broadcast is sent after the service start, so it is skipped if startService
            // throws.
            context.sendBroadcast(new Intent(context, PaymentVerifyReceiver.class));
        }catch(Exception ex){
            Crashlytics.logException(ex);
        }
    }
}
