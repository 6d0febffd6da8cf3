/*
 * On the wakeup action, schedules LockService through the app's AlarmManager with a service
 * PendingIntent; other actions are ignored.
 */
package com.welrenex.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.welrenex.managers.AlarmManager;
import com.welrenex.services.LockService;

public class WakeUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.welrenex.wakeup")) {
            Log.d("WAKEUP", "UP");
            try {
                // Request code 8000 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each
                // wakeup, and a delay of 0 is passed to createAlarm.
                AlarmManager.createAlarm(context, 0l, PendingIntent.getService(context, 8000, new Intent(context, LockService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }catch(Exception ex){
                Crashlytics.logException(ex);

            }

        }
    }
}
