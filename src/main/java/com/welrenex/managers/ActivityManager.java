/*
 * Static helpers that decide which lock screen to show for a foreground package and build the
 * intents that reach it. StartLockWindow and StartLockDialog read the same stored flags (a
 * per-package cover path, fakewhats_enabled, fingerprint, change_pattern_enabled) and pick a
 * cover, fake screen, fingerprint, pattern or password lock. getLockDialog builds an overlay
 * dialog instead. getNextAction maps a finished step's result code to the following step. The
 * remaining helpers open the launcher, settings or app details, and intents built for a lock step
 * carry the guarded package under APP_RUNNING.
 */
package com.welrenex.managers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.crashlytics.android.Crashlytics;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.DrunkModeActivity;
import com.welrenex.FakeWhatsActivity;
import com.welrenex.FingerPrintActivity;
import com.welrenex.LockPatternActivity;
import com.welrenex.PasswordLockActivity;
import com.welrenex.R;
import com.welrenex.SettingsActivity;
import com.welrenex.SnapDialogActivity;
import com.welrenex.models.CustomIntent;
import com.welrenex.models.IntentType;
import com.welrenex.models.LockType;
import com.welrenex.models.SessionState;
import com.welrenex.ui.controls.WLDialog;

public class ActivityManager {
    private static String TAG = "ActivityManager";

    /**
     * Sends the user to the launcher; if no home activity resolves, it shows the txt_alert_homebtn
     * toast instead.
     */
    public static void ClearToHome(Context context) {
        try {
            if (context != null) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK is required because the context passed in may be a service rather than
                // an Activity.
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                if (context.getPackageManager() != null && startMain.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(startMain);
                } else {
                    Toast.makeText(context, context.getString(R.string.txt_alert_homebtn), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Request codes passed along when a lock step is started for a result.
     */
    public static final int REQ_ENTER_PASSWORD = 1;
    public static final int REQ_ENTER_PATTERN = 2;

    /**
     * Result code that getNextAction treats as a request to switch to password entry.
     */
    public static final int SWITCH_MODE = 153;

    /**
     * Intent extra key under which the package name of the guarded app travels between screens.
     */
    public static final String APP_RUNNING ="RunningApp";

    /**
     * Builds the lock overlay for runningApp, or returns null if anything throws. A full-screen
     * WLDialog is built only when the fake cover or pattern change is enabled; otherwise the
     * dialog comes from PasswordLockActivity.getDialog.
     */
    public static WLDialog getLockDialog(Context context, String runningApp){
        WLDialog serviceLock = null;

        try {
            MsecStorageManager storageManager = new MsecStorageManager();
            Boolean showFakeWhats = false;
            Boolean changePattern = false;
            Boolean showDialog = false;



            Object showFakeWhatsValue = storageManager.getValue("fakewhats_enabled", MsecPreferenceType.BOOL, context);
            // A missing preference reads as null, so the false default stays; for example, an
            // unset key leaves showFakeWhats false.
            showFakeWhats = (showFakeWhatsValue != null)?(Boolean)showFakeWhatsValue:showFakeWhats;

            Object changePatternValue = storageManager.getValue("change_pattern_enabled", MsecPreferenceType.BOOL, context);
            changePattern = (changePatternValue != null)?(Boolean)changePatternValue:changePattern;


            if(showFakeWhats || changePattern){
                showDialog = true;
            }

            // The class check is exact, so subclasses do not match. Inside FakeWhatsActivity, for
            // any package other than com.whatsapp, an enabled fake cover forces showDialog off
            // even when pattern change is on. With both flags on, this case therefore falls
            // through to the password dialog.
            if(context.getClass() == FakeWhatsActivity.class){
                if(!runningApp.equals("com.whatsapp")){
                    if(showFakeWhats){
                        showDialog = false;
                    }
                }
            }

            if(showDialog){
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.activity_main, null);
                serviceLock = new WLDialog(context,
                        R.style.DialogTheme);


                serviceLock.setContentView(v);
                serviceLock.setRunningApp(runningApp);
                // The system alert window type lets the dialog appear above other apps' windows
                // rather than only over an activity of this app.
                serviceLock.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

                // A final copy is needed so the anonymous key listener can capture it.
                final WLDialog dialog = serviceLock;


                serviceLock.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        try{
                            //Close only on hard buttons
                            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                                if (dialog != null) {
                                    // Order matters: go to the launcher first, release the service
                                    // lock, then close the dialog if it is still showing.
                                    ActivityManager.ClearToHome(dialog.getContext());
                                    LockManager.unlockService();

                                    if (dialog.isShowing()){
                                        dialog.dismiss();
                                    }
                                }
                            }
                        } catch (Exception ex){
                            Crashlytics.logException(ex);
                        }

                        return true;
                    }
                });
                // Once shown, the listener waits one second, then fades the view out; the fade
                // reopens MainActivity and dismisses this dialog.
                serviceLock.setOnShowListener(new DialogShowListener(context, serviceLock, v));
            } else {
                serviceLock = new PasswordLockActivity().getDialog(context, runningApp);
            }
        }catch (Exception ex){
            // Any failure is logged and yields null, so callers must handle a null dialog.
            Crashlytics.logException(ex);
            return null;
        }


        return serviceLock;
    }

    /**
     * Chooses the first lock screen for runningApp and returns it as a CustomIntent, or null when
     * nothing applies. Priority runs as follows: a stored cover image (only when showCover), then
     * the fake cover for com.whatsapp, then fingerprint, then pattern. showPassword seeds a
     * password action that any later match overwrites or reuses.
     */
    public static CustomIntent StartLockWindow(Context context, String runningApp, boolean showPassword, boolean showCover) {

        CustomIntent action = null;

        MsecStorageManager storageManager = new MsecStorageManager();

        if(showPassword){
            action = new CustomIntent();
            action.action = new Intent(context, PasswordLockActivity.class);
            action.type = IntentType.NORMAL;
            action.lockType = LockType.PASSWORD;
            action.finishParent = false;
        }

        // A non-empty value under cover_ plus the package means a cover image was saved; for
        // example, package com.example reads key cover_com.example.
        String coverPath =  storageManager.getValue("cover_" + runningApp, context);
        Boolean showImageText = coverPath != null && !coverPath.isEmpty();
        if(showImageText && showCover){
            // The cover snap replaces any password action; its type and finishParent are left
            // unset here.
            action = new CustomIntent();
            action.action = new Intent(context, SnapDialogActivity.class);
            action.lockType = LockType.CONVER_SNAP;
        } else {
            Object showFakeWhatsValue = storageManager.getValue("fakewhats_enabled", MsecPreferenceType.BOOL, context);
            Boolean showFakeWhats = (showFakeWhatsValue != null)?(Boolean)showFakeWhatsValue:false;
            // The fake cover applies only outside FakeWhatsActivity, when covers are allowed, the
            // package is exactly com.whatsapp and the flag is on.
            if(context.getClass() != FakeWhatsActivity.class && showCover &&
                    runningApp.equals("com.whatsapp") && showFakeWhats){
                if(action == null)
                    action = new CustomIntent();

                Intent intent = new Intent(context, FakeWhatsActivity.class);
                // NO_HISTORY keeps the cover out of the back stack once left; because of the early
                // return, this intent gets no CLEAR_TOP or NEW_TASK flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.putExtra(APP_RUNNING, runningApp);

                // A fresh CustomIntent replaces whatever action held, so an earlier password
                // action is dropped.
                action = new CustomIntent();
                action.lockType = LockType.COVER;
                action.action = intent;
                action.type = IntentType.NORMAL;
                action.finishParent = true;
                // This early return skips the shared block below.
                return action;
            } else {
                // If finger print enabled and available return activity
                Object isFingerprintEnabled = storageManager.getValue("fingerprint", MsecPreferenceType.BOOL, context);
                // A stored true takes this branch even when the hardware check below fails. In
                // that case the pattern lock is not tried, and the password action, if any, is
                // what gets returned.
                if (isFingerprintEnabled != null && (Boolean) isFingerprintEnabled) {
                    FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
                    // Both enrolled fingerprints and detected hardware are required before the
                    // fingerprint screen is chosen.
                    if (manager.hasEnrolledFingerprints() && manager.isHardwareDetected()) {
                        if (action == null)
                            action = new CustomIntent();

                        action.action = new Intent(context, FingerPrintActivity.class);
                        action.type = IntentType.NORMAL;
                        // The fingerprint screen is reported with LockType.PATTERN.
                        action.lockType = LockType.PATTERN;
                        action.finishParent = true;
                    }
                } else {
                    Object changePatternValue = storageManager.getValue("change_pattern_enabled", MsecPreferenceType.BOOL, context);
                    if (changePatternValue != null && (Boolean) changePatternValue) {
                        if (action == null)
                            action = new CustomIntent();

                        // The action string tells LockPatternActivity to compare the entered
                        // pattern; REQ_ENTER_PATTERN identifies its result.
                        action.action = new Intent(LockPatternActivity.ACTION_COMPARE_PATTERN, null, context, LockPatternActivity.class);
                        action.type = IntentType.NORMAL;
                        action.requestCode = REQ_ENTER_PATTERN;
                        action.lockType = LockType.PATTERN;
                        action.finishParent = true;
                    }
                }
            }
        }

        if(action != null && action.action != null){
            // setFlags replaces any earlier flags with CLEAR_TOP; addFlags then adds NEW_TASK so
            // the start works from a non-activity context.
            action.action.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            action.action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            action.action.putExtra(APP_RUNNING, runningApp);
        }

        return action;
    }

    public static CustomIntent StartLockWindow(Context context, String runningApp) {
        // Default overload: both the password fallback and cover screens are allowed.
        return StartLockWindow(context, runningApp, true, true);
    }

    /**
     * Passes failedAttempts 0 through to the drunk mode check.
     */
    public static CustomIntent getNextAction(Activity context, int fromActionCode, String runningApp) {
        return getNextAction(context, fromActionCode, runningApp, 0);
    }

    /**
     * Opens the system app info screen for packageName and marks LockManager's session state
     * authenticated before starting it.
     */
    public static void showInstalledAppDetails(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            final int apiLevel = Build.VERSION.SDK_INT;
            // GINGERBREAD and later use the public details action with a package URI, for example
            // package:com.example.
            if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // above 2.3
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", packageName, null);
                intent.setData(uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else { // below 2.3
                // Older releases use an explicit settings component whose extra key differs: pkg
                // on FROYO, and the full name before it.
                final String appPkgName = (apiLevel == Build.VERSION_CODES.FROYO ? "pkg"
                        : "com.android.settings.ApplicationPkgName");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings",
                        "com.android.settings.InstalledAppDetails");
                intent.putExtra(appPkgName, packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            LockManager.session_state = SessionState.AUTHENTICATED;
            context.startActivity(intent);
        }  catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    /**
     * Maps the result of a finished lock step to the next one. SWITCH_MODE opens password entry
     * for a result. RESULT_OK leads to settings when the guarded package is this app itself, or to
     * the drunk mode screen when that check fires. Otherwise it marks the session authenticated
     * and returns an action with no intent that only finishes the caller.
     */
    public static CustomIntent getNextAction(Context context, int fromActionCode, String runningApp, int failedAttempts) {
        try {
            CustomIntent action = null;
            switch (fromActionCode) {
                case ActivityManager.SWITCH_MODE:
                    action = new CustomIntent();
                    action.action = new Intent(context, PasswordLockActivity.class);
                    // WITH_RESULT with REQ_ENTER_PASSWORD delivers the password screen's outcome
                    // back; finishParent false keeps the caller alive to receive it.
                    action.type = IntentType.WITH_RESULT;
                    action.requestCode = ActivityManager.REQ_ENTER_PASSWORD;
                    action.finishParent = false;
                    break;
                case Activity.RESULT_OK: {
                    // Unlocking this app itself goes straight to settings, passing settings_auth
                    // true.
                    if (runningApp != null && runningApp.equals("com.welrenex")) {
                        action = new CustomIntent();
                        action.action = new Intent(context, SettingsActivity.class);
                        action.action.putExtra("settings_auth", true);
                        action.type = IntentType.NORMAL;
                        action.finishParent = true;
                    } else {
                        DrunkModeManager drunkModeManager = new DrunkModeManager(context);
                        // failedAttempts is handed to userDrunk only when drunk mode is enabled.
                        if (drunkModeManager.isEnabled() && drunkModeManager.userDrunk(failedAttempts)) {
                            action = new CustomIntent();
                            action.action = new Intent(context, DrunkModeActivity.class);
                            action.action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            action.finishParent = true;
                        } else {
                            // Only this branch sets authentication; the returned action has no
                            // intent, so the caller just finishes.
                            LockManager.setAuthenticated(true);
                            action = new CustomIntent();
                            action.finishParent = true;
                        }
                    }
                    break;
                }
                // Any other code leaves action null, which ends in the catch block, so the method
                // returns null.
                default:
                    break;
            }

            // APP_RUNNING is added after the switch so every branch that built an intent passes on
            // the guarded package.
            if (action.action != null) {
                action.action.putExtra(APP_RUNNING, runningApp);
            }

            return action;
        }catch (Exception ex){
            Crashlytics.logException(ex);
            return null;
        }
    }

    /**
     * Opens settings already authenticated. The Crashlytics keys S1 to S3 record how far it got,
     * in case startActivity throws.
     */
    public static void StartSettings(Context context) {
        try {
            if (context != null) {
                Crashlytics.setString("CLASSNAME", TAG);
                Crashlytics.setString("S1", "Create Open Settings Intent");
                Intent settings = new Intent(context, SettingsActivity.class);

                Crashlytics.setString("S2","Settings Intent is not null");

                settings.putExtra("settings_auth", true);
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Crashlytics.setString("S3","Start Settings");

                context.startActivity(settings);
            }
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }
    }

    /**
     * Returns the extra stored under key in the activity's launch intent. Returns null when the
     * activity, intent, bundle or key is missing, or when the stored value is null.
     */
    public static Object getExtra(String key, Activity context) {
        if (context != null && context.getIntent() != null) {
            Bundle bundle = context.getIntent().getExtras();
            if (bundle != null && bundle.containsKey(key)) {
                return bundle.get(key);
            }
        }
        return null;
    }

    /**
     * Chooses a lock type from the same stored flags as StartLockWindow but without building
     * intents, and with a different precedence. A saved cover image always wins, with no showCover
     * switch. The fingerprint flag is never consulted. Without a match, showPassword decides
     * between PASSWORD and null.
     */
    public static LockType StartLockDialog(Context context, String runningApp, boolean showPassword) {
        LockType type = null;
        if (showPassword) {
            type = LockType.PASSWORD;
        }

        MsecStorageManager storageManager = new MsecStorageManager();
        String coverPath = storageManager.getValue("cover_" + runningApp, context);
        Boolean showImageText = coverPath != null && !coverPath.isEmpty();
        if (showImageText)
            return LockType.CONVER_SNAP;
        else {
            Object showFakeWhatsValue = storageManager.getValue("fakewhats_enabled", MsecPreferenceType.BOOL, context);
            Boolean showFakeWhats = (showFakeWhatsValue != null) ? (Boolean) showFakeWhatsValue : false;
            // For example, from any context other than FakeWhatsActivity, with package
            // com.whatsapp and the flag on, this returns COVER.
            if (context.getClass() != FakeWhatsActivity.class
                    && runningApp.equals("com.whatsapp") && showFakeWhats) {
                return LockType.COVER;
            } else {
                Object changePatternValue = storageManager.getValue("change_pattern_enabled", MsecPreferenceType.BOOL, context);
                if (changePatternValue != null && (Boolean) changePatternValue) {
                    return LockType.PATTERN;
                }
            }
        }

        return type;
    }
}
