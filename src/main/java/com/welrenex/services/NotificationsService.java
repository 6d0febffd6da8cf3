/*
 * Listens for posted notifications and logs the package name of each one, with an extra marker
 * line when the notification comes from one specific package. It also registers a receiver for a
 * custom action whose onReceive does nothing. The receiver is created and registered in onCreate
 * and unregistered in onDestroy, so it lives exactly as long as the listener.
 */
package com.welrenex.services;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationsService extends NotificationListenerService {

    private NotificationReceiver nReceiver;

    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {

        Log.i("NotificationsService", sbn.getPackageName());

        if(sbn.getPackageName().equals("com.example.nlsexample"))
        {
            Log.i("NotificationsService","**********  onNotificationPosted");
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning the base class binder keeps the system's connection to the listener working.
        return super.onBind(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.welrenex.WELRENEX_NOTIFICATION_LISTENER_SERVICE");
        // The overload that takes flags is used from API 26 with the not-exported flag; older
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            registerReceiver(nReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(nReceiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(nReceiver);
    }
}
