/*
 * Polls the foreground app every 80 ms on a Timer thread and, when that package is flagged as
 * locked in storage, opens the lock window unless the session is authenticated. RunLock stores the
 * Context, copies lock settings into per-package flags and starts the timer; each tick picks a
 * detection method by Android version, and each method calls lockApp. Authentication lives in
 * session_state and in an "authenticated" file in the app's files folder. Bringing an unlocked
 * package other than this app to the front deletes the file and resets the session, so one unlock
 * lasts across locked apps.
 */
package com.welrenex.managers;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.serialization.JsonSerializer;
import com.welrenex.models.CustomIntent;
import com.welrenex.models.ServiceState;
import com.welrenex.models.SessionState;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class LockManager {

    private static Timer timer = null;
    private static TimerTask timerTask = null;
    private static ReentrantLock lock = new ReentrantLock();

    /**
     * RunLock starts the timer only while state is neither RUNNING nor STOPPED.
     */
    public static ServiceState state;
    public static SessionState session_state;
    private static Context context;
    public static long mLastUnlock = 0;
    public static String mRecentUnlockedApp;



    public static UsageStatsManager usageStatsManager;


    public static void stopLock(){
        try{
            // Only sets STOPPED: the timer keeps ticking but each tick skips its work until
            // unlockService sets RUNNING again.
            state = ServiceState.STOPPED;
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    /**
     * synchronized on the class, so ticks and other callers do not interleave their reads and
     * writes of the auth file and session_state.
     */
    public static synchronized void lockApp(final String packageName){
        try {
        // Returning here means this app coming to the front neither locks nor resets the session.
        if (packageName.equals("com.welrenex")) {
            return;
        } else {
            MsecStorageManager storageManager = new MsecStorageManager();
            // A missing flag (null) counts as not locked.
            Boolean locked = storageManager.getBoolean(packageName, context);
            if (locked != null && locked) {

                File auth_file = new File(context.getFilesDir() + "/authenticated");
                if (auth_file.exists()) {
                    session_state = SessionState.AUTHENTICATED;
                }

                // While a locked app stays in front and the session is not authenticated, the
                // window is started again on every tick, up to every 80 ms; NEW_TASK allows
                // starting from a non-Activity context.
                if (LockManager.session_state == SessionState.NOT_AUTHENTICATED) {
                    final CustomIntent intent = ActivityManager.StartLockWindow(context, packageName, true, true);
                    intent.action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.action.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.action.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                    context.startActivity(intent.action);
                }

            } else {
                File auth_file = new File(context.getFilesDir() + "/authenticated");
                if (auth_file.exists()) {
                    auth_file.delete();
                }

                // Leaving to an unlocked app ends the authenticated session, so the next locked
                // app asks again.
                if (LockManager.session_state != SessionState.NOT_AUTHENTICATED)
                    setAuthenticated(false);
            }
        }
        } catch (Exception ex){
            if(Fabric.isInitialized())
                Crashlytics.logException(ex);
        }
    }

    public static void lockAppsM(){
        try {
            final long endTime = System.currentTimeMillis();
            // The query window is the last 10 seconds: beginTime = endTime - 10000 ms.
            final long beginTime = endTime - (10 * 1000);
            if(usageStatsManager!=null){
                    UsageEvents usageEvents = usageStatsManager.queryEvents(beginTime, endTime);
                    UsageEvents.Event event = new UsageEvents.Event();
                    // walk to the most recent event in the window
                    while (usageEvents.hasNextEvent()) {
                        usageEvents.getNextEvent(event);
                    }

                    // When the window holds no events, event keeps its initial type, which matches
                    // neither check, so nothing is locked.
                    if (event != null) {
                        // Only the newest event decides; if it is, say, a move to the background,
                        // this tick does nothing.
                        if(event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                                || event.getEventType() == UsageEvents.Event.SHORTCUT_INVOCATION)
                        lockApp(event.getPackageName());
                    }
            }
        }catch (Exception ex){
            if (Fabric.isInitialized())
                Crashlytics.logException(ex);
        }
    }

    public static void lockAppsPre(){
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);;
            List<android.app.ActivityManager.RunningTaskInfo> runningTasks = null;
            if (am != null) {
                // Asks for at most one task, the top one; an empty list makes get(0) throw into
                // the catch.
                runningTasks = am.getRunningTasks(1);
            }
            android.app.ActivityManager.RunningTaskInfo topTask = null;
            if (runningTasks != null) {
                topTask = runningTasks.get(0);
            }

            if (topTask != null) {
                ComponentName topActivity =  topTask.topActivity;
                if (topActivity != null) {
                    final String packageName = topActivity.getPackageName();
                    lockApp(packageName);
                }
            }
        } catch (final Exception ex) {
            if (Fabric.isInitialized())
                Crashlytics.logException(ex);
        }
    }

    public static void lockAppsLollipop(){
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);;
            List<android.app.ActivityManager.RunningAppProcessInfo> processes = null;
            if (am != null) {
                processes = am.getRunningAppProcesses();
            }
            if (processes != null) {
                // only the first foreground process is checked
                for (final android.app.ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
                    if (runningAppProcessInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        // Every package of that process is checked, so a process shared by several
                        // packages checks each.
                        for(int i = 0; i < runningAppProcessInfo.pkgList.length; i++){
                            lockApp(runningAppProcessInfo.pkgList[i]);
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            if (Fabric.isInitialized())
                Crashlytics.logException(ex);
        }
    }

    public static void RunLock(Context c){
        // Once state is RUNNING or STOPPED, later calls return without touching context or the
        // timer.
        if(state == ServiceState.RUNNING || state == ServiceState.STOPPED){
            return;
        }
        // context must be set before loadAppsToLock, which reads storage through it.
        context = c;
        unlockService();
        loadAppsToLock();

        state = ServiceState.RUNNING;
        session_state = SessionState.NOT_AUTHENTICATED;

        timer = new Timer();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                // Fetched only on API 22 and up; elsewhere it stays null and lockAppsM does
                // nothing.
                usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            }
        } catch (Exception ex){
            Crashlytics.logException(ex);
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (state != ServiceState.STOPPED) {
                        // API 22 and up use usage events, 21 uses running processes, 19 and below
                        // use running tasks, and 20 falls to the last branch, where
                        // usageStatsManager is null so the tick does nothing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            lockAppsM();
                        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                            lockAppsLollipop();
                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                            lockAppsPre();
                        } else {
                            lockAppsM();
                        }
                    }
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
        };

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            new HashMap<>();
        }

        // First tick runs at once, then with 80 ms between ticks on the Timer's single background
        // thread.
        timer.schedule(timerTask, 0L, 80L);
    }

    public static void clearDialog(){
    }

    public static void setAuthenticated(boolean value){
        if(value){
            session_state = SessionState.AUTHENTICATED;
            // The file keeps the session unlocked across a restart of the service.
            try {
                // createNewFile leaves an existing file alone; with context not yet set by RunLock
                // this throws and is logged.
                new File(context.getFilesDir() + "/authenticated").createNewFile();
            } catch (Exception ex){
                if (Fabric.isInitialized())
                    Crashlytics.logException(ex);
            }
        }else {
            // Only resets the in-memory state; the file stays until lockApp sees an unlocked app.
            session_state = SessionState.NOT_AUTHENTICATED;
        }
    }

    public static void unlockService() {
        state = ServiceState.RUNNING;
    }

    /**
     * Copies the settings locks onto their packages' flags, and flags every package of the
     * "LockedApps" list as locked. A settings lock never set leaves its package's flag alone.
     */
    public static void loadAppsToLock()
    {
        try {
            MsecStorageManager storageManager = new MsecStorageManager();
            String[][] settingLocks = {{"settings_lock", "com.android.settings"}, {"installer_lock", "com.android.packageinstaller"},
                    {"installer_lock", "com.google.android.packageinstaller"}, {"google_play", "com.android.vending"}, {"whatsapp_lock", "com.whatsapp"}};
            String jsonApps = storageManager.getValue("LockedApps", context);

            storageManager.edit(context);
            for (String[] settingLock : settingLocks) {
                // installer_lock feeds two package flags, so setting it once locks or unlocks both
                // installers.
                if (storageManager.getValue(settingLock[0], context) != null)
                    storageManager.setValue(settingLock[1], storageManager.getBoolean(settingLock[0], context), MsecPreferenceType.BOOL);
            }
            if (jsonApps != null && !jsonApps.equals("null")) {
                // The JSON must be a list of package names; each is set to true, and this method
                // never sets one back to false, so a package removed from the list keeps its flag.
                List<String> lockedApps = (List<String>) JsonSerializer.ConvertToObject(jsonApps, ArrayList.class);
                for (String app : lockedApps)
                    storageManager.setValue(app, true, MsecPreferenceType.BOOL);
            }
            storageManager.commit();
        } catch (Exception ex){
            if (Fabric.isInitialized())
                Crashlytics.logException(ex);
        }
    }

}
