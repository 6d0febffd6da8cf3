/*
 * Exposes a Messenger binder through which clients drive the lock state held in LockManager:
 * authenticating, reloading the locked-app list and unlocking. Starting the service runs
 * LockManager.RunLock with an application context. Destruction, task removal and memory-pressure
 * callbacks each hand a wakeup broadcast to the app's AlarmManager helper. showDialog puts a lock
 * dialog over other apps, reusing a dialog passed in when it can, and launches the lock activity
 * instead if any step throws.
 */
package com.welrenex.services;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.AlarmManager;
import com.welrenex.managers.LockManager;
import com.welrenex.models.CustomIntent;
import com.welrenex.models.SessionState;
import com.welrenex.ui.controls.WLDialog;

import io.fabric.sdk.android.Fabric;

public class LockService extends Service {

    /**
     * Codes run consecutively from 1: authenticate 1, clear dialog 2, load apps 3, unlock 4, show
     * dialog 5; clients must put these same values in Message.what.
     */
    public static final int MSG_AUTHENTICATE = 1;
    public static final int MSG_CLEARDIALOG = MSG_AUTHENTICATE + 1;
    public static final int MSG_LOAD_APPS_2_LOCK = MSG_CLEARDIALOG + 1;
    public static final int MSG_UNLOCK = MSG_LOAD_APPS_2_LOCK + 1;
    public static final int MSG_SHOWDIALOG = MSG_UNLOCK + 1;

    /**
     * Target we publish for clients to send messages to MessageHandler.
     */
    final Messenger mMessenger = new Messenger(new MessageHandler());

    /**
     * Builds an immutable broadcast PendingIntent for the wakeup action, limited to this package,
     * with request code 8000. FLAG_UPDATE_CURRENT updates a matching existing PendingIntent
     * instead of adding a second one. The helper receives 0 as its second argument.
     */
    private void scheduleWakeupAlarm()
    {
        try {
            AlarmManager.createAlarm(this, 0, PendingIntent.getBroadcast(this, 8000, new Intent("com.welrenex.wakeup").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }catch (Exception e)
        {

        }
    }

    /**
     * Handler of incoming messages from clients.
     */
    class MessageHandler extends Handler {
        /**
         * The handler is built with the no-argument constructor while the service object is
         * constructed on the main thread, so messages are handled on the main looper one at a
         * time.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTHENTICATE:

                    LockManager.setAuthenticated(true);

                    try {
                        // The RunningApp extra is optional; when present, the unlocked app and the
                        // current wall-clock time go into LockManager. A failure here is only
                        // logged and does not stop the unlock below.
                        if (msg.getData() != null && msg.getData().containsKey("RunningApp")) {
                            LockManager.mRecentUnlockedApp = msg.getData().getString("RunningApp");
                            LockManager.mLastUnlock = System.currentTimeMillis();
                        }
                    } catch (Exception ex)
                    {
                        Crashlytics.logException(ex);
                    }

                    LockManager.unlockService();
                    break;
                // No work is needed here; the case keeps this code out of the default branch.
                case MSG_CLEARDIALOG:
                    break;
                case MSG_LOAD_APPS_2_LOCK:
                    LockManager.loadAppsToLock();
                    break;
                case MSG_UNLOCK:

                    LockManager.unlockService();

                    break;
                // Any other code, including MSG_SHOWDIALOG, goes to the base Handler.
                default:
                    super.handleMessage(msg);
            }
        }
    }
    /**
     * When binding to the service, we return an interface to our messenger
     * for sending messages to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Every bound client gets the same binder, so all clients post into one MessageHandler
        // queue.
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

    }

    @Override
    public void onDestroy() {

        try {

            // A wakeup broadcast is requested when the service goes away; failures are only
            // logged.
            scheduleWakeupAlarm();

        }catch (Exception e)
        {
            Crashlytics.logException(e);
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        try {

            scheduleWakeupAlarm();
        }catch (Exception e)
        {

        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            // LockManager is given the application context, which outlives this service; the base
            // context is the fallback when none is available.
            Context appContext = getApplicationContext();

            if (appContext == null)
                appContext = this.getBaseContext();

            LockManager.RunLock(appContext);

        }catch (Exception e)
        {
            Crashlytics.logException(e);
        }

        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        try {

            scheduleWakeupAlarm();

        }catch (Exception e)
        {

        }

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        try {

            scheduleWakeupAlarm();

        }catch (Exception e)
        {

        }

    }

    /**
     * Returns the dialog actually in use. When dialog is null, a new one is created and returned,
     * so callers must keep the returned reference rather than their argument. The dialog's open
     * flag keeps one dialog from being shown twice.
     */
    public Dialog showDialog(WLDialog dialog, String runningApp) {
        try {
            Log.d("LockService", "showDialog");

            if (dialog == null) {
                Log.d("LockService", "Create Dialog at " + System.currentTimeMillis());
                dialog = ActivityManager.getLockDialog(getApplicationContext(), runningApp);

                if(dialog!=null && !dialog.getDialogOpen()) {
                    dialog.setRunningApp(runningApp);
                    // KitKat and later use the toast window type and older releases the system
                    // alert type. Either lets a service put the dialog above other apps' windows.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                    } else {
                        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    }
                    // The dialog is marked open before show(), so a later call passed this dialog
                    // matches neither branch.
                    dialog.setDialogOpen(true);
                    dialog.show();
                    Log.d("LockService", "Create and Open Dialog");
                }
            } else if (dialog != null && !dialog.isShowing() && !dialog.getDialogOpen()) {
                dialog.setRunningApp(runningApp);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                } else {
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                dialog.setDialogOpen(true);

                // The reused dialog is retyped and marked open even in an authenticated session,
                // but it is shown only while LockManager reports NOT_AUTHENTICATED.
                if (LockManager.session_state == SessionState.NOT_AUTHENTICATED)
                    dialog.show();

                Log.d("LockService", "OPEN DIALOG");
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            // Fall back to the lock activity when the dialog can't be shown
            try {
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                CustomIntent customIntent = ActivityManager.StartLockWindow(getApplicationContext(), runningApp);
                customIntent.action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customIntent.Execute(getApplicationContext());
            } catch (Exception exx) {
                Crashlytics.logException(exx);
            }
        }

        // After the fallback path, the value returned may be the argument, a newly created dialog
        // or null.
        return dialog;

    }


}
