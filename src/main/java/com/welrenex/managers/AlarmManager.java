/*
 * Thin wrappers over the system alarm service. One schedules a wake-up alarm starting now,
 * repeating when a positive interval is given. The other cancels the broadcast alarm matching an
 * id and intent.
 */
package com.welrenex.managers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class AlarmManager {

    public static void createAlarm(final Context context, long intervalMills, PendingIntent operation) {
        try {
            Calendar calendar = Calendar.getInstance();
            // The start time is the current wall-clock time, so the first firing is due
            // immediately.
            calendar.setTimeInMillis(System.currentTimeMillis());
            android.app.AlarmManager manager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (manager != null) {
                // try to make it wake the device
                if (intervalMills > 0)
                    manager.setRepeating(android.app.AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalMills, operation);
                else
                    manager.set(android.app.AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), operation);

            }
        } catch (Exception e) {
            Log.d("error", "alarm");
        }
    }

    public static void stopAlarm(Context context, int id, Intent component) {
        try {

            // Cancelling matches an equal PendingIntent, so id and component must be those used
            // when the alarm was created as a broadcast; FLAG_UPDATE_CURRENT creates one if none
            // exists.
            PendingIntent pIntent = PendingIntent.getBroadcast(context, id, component, PendingIntent.FLAG_UPDATE_CURRENT);
            android.app.AlarmManager manager = (android.app.AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            manager.cancel(pIntent);


        } catch (Exception e) {
        }
    }
}
