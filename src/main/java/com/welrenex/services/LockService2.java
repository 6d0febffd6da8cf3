/*
 * Polls the foreground app every 100 ms and, while the session is not authenticated, broadcasts a
 * lock request for a package marked locked. The session, the lock flags, the locked-app map and
 * the lookup tables live in static fields, so setAuthenticated, unlockService and loadAppsToLock
 * act on the running service's data; onStartCommand must set appContext before any of them run.
 * onStartCommand builds these tables and one Timer carrying two tasks, and onDestroy cancels the
 * timer and returns the state to IDLE so the next start rebuilds them. The foreground app is read
 * through getRunningTasks, running processes or usage statistics, depending on the Android
 * release.
 */
package com.welrenex.services;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.library.MsecValidation;
import com.valvivik.serialization.JsonSerializer;
import com.welrenex.R;
import com.welrenex.managers.AlarmManager;
import com.welrenex.models.FriendsProfilesBlackList;
import com.welrenex.models.ServiceState;
import com.welrenex.models.SessionState;
import com.welrenex.receivers.LockReceiver;
import com.welrenex.receivers.ScreenReceiver;
import com.welrenex.util.AccessibilityUtil;
import com.welrenex.util.IOHelper;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class LockService2 extends Service {

    /**
     * RUNNING means the tables and timer have been built; both timer tasks skip their work while
     * the state is STOPPED.
     */
    public static ServiceState state;
    public static SessionState session_state;
    /**
     * Maps package name to lock flag. Only entries whose value is true are locked, and a package
     * missing from the map counts as an app outside the lock list.
     */
    private static ConcurrentHashMap<String,Boolean> lockedApps;
    public static Dialog mLockDialog;
    private static Context appContext;
    /**
     * Package last found locked by the pre-usage-stats paths; cleared when the session ends and
     * returned by lockApp.
     */
    private static String lockedPackage;
    private static ActivityManager activityManager;
    /**
     * Set once a lock broadcast has gone out, so the 100 ms poll does not repeat it; unlockService
     * and ending the session reset it.
     */
    private static boolean lockBroadcastSent;
    /**
     * Tracks whether the usage-access notification is posted, so the poll posts or cancels it once
     * per change.
     */
    private static boolean notificationShown;
    private static int notificationId = 8000;

    /**
     * Packages that handle video, camera, audio, contact and file requests; switching to one of
     * them does not end the session. Only the keys are read.
     */
    private static Map<String, Object> launchableApps;

    /**
     * Enabled keyboards: their packages never end the session and are skipped when picking the
     * most recent app.
     */
    private static List<InputMethodInfo> inputMethods;

    private static UsageStatsManager usageStatsManager;

    /**
     * One Timer runs both tasks on a single background thread, so they never overlap and a slow
     * blacklist pass delays the next lock check.
     */
    private static Timer timer;
    private static TimerTask lockAppsTask;
    private static TimerTask blackListTask;

    private LockReceiver lockReceiver;
    private ScreenReceiver screenReceiver;

    private void scheduleWakeupAlarm()
    {
        try {
            // Uses request code 8000 with the same action and package as LockService's wakeup
            // intent, so both services refer to the same PendingIntent.
            AlarmManager.createAlarm(this, 0l,  PendingIntent.getBroadcast(this, 8000, new Intent("com.welrenex.wakeup").setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE));
        }catch (Exception e)
        {
            Crashlytics.logException(e);
        }
    }

    /**
     * Refills lockedApps in place when it already exists, so the timer thread, which reads it
     * concurrently, never sees the map replaced. Between the clear and the puts below the map is
     * briefly empty and nothing is locked.
     */
    public static void loadAppsToLock()
    {
        try {

            if (lockedApps != null)
                lockedApps.clear();
            else
                lockedApps = new ConcurrentHashMap<>();

            MsecStorageManager storageManager = new MsecStorageManager();

            // ConcurrentHashMap rejects null values, so each of these preferences must read back
            // as a Boolean; a null makes put throw, and the outer catch stops loading at that
            // entry.
            lockedApps.put("com.android.settings", (Boolean) storageManager.getValue("settings_lock", MsecPreferenceType.BOOL, appContext));
            lockedApps.put("com.android.packageinstaller", (Boolean) storageManager.getValue("installer_lock", MsecPreferenceType.BOOL, appContext));
            lockedApps.put("com.android.vending", (Boolean) storageManager.getValue("google_play", MsecPreferenceType.BOOL, appContext));
            // This app's own package is present but unlocked, so opening it does not end the
            // session unless the stored list below names it.
            lockedApps.put("com.welrenex", false);
            lockedApps.put("com.whatsapp", (Boolean) storageManager.getValue("whatsapp_lock", MsecPreferenceType.BOOL, appContext));

            try {

                // LockedApps holds a JSON array of package names; a missing value or the literal
                // text null leaves the list empty.
                String jsonApps = storageManager.getValue("LockedApps", appContext);

                List<String> loadedApps = new ArrayList<>();

                if (jsonApps != null && !jsonApps.equals("null")) {
                    // The serializer is given ArrayList as the target type, and the result is read
                    // as a list of package-name strings.
                    loadedApps = (List<String>) JsonSerializer.ConvertToObject(jsonApps, loadedApps.getClass());
                }

                // Listed packages are stored as true after the fixed entries, so a name found in
                // both ends up locked; for example, a stored list ["com.android.settings"] locks
                // settings even when settings_lock is false.
                if (loadedApps != null && loadedApps.size() > 0) {
                    for(int position = 0; position < loadedApps.size(); position++)
                    {
                        lockedApps.put(loadedApps.get(position), true);
                    }
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

        }catch (Exception e)
        {
            Crashlytics.logException(e);
        }

    }

    /**
     * Sets the session state, clears any pending lock when the session ends, and stores the flag
     * under SessionState so the next service start restores it. The save reads appContext, which
     * onStartCommand assigns before its first call here.
     */
    public static void setAuthenticated(boolean authenticated)
    {
        if (authenticated)
            LockService2.session_state = SessionState.AUTHENTICATED;
        else
            LockService2.session_state = SessionState.NOT_AUTHENTICATED;

        // An ended session lets the next locked app be broadcast again.
        if(session_state == SessionState.NOT_AUTHENTICATED) {
            lockedPackage = "";
            lockBroadcastSent = false;
        }

        // Saving comes last, so the in-memory state is already updated even when the save fails.
        try {
            MsecStorageManager storageManager = new MsecStorageManager();
            storageManager.edit(appContext);
            storageManager.setValue("SessionState", authenticated, MsecPreferenceType.BOOL);
            storageManager.commit();
        }catch (Exception e)
        {
            Crashlytics.setString("Method", "setAuthenticated");
            Crashlytics.logException(e);
        }
    }

    /**
     * Lets the next check of a locked app broadcast again without changing the session state.
     */
    public static void unlockService()
    {
        lockBroadcastSent = false;
    }

    /**
     * Checks one package against the lock map. A locked package in an unauthenticated session
     * triggers at most one broadcast and is returned. A package outside the map ends the session
     * unless it belongs to a keyboard or to launchableApps. In every other case lockedPackage is
     * returned, which is empty after the session ends.
     */
    public String lockApp(String topPackage)
    {
        try {

            if (lockedApps != null && lockedApps.containsKey(topPackage)) {

                // Example: with settings stored as true and the session not authenticated, the
                // first poll sends the broadcast, and later polls every 100 ms only return the
                // name until the flag is reset.
                if (session_state == SessionState.NOT_AUTHENTICATED && lockedApps.get(topPackage).booleanValue()) {
                    Log.d("CurrentApp", topPackage);

                    if (!lockBroadcastSent) {
                        Intent intent = new Intent("com.welrenex.lockapp");
                        intent.putExtra("RunningApp", topPackage);
                        // LockReceiver, registered in onStartCommand for this action, receives the
                        // broadcast with the package name in RunningApp.
                        sendBroadcast(intent);
                        lockBroadcastSent = true;
                    }

                    return topPackage;

                }
            } else {

                boolean systemApp = false;

                // The scan continues after a match; any matching keyboard marks the package as
                // exempt.
                if (inputMethods != null) {
                    for (InputMethodInfo im : inputMethods) {
                        if (topPackage.equals(im.getPackageName())) {
                            systemApp = true;
                        }
                    }
                }

                // Leaving to an app that isn't a keyboard or a known helper app ends the session
                if (!systemApp && launchableApps != null && !launchableApps.containsKey(topPackage))
                    setAuthenticated(false);

            }


        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return lockedPackage;
    }

    /**
     * Finds the foreground package in the way the running Android release allows and applies the
     * lock checks to it. Releases below API 21 read the top task; API 21 scans running processes;
     * API 22 and later use usage statistics, which need usage access.
     */
    public void lockApps() {
        try {

            // LOLLIPOP_MR1 is API 22, so this branch covers every release before it.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // Only the first process with foreground importance is examined; the break
                    // after its package loop ends the scan.
                    for (RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                        if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        {
                            for(int i=0;i<processInfo.pkgList.length; i++) {

                                // Here an unmapped package ends the session directly, without the
                                // keyboard exemption that lockApp applies.
                                if (lockedApps.containsKey(processInfo.pkgList[i])) {

                                    // lockedPackage is set before lockApp, so lockApp returns it
                                    // even when the broadcast has already gone out.
                                    if (lockedApps.get(processInfo.pkgList[i]) && session_state == SessionState.NOT_AUTHENTICATED)
                                    {
                                        lockedPackage = processInfo.pkgList[i];
                                        lockApp(processInfo.pkgList[i]);

                                    }
                                } else if (launchableApps != null && !launchableApps.containsKey(processInfo.pkgList[i]))
                                    setAuthenticated(false);

                            }

                            break;
                        }

                    }

                } else {
                    // getRunningTasks(1) returns at most the top task, and its top activity's
                    // package is taken as the foreground app.
                    String topPackage = activityManager.getRunningTasks(1).get(0).topActivity.getPackageName();

                    if (lockedApps.containsKey(topPackage)) {

                        if (lockedApps.get(topPackage) && session_state == SessionState.NOT_AUTHENTICATED) {
                            lockedPackage = topPackage;
                            lockApp(topPackage);
                        }
                    } else if (launchableApps != null && !launchableApps.containsKey(topPackage))
                        setAuthenticated(false);

                }
            }
            else
            {
                try {

                    // Without usage access, queryUsageStats returns an empty list, so this branch
                    // prompts the user instead.
                    if (AccessibilityUtil.isUsageStatusEnabled(appContext))
                    {
                        final Date date = new Date();

                        // Looks at daily buckets overlapping the last 60 seconds; the entry with
                        // the latest accepted last timestamp is taken as the current app.
                        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, date.getTime() - 60000L, date.getTime());
                        if (stats.size() > 0) {
                            String recentPkg = "";
                            long lastTimeStamp = 0;
                            for (int c = 0; c < stats.size(); c++) {

                                UsageStats st = stats.get(c);
                                // Entries are compared only with the best accepted timestamp so
                                // far, and filtered entries never raise it. For example, A at 100,
                                // a keyboard at 200 and B at 150 give B, because the keyboard is
                                // skipped and 150 exceeds 100.
                                if(st.getLastTimeStamp() > lastTimeStamp)
                                {

                                    boolean systemApp = false;

                                    if (inputMethods != null) {
                                        for (InputMethodInfo im : inputMethods) {
                                            if (st.getPackageName().equals(im.getPackageName())) {
                                                systemApp = true;
                                            }
                                        }
                                    }

                                    if (!st.getPackageName().contains("android.provider") && !st.getPackageName().contains("com.google.android.gsf") &&
                                            !systemApp) {

                                        lastTimeStamp = st.getLastTimeStamp();
                                        recentPkg = st.getPackageName();
                                    }

                                }
                            }



                            Log.d("recentPkg", recentPkg);

                            // An empty result means no entry was accepted, and no check runs.
                            if(!MsecValidation.isNullOrEmpty(recentPkg))
                            {
                                lockApp(recentPkg);
                            }
                        }

                        // Once usage access is on, the earlier prompt is cancelled and the flag
                        // cleared, so the prompt can be posted again if access is turned off.
                        if(notificationShown)
                        {
                            try {
                                NotificationManager mNotificationManager =
                                        (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
                                mNotificationManager.cancel(notificationId);
                                notificationShown = false;
                            }catch (Exception ex)
                            {
                                Crashlytics.logException(ex);
                            }
                        }

                    }
                    else
                    {
                        // The flag keeps the 100 ms poll from posting the notification again.
                        if(!notificationShown)
                        {
                            NotificationCompat.Builder mBuilder =
                                    new NotificationCompat.Builder(appContext)
                                            .setSmallIcon(R.drawable.ic_welrenex)
                                            .setContentTitle(appContext.getString(R.string.app_name))
                                            .setStyle(new NotificationCompat.BigTextStyle().bigText(appContext.getString(R.string.txt_accessibility_notifycation)))
                                            .setContentText(appContext.getString(R.string.txt_accessibility_notifycation)).setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_welrenex));

                            // Tapping the notification opens the intent returned by
                            // AccessibilityUtil.getOpenUsageStatusIntent.
                            PendingIntent resultPendingIntent =
                                    PendingIntent.getActivity(
                                            appContext,
                                            0,
                                            com.welrenex.util.AccessibilityUtil.getOpenUsageStatusIntent(),
                                            PendingIntent.FLAG_UPDATE_CURRENT
                                    );

                            mBuilder.setContentIntent(resultPendingIntent);

// Gets an instance of the NotificationManager service
                            NotificationManager mNotificationManager =
                                    (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

// Builds the notification and issues it.
                            mNotificationManager.notify(notificationId, mBuilder.build());

                            notificationShown = true;

                        }

                    }



                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }

            }
        }
        catch (Exception ex) {
            Crashlytics.logException(ex);

        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(getApplicationContext(), new Crashlytics());

    }

    @Override
    public void onDestroy() {


        try {

            if (screenReceiver != null) {
                // Receivers are removed first, so no broadcast reaches them after teardown.
                unregisterReceiver(screenReceiver);
            }

            if (lockReceiver != null) {
                unregisterReceiver(lockReceiver);
            }

            // The next start of the service schedules a new timer.
            if (timer != null) {
                timer.cancel();
                // IDLE is neither RUNNING nor STOPPED, which is exactly the condition
                // onStartCommand checks before building.
                state = ServiceState.IDLE;
            }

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

    /**
     * Runs on every start. The receivers are replaced each time, with the previous instance
     * unregistered first so repeated starts leave no duplicates. The tables and the timer are
     * built only while the state is neither RUNNING nor STOPPED.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {



        try {
            if (screenReceiver != null)
                unregisterReceiver(screenReceiver);
            screenReceiver = new ScreenReceiver();
            // The same ScreenReceiver is registered twice, once for screen on and once for screen
            // off; one unregisterReceiver call removes both registrations.
            registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
            registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }catch (Exception e)
        {
            Crashlytics.logException(e);
        }

        try {
            if (lockReceiver != null)
                unregisterReceiver(lockReceiver);
            lockReceiver = new LockReceiver();
            // The overload that takes flags is used from API 26; older releases use the
            // two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                registerReceiver(lockReceiver, new IntentFilter("com.welrenex.lockapp"), Context.RECEIVER_NOT_EXPORTED);
            else
                registerReceiver(lockReceiver, new IntentFilter("com.welrenex.lockapp"));
        }catch (Exception e)
        {
            Crashlytics.logException(e);
        }

        try {

            Context appContext = getApplicationContext();

            if (appContext == null)
                appContext = this.getBaseContext();

            MsecStorageManager storageManager = new MsecStorageManager();

            // STOPPED blocks this setup as well as RUNNING, so a stopped service schedules nothing
            // on later starts.
            if (state != ServiceState.RUNNING && state != ServiceState.STOPPED) {
                // The static context is assigned first because loadAppsToLock and setAuthenticated
                // read it.
                LockService2.appContext = appContext;
                lockBroadcastSent = false;

                lockedApps = new ConcurrentHashMap<>();

                loadAppsToLock();

                state = ServiceState.RUNNING;

                // This default is replaced at once by the stored flag through setAuthenticated.
                session_state = SessionState.NOT_AUTHENTICATED;

                timer = new Timer();

                activityManager = (ActivityManager) LockService2.appContext.getSystemService(ACTIVITY_SERVICE);

                PackageManager mPackageManager = LockService2.appContext.getPackageManager();

                // Restoring through setAuthenticated also clears lockedPackage and the broadcast
                // flag when the stored session is not authenticated.
                setAuthenticated((Boolean) storageManager.getValue("SessionState", MsecPreferenceType.BOOL, LockService2.appContext));

                InputMethodManager imm = (InputMethodManager) LockService2.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethods = imm.getEnabledInputMethodList();


                // Apps that handle media, camera, contact and file pickers don't end the session
                try {
                    // The values are result positions and are never read; a package that answers
                    // several of these intents is kept once.
                    launchableApps = new HashMap<>();

                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                    videoIntent.setDataAndType(Uri.parse("http://media.example/sample.mp4"), "video/mp4");

                    List<ResolveInfo> videoApps = mPackageManager.queryIntentActivities(videoIntent, 0);
                    if(videoApps != null) {
                        for (int position=0; position<videoApps.size();position++)
                        {
                            launchableApps.put(videoApps.get(position).activityInfo.packageName, position);
                        }
                    }

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    List<ResolveInfo>  cameraApps = mPackageManager.queryIntentActivities(cameraIntent, 0);
                    if(cameraApps != null) {
                        for (int position=0; position<cameraApps.size();position++)
                        {
                            launchableApps.put(cameraApps.get(position).activityInfo.packageName, position);
                        }
                    }

                    Intent audioIntent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    List<ResolveInfo> audioApps = mPackageManager.queryIntentActivities(audioIntent, 0);
                    if(audioApps != null) {
                        for (int position=0; position<audioApps.size();position++)
                        {
                            launchableApps.put(audioApps.get(position).activityInfo.packageName, position);
                        }
                    }

                    Intent contactIntent = new Intent(Intent.ACTION_PICK);
                    contactIntent.setType("vnd.android.cursor.dir/contact");
                    List<ResolveInfo> contactApps = mPackageManager.queryIntentActivities(contactIntent, 0);
                    if(contactApps != null) {
                        for (int position=0; position<contactApps.size();position++)
                        {
                            launchableApps.put(contactApps.get(position).activityInfo.packageName, position);
                        }
                    }

                    Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    fileIntent.setType("file/*");
                    List<ResolveInfo> fileApps = mPackageManager.queryIntentActivities(fileIntent, 0);
                    if(fileApps != null) {
                        for (int position=0; position<fileApps.size();position++)
                        {
                            launchableApps.put(fileApps.get(position).activityInfo.packageName, position);
                        }
                    }

                }catch (Exception e)
                {
                    Crashlytics.logException(e);
                }

                // The usage statistics service is fetched only from API 22, the same release from
                // which lockApps reads it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    usageStatsManager = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
                }

                lockAppsTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {


                            if (state != ServiceState.STOPPED) {
                                lockApps();
                            }
                        }catch (Exception e)
                        {
                            Crashlytics.logException(e);
                        }

                    }
                };
                // Starts at once and repeats every 100 ms; Timer uses fixed-delay scheduling, so a
                // slow pass pushes later runs back instead of queuing extra runs.
                timer.schedule(lockAppsTask, 0, 100);

                blackListTask = new TimerTask() {
                    @Override
                    public void run() {

                       if (state != ServiceState.STOPPED)
                           {
                               try {

                               // Each stored entry is a file path. The avatar_contact image is
                               // written over it, then over a second path built from the same file
                               // name in a fixed folder under external storage, with the name's
                               // suffix rewritten to .jpg.
                               FriendsProfilesBlackList blackList = new FriendsProfilesBlackList();
                               blackList.read(LockService2.appContext);

                               for (int position = 0; position < blackList.black_list.size(); position++) {

                                   String imagePath = blackList.black_list.get(position);

                                   Bitmap originalIcon = BitmapFactory.decodeResource(LockService2.appContext.getResources(), R.drawable.avatar_contact);

                                   IOHelper.saveFileBitmap(imagePath, LockService2.appContext, originalIcon);

                                   File imageFile = new File(imagePath);
                                   imagePath = Environment.getExternalStorageDirectory() +"/WhatsApp/Profile Pictures/" + imageFile.getName();
                                   imagePath = imagePath.replace("@s.whatsapp.net.j", ".jpg");

                                   IOHelper.saveFileBitmap(imagePath, LockService2.appContext, originalIcon);

                               }
                           }catch (Exception e)
                           {
                               Crashlytics.logException(e);
                           }

                           }

                    }
                };
                // Runs at once and then every 300000 ms, which is five minutes.
                timer.schedule(blackListTask, 0, 300000L);


            }

        } catch (Exception ex) {

            Crashlytics.logException(ex);
        }

        // START_STICKY makes the system recreate the service after it is killed; the state check
        // above then decides whether setup runs again.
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

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind, so the service can only be started.
        return null;
    }


}
