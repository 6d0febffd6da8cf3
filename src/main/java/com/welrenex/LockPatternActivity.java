/*
 * Shows a pattern-lock screen that records a new pattern, checks a drawn pattern against the
 * stored one, or checks a redrawn captcha pattern, depending on the action string. It runs either
 * as a full-screen activity started by intent, or by inflating its layout into a WLDialog through
 * getDialog; getValidContext and findViewSafe switch to the dialog's context and content view
 * whenever a dialog exists. Drawing events reach patternListener, which routes them to
 * handleNewPattern or verifyPattern. A successful check goes through finishWithPattern, which
 * either saves the pattern or, after an optional interstitial ad, calls unlockApp, which launches
 * the next intent from ActivityManager and messages the bound LockService. Exceptions during setup
 * or unlocking fall back to switchToPasswordMode, which opens PasswordLockActivity.
 */
package com.welrenex;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.LockPatternView.Cell;
import com.welrenex.LockPatternView.DisplayMode;
import com.welrenex.exceptions.InvalidEncrypterException;
import com.welrenex.listeners.DialogResetListener;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.AlarmManager;
import com.welrenex.managers.BackupManager;
import com.welrenex.managers.LockManager;
import com.welrenex.managers.NetworkManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.managers.UpdateServiceManager;
import com.welrenex.models.CustomIntent;
import com.welrenex.models.Profile;
import com.welrenex.services.LockService;
import com.welrenex.ui.controls.WLDialog;
import com.welrenex.util.IEncrypter;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Generic lock pattern Activity that lets the users create or compare a pattern,
 * or verify a captcha pattern. It can also be shown as a lock dialog.
 */
public class LockPatternActivity extends Activity implements OnTouchListener, DialogResetListener {
    /**
     * TAG prefixes every action string and every extra key except EXTRA_RETRY_COUNT, so renaming
     * or moving the class changes the strings that callers must send.
     */
    private static final String TAG = LockPatternActivity.class.getName();
    /**
     * Static, so it is shared by every instance in the process, including one used only for
     * getDialog. onCreate sets it from stored settings. A value of 0 turns off interstitial ads in
     * finishWithPattern.
     */
    private static long adInterval = 0;
    /**
     * Counts successful unlocks between interstitial ads and survives across instances because it
     * is static. With adInterval 3 and a start of 0, the first three successes raise it to 3 and
     * unlock directly. The fourth finds 3 >= 3, resets it to 1 and shows an ad. After that, an ad
     * follows every third success.
     */
    private static long adCounter = 0;
    /**
     * Result code for a failed pattern.
     */
    public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;

    /**
     * Result code for a forgotten pattern.
     */
    public static final int RESULT_FORGOT_PATTERN = RESULT_FIRST_USER + 2;

    /**
     * Only the create flow uses this: CONTINUE is the first drawing and DONE is the confirmation
     * drawing. step stays null until initContentView sets CONTINUE in create mode.
     */
    private enum PatternStep {CONTINUE, FORGOT_PATTERN, DONE};
    /**
     * Create pattern intent action.
     */
    public static final String ACTION_CREATE_PATTERN = TAG + ".create_pattern";

    /**
     * Compare pattern intent action. Use it to compare the stored pattern with
     * user input.
     */
    public static final String ACTION_COMPARE_PATTERN = TAG + ".compare_pattern";

    // Verify Captcha operation.
    public static final String ACTION_VERIFY_CAPTCHA = TAG + ".verify_captcha";

    // Theme resource Id
    public static final String EXTRA_THEME = TAG + ".theme";

    /**
     * Result extra holding the number of failed attempts.
     */
    public static final String EXTRA_RETRY_COUNT = "tries";

    /**
     * Intent extra holding the pattern being created, or the captcha pattern
     * in {@link #ACTION_VERIFY_CAPTCHA}.
     */
    public static final String EXTRA_PATTERN = TAG + ".pattern";

    public static final String EXTRA_RESULT_RECEIVER = TAG + ".result_receiver";

    public static final String EXTRA_PENDING_INTENT_OK = TAG + ".pending_intent_ok";

    public static final String EXTRA_PENDING_INTENT_CANCELLED = TAG + ".pending_intent_cancelled";

    /**
     * Optional extra data for {@link #ACTION_COMPARE_PATTERN}, if this is
     * specified, the intent it holds is started when the user chooses
     * "forgot pattern".
     */
    public static final String EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN = TAG + ".intent_activity_forgot_pattern";

    /**
     * Incremented on each mismatched verification, copied into resultIntent as EXTRA_RETRY_COUNT
     * and passed to ActivityManager.getNextAction. It is reset to 0 only after an unlock in
     * activity mode.
     */
    private int failedAttempts = 0;
    /**
     * The value-setting fields below are filled only by readMetaData, which onCreate calls and
     * getDialog does not. In dialog mode they keep their Java defaults (0, false, null).
     */
    private int minWiredDots;
    private int maxRetries;
    private int captchaWiredDots;
    /**
     * When true, the confirmed pattern is also written through
     * LockPatternSettings.Security.setPattern before finishWithPattern runs.
     */
    private boolean autoSavePattern;
    /**
     * Passed to the pattern view, but initContentView ignores it for captcha verification.
     */
    private boolean stealthMode;

    private PatternStep step;
    /**
     * Posted with a 1000 ms delay after a wrong or too-short pattern. It calls onPatternCleared
     * directly after clearing, so the mode-specific reset (info text, captcha replay) runs even if
     * clearPattern does not notify the listener. onPatternStart and onPatternCleared remove it, so
     * a pending clear cannot wipe a new drawing.
     */
    private final Runnable clearPatternRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
            patternListener.onPatternCleared();
        }
    };

    /** Was Service Bound Connected?. */
    private boolean serviceBound;

    /** The service messenger. */
    private Messenger serviceMessenger = null;


    /**
     * When non-null, patterns are encrypted for storage and decrypted to a Cell list for
     * comparison. When null, both storage and comparison use the SHA-1 string of the pattern,
     * compared char by char.
     */
    private IEncrypter encrypter;

    /**
     * Created fresh in finishWithPattern each time a new pattern is saved, so backup is notified
     * after the write.
     */
    private BackupManager backupManager;

    /**
     * Recreated on every initContentView call to request an impression. onStop closes the latest
     * instance's connection.
     */
    private UpdateServiceManager updateServiceManager;

    // Views.
    private TextView infoTextView;
    private LockPatternView patternView;
    private View footerView;
    private Button cancelButton;
    private Button confirmButton;
    private Button switchModeButton;

    /**
     * Selects the mode for every branch in this class. It comes from the intent action in activity
     * mode and is forced to ACTION_COMPARE_PATTERN in getDialog.
     */
    private String action;

    /**
     * Created in onCreate and registered as the RESULT_CANCELED result, so later retry counts
     * written into it reach the caller. It stays null in dialog mode.
     */
    private Intent resultIntent;

    /**
     * Package name of the locked app; unlockApp passes it to getLaunchIntentForPackage and to the
     * service.
     */
    private String runningApp;

    /**
     * A non-null dialog is what getValidContext, findViewSafe, unlockApp and finishWithPattern
     * test to decide dialog mode.
     */
    private WLDialog dialog;

    private Context dialogContext;

    private Profile profile;

    /**
     * In dialog mode this is the inflated layout that views are looked up in; it is also the view
     * that WLDialog.fadeout receives.
     */
    private View contentView;

    /**
     * Boxed Boolean: false after onCreate, null for a getDialog-only instance, and recomputed from
     * the "dialogMode" extra on each closeDialog call.
     */
    private Boolean dialogMode;

    /**
     * Read in onCreate; NON_PERSONALIZED makes loadAds add the npa extra to every ad request.
     */
    private ConsentStatus consentStatus;

    /**
     * Loaded in loadAds and shown in finishWithPattern; its close listener is what continues to
     * unlockApp after an ad.
     */
    private InterstitialAd interstitialAd;


    /**
     * Service connection used to bind to the lock service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        // Wraps the binder in a Messenger for one-way messages, then calls closeDialog right away,
        // so an unlock message that depends on the binding is sent as soon as the connection
        // exists.
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            try {
                serviceMessenger = new Messenger(service);
                serviceBound = true;
                closeDialog();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }

        // Clearing serviceBound makes closeDialog and unlockApp skip their messages until a new
        // binding connects.
        public void onServiceDisconnected(final ComponentName name) {
            serviceMessenger = null;
            serviceBound = false;
        }
    };

    /**
     * Despite its name, this does not touch the WLDialog field. It re-reads the "dialogMode" extra
     * and, only when that is true and the service is bound, sends MSG_UNLOCK with no data. It runs
     * on service connection and on onNewIntent.
     */
    public void closeDialog() {
        // A missing extra counts as false. getExtra is called twice, once for the null check and
        // once for the value.
        this.dialogMode = ActivityManager.getExtra("dialogMode", this) != null ? (Boolean) ActivityManager.getExtra("dialogMode", this) : false;
        if (this.dialogMode && this.serviceBound) {
            // No target handler is set here; Messenger.send delivers the message to the handler
            // behind the service's binder.
            Message msg = Message.obtain(null, LockService.MSG_UNLOCK, 0, 0);
            try {
                serviceMessenger.send(msg);
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }


    /**
     * Builds the overlay lock used without starting this activity. It stores the context, inflates
     * the layout, wires the dialog and then runs initContentView against the inflated views. It
     * returns null when ctx is null or when an exception occurs before the dialog is assigned;
     * later exceptions still return the partly set-up dialog.
     */
    public WLDialog getDialog(Context ctx,String runningApp) {
        try{
            if(ctx != null){
                // The theme is set on ctx before inflation so the inflated views pick it up.
                ctx.setTheme(R.style.LockPattern_Theme_Dark);
                // Dialog mode only ever compares against the stored pattern.
                this.action = ACTION_COMPARE_PATTERN;
                this.runningApp = runningApp;
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                contentView = inflater.inflate(R.layout.lock_pattern_activity, null);
                this.dialogContext = ctx;
                this.dialog = new WLDialog(ctx, R.style.DialogTheme);
                this.dialog.setRunningApp(runningApp);
                this.dialog.setContentView(contentView);
                // TYPE_SYSTEM_ALERT lets the window draw over other apps; Android requires the
                // overlay permission for this window type.
                this.dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                // Default cancelling is turned off; back and home are handled by the key listener
                // below instead.
                this.dialog.setCancelable(false);
                this.dialog.setResetListener(this);
                this.dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back or home sends the user to the home screen, calls
                        // LockManager.unlockService and fades the dialog out. The listener returns
                        // true for every key, so all key events are consumed, including unhandled
                        // ones.
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                            try {
                                ActivityManager.ClearToHome(LockPatternActivity.this.dialog.getContext());
                                LockManager.unlockService();
                                if(LockPatternActivity.this.dialog != null && LockPatternActivity.this.dialog.isShowing()){
                                    LockPatternActivity.this.dialog.fadeout(contentView);
                                }
                            } catch (Exception e) {
                                Crashlytics.logException(e);
                            }
                        }
                        return true;
                    }
                });
                // The profile must be loaded before initContentView, which reads isPremium from
                // it.
                this.profile = ProfileManager.INSTANCE.getBasicProfile(getValidContext());

                initContentView();
            }
        }catch(Exception e){
            Crashlytics.logException(e);
        }

        return this.dialog;
    }

    /**
     * Every resource, storage and startActivity call goes through here, so dialog mode uses the
     * context given to getDialog instead of this activity.
     */
    public Context getValidContext(){
        if(this.dialog != null){
            return this.dialogContext;
        }else{
            return this;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        // initContentView re-finds the views and restores text, enabled state, display mode and
        // pattern captured from the previous views.
        initContentView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {

            // Crashlytics starts first so that the catch block at the end can log failures from
            // the rest of onCreate.
            Fabric.with(this, new Crashlytics());

            dialogMode = false;

            // The theme extra has to be applied before super.onCreate and setContentView for the
            // layout to use it.
            if (getIntent().hasExtra(LockPatternActivity.EXTRA_THEME)) {
                int themeId = getIntent().getIntExtra(LockPatternActivity.EXTRA_THEME, R.style.LockPattern_Theme_Dark);
                setTheme(themeId);
            }
            super.onCreate(savedInstanceState);
            setContentView(R.layout.lock_pattern_activity);

            if (getWindow() != null) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // The profile and the meta-data settings are both read by initContentView, so they are
            // loaded before it runs.
            this.profile = ProfileManager.INSTANCE.getBasicProfile(getValidContext());

            readMetaData();

            // Starts with RESULT_CANCELED plus a result intent, so any exit without a later
            // setResult reports a cancel, including the retry count written by verifyPattern.
            this.resultIntent = new Intent();
            this.setResult(RESULT_CANCELED, resultIntent);

            this.setTheme(R.style.DialogTheme);
            // Same overlay window type as in dialog mode.
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            LockPatternUI.adjustDialogSizeForLargeScreens(getWindow());

            // The locked app's package arrives in the "RunningApp" extra.
            this.runningApp = getIntent().getStringExtra("RunningApp");
            this.action = getIntent().getAction();
            initContentView();
            try{
                consentStatus = ConsentInformation.getInstance(this).getConsentStatus();
                MsecStorageManager adSettings = new MsecStorageManager();
                // Ads count as enabled only for the exact string "true". A missing or non-numeric
                // frequency makes parseLong throw; the catch logs it and adInterval keeps its
                // previous static value.
                adInterval = "true".equals(adSettings.getValue("adsEnabled", this)) ? Long.parseLong(adSettings.getValue("int_show_frq", this)) : 0;
            }catch(Exception e){
                Crashlytics.logException(e);
            }

            // doInBackground does no work, so this only defers loadAds to onPostExecute on the UI
            // thread, after onCreate has returned.
            AdLoadTask adLoadTask = new AdLoadTask();
            adLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            // Any failure in onCreate, including InvalidEncrypterException from readMetaData, is
            // logged if Crashlytics is running and then hands over to the password screen.
            if(Fabric.isInitialized()){
                Crashlytics.setString(TAG, "OnCreate");
                Crashlytics.logException(e);
            }
            switchToPasswordMode();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Schedules the package-local "com.welrenex.wakeup" broadcast through
            // AlarmManager.createAlarm. FLAG_UPDATE_CURRENT with request code 8000 reuses any
            // existing PendingIntent with that code.
            Intent wakeupIntent = new Intent("com.welrenex.wakeup").setPackage(getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 8000, wakeupIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager.createAlarm(this, 0, pendingIntent);
            // The banner is detached from its listener and destroyed so it does not outlive the
            // activity.
            AdView mAdView = (AdView) this.findViewById(R.id.adView);
            if(mAdView != null ){
                mAdView.removeAllViews();
                mAdView.setAdListener(null);
                mAdView.destroy();
            }
        } catch (Exception e) {
            Crashlytics.setString(TAG, "onDestroy");
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*
         * Prevent from exiting Compare Pattern. For all other actions, respect
         * default action.
         */
        if (keyCode == KeyEvent.KEYCODE_BACK && ACTION_COMPARE_PATTERN.equals(action)) {
            // super is skipped only for back in compare mode, so the default back handling never
            // runs there; every other key keeps the normal behaviour.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        try {
            // Replacing the intent matters because later getIntent reads (RunningApp,
            // isFakeShortCut, the pattern extras) must see the newest request.
            setIntent(newIntent);
            closeDialog();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Looked up in the activity window, so nothing is reset here in dialog mode.
        LockPatternView lockPatternView = (LockPatternView) findViewById(R.id.view_lock_pattern);
        if (lockPatternView != null) {
            lockPatternView.clearPattern();
            initContentView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!Fabric.isInitialized()) {
                Fabric.with(this, new Crashlytics());
            }
            // Binds with the same connection object as onStart, with BIND_AUTO_CREATE so the
            // service is created if needed.
            Intent service = new Intent(this, LockService.class);
            bindService(service, serviceConnection, Service.BIND_AUTO_CREATE);
        }catch (Exception e) {
            if(Fabric.isInitialized()) {
                Crashlytics.setString(TAG, "onStart");
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            Intent service = new Intent(this, LockService.class);
            bindService(service, serviceConnection, Service.BIND_AUTO_CREATE);
        }catch (Exception e) {
            Crashlytics.setString(TAG, "onStart");
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // An explicit unbind does not trigger onServiceDisconnected, so serviceBound is
            // cleared here by hand.
            unbindService(this.serviceConnection);
            this.serviceBound = false;

            try {
                if(updateServiceManager != null) {
                    updateServiceManager.closeConnection(this);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        } catch (Exception e) {
            Crashlytics.setString(TAG, "onStop");
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This listener is attached to switchModeButton, which initContentView makes
        // non-clickable. Lifting a finger on it switches to password mode, and returning true
        // consumes all touch events on it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switchToPasswordMode();
        }
        return true;
    }

    @Override
    public void reset() {
        try {
            if(this.profile == null){
                this.profile = ProfileManager.INSTANCE.getProfile(getValidContext());
            }

            if (patternView != null) {
                patternView.clearPattern();
            }
            infoTextView.setVisibility(View.GONE);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void unlockApp() {
        try {
            if (patternView != null) {
                patternView.clearPattern();
            }


            // The intent wins when present; the dialog's stored package name is used only when
            // there is no intent.
            if(getIntent() != null){
                this.runningApp = getIntent().getStringExtra("RunningApp");
            }else{
                this.runningApp = this.dialog.getRunningApp() ;
            }
            // ActivityManager decides what to launch after the unlock, based on the running app
            // and the failure count.
            CustomIntent nextIntent = ActivityManager.getNextAction(this.getValidContext(), -1,
                    this.runningApp, this.failedAttempts);

            // For a fake shortcut, an existing next intent is tagged with the flag. Otherwise the
            // locked app's launcher intent is used, which Android returns as null for packages
            // without a launch activity.
            if(getIntent() != null && getIntent().getBooleanExtra("isFakeShortCut", false)){
                if(nextIntent.action != null){
                    nextIntent.action.putExtra("isFakeShortCut", true);
                }else{
                    nextIntent.action = getPackageManager().getLaunchIntentForPackage(this.runningApp);
                }
            }

            // Dialog mode runs the next intent first, then marks the dialog closed, fades it out
            // and releases the lock. Only after that does it tell the service which app was
            // authenticated.
            if(this.dialog != null && this.dialog.isShowing()){
                nextIntent.Execute(this.getValidContext());
                this.dialog.setDialogOpen(false);
                this.dialog.fadeout(contentView);
                LockManager.unlockService();
                if (this.serviceBound) {
                    Message msg = Message.obtain(null, LockService.MSG_AUTHENTICATE, 0, 0);
                    try {
                        Bundle data = new Bundle();
                        data.putString("RunningApp", runningApp);
                        msg.setData(data);
                        serviceMessenger.send(msg);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }

                }
            }else{
                // Activity mode sends the authentication message first, then runs the next intent,
                // resets the failure count and finishes.
                if (this.serviceBound) {
                    Message msg = Message.obtain(null, LockService.MSG_AUTHENTICATE, 0, 0);
                    try {
                        Bundle data = new Bundle();
                        data.putString("RunningApp", runningApp);
                        msg.setData(data);
                        serviceMessenger.send(msg);
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
                nextIntent.Execute(this);
                this.failedAttempts = 0;
                finish();
            }


        } catch (Exception e) {
            Crashlytics.setString(TAG, "finishWithResultOk");
            Crashlytics.logException(e);
            // A failed unlock falls back to the password screen rather than leaving the user stuck
            // on the pattern.
            switchToPasswordMode();
        }
    }

    /**
     * Read setting values from meta-data.
     */
    private void readMetaData() {
        // Each setting is read from this activity's manifest meta-data when the key is present,
        // otherwise from LockPatternSettings. Numeric values pass through the matching validate
        // method.
        Bundle metaData = null;
        try {
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(),
                    PackageManager.GET_META_DATA);
            metaData = activityInfo.metaData;
        } catch (NameNotFoundException e) {
            // If the component cannot be found, metaData stays null and every setting takes its
            // LockPatternSettings value.
            e.printStackTrace();
        }

        if (metaData != null && metaData.containsKey("minWiredDots")) {
            minWiredDots = LockPatternSettings.Display.validateMinWiredDots(this,
                    metaData.getInt("minWiredDots"));
        } else {
            minWiredDots = LockPatternSettings.Display.getMinWiredDots(this);
        }

        if (metaData != null && metaData.containsKey("maxRetries")) {
            maxRetries = LockPatternSettings.Display.validateMaxRetries(this,
                    metaData.getInt("maxRetries"));
        } else {
            maxRetries = LockPatternSettings.Display.getMaxRetries(this);
        }

        if (metaData != null && metaData.containsKey("autoSavePattern")) {
            autoSavePattern = metaData.getBoolean("autoSavePattern");
        } else {
            autoSavePattern = LockPatternSettings.Security.isAutoSavePattern(this);
        }

        if (metaData != null && metaData.containsKey("captchaWiredDots")) {
            captchaWiredDots = LockPatternSettings.Display.validateCaptchaWiredDots(this,
                    metaData.getInt("captchaWiredDots"));
        } else {
            captchaWiredDots = LockPatternSettings.Display.getCaptchaWiredDots(this);
        }

        if (metaData != null && metaData.containsKey("stealthMode")) {
            stealthMode = metaData.getBoolean("stealthMode");
        } else {
            stealthMode = LockPatternSettings.Display.isStealthMode(this);
        }

        char[] encryptInfo = null;
        if (metaData != null && metaData.containsKey("encrypterClass")) {
            encryptInfo = metaData.getString("encrypterClass").toCharArray();
        } else {
            encryptInfo = LockPatternSettings.Security.getEncrypterClass(this);
        }
        if (encryptInfo != null) {
            try {
                // The encrypter class is loaded by name with this activity's class loader, without
                // static initialisation until newInstance, and needs an accessible no-argument
                // constructor. Any failure, including a class that is not an IEncrypter, becomes
                // InvalidEncrypterException, which onCreate catches.
                Class<?> clazz = Class.forName(new String(encryptInfo), false, getClassLoader());
                encrypter = (IEncrypter) clazz.newInstance();
            } catch (Throwable e) {
                throw new InvalidEncrypterException();
            }
        }
    }

    private class AdLoadTask extends AsyncTask<Void, Integer, Integer> {


        @Override
        protected Integer doInBackground(Void... voids) {

            // Nothing runs off the UI thread; the task exists only to post loadAds later.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            try {
                loadAds();
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Load Ads.
     */
    private void loadAds() {
        // Ads load only when online and when a profile exists whose showAds is true; otherwise the
        // banner is hidden. The banner becomes visible only once an ad has loaded.
        try {
            if(NetworkManager.isOnline(getValidContext())){
                final AdView adView = (AdView) findViewSafe(R.id.adView);
                if(adView != null && profile != null && profile.showAds(getValidContext())) {
                    if(adView != null){
                        adView.setAdListener(new AdListener(){
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                try{
                                    adView.setVisibility(View.VISIBLE);
                                }catch (Exception e){
                                }
                            }
                        });

                        AdRequest adRequest;
                        // "npa" set to "1" is AdMob's request flag for non-personalized ads,
                        // matching a NON_PERSONALIZED consent.
                        if (consentStatus != null && consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            Bundle extras = new Bundle();
                            extras.putString("npa", "1");
                            adRequest = new AdRequest.Builder()
                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                    .build();
                        } else {
                            adRequest = new AdRequest.Builder().build();
                        }

                        adView.loadAd(adRequest);

                        // The interstitial reuses the banner request, so the consent flag applies
                        // to both. Closing the ad is what triggers unlockApp after it is shown.
                        interstitialAd = new InterstitialAd(getValidContext());
                        interstitialAd.setAdUnitId(getValidContext().getString(R.string.inter_blessed));
                        interstitialAd.setAdListener(new AdListener(){
                            @Override
                            public void onAdClosed() {
                                unlockApp();
                            }
                        });
                        interstitialAd.loadAd(adRequest);
                    }
                }else{
                    if(adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Find a view by id in one of the supports content views.
     *
     * @param id the ID of the view to find.
     * @return the view or null.
     */
    private View findViewSafe(int id) {
        // Dialog mode searches the inflated contentView; activity mode searches the activity
        // window. Any exception is logged and returns null.
        try{
            if(this.dialog != null){
                return contentView != null ? contentView.findViewById(id) : null;
            }else{
                return this.findViewById(id);
            }
        }catch (Exception e){
            Crashlytics.logException(e);
            return null;
        }

    }

    /**
     * Initializes the content view based on the current action and step. Should be
     * called every time we change the content view.
     */
    private void initContentView() {
        // The previous views' text, enabled state, display mode and pattern are captured before
        // the views are re-found, because after a configuration change the lookups return new
        // views. On the first call every field is null, so nothing is restored.
        Log.d(TAG, "InitContentView");

        CharSequence infoText = (infoTextView != null) ? infoTextView.getText()
                : null;
        Boolean confirmButtonEnabled = (confirmButton != null) ? confirmButton
                .isEnabled() : null;
        DisplayMode mode = (patternView != null) ? patternView.getDisplayMode()
                : null;
        List<Cell> pattern = (patternView != null) ? patternView.getPattern()
                : null;

        try{
            // A new UpdateServiceManager is made on every call, and only the latest one is kept
            // for onStop.
            updateServiceManager = new UpdateServiceManager();
            updateServiceManager.requestImpression(getValidContext());
        }catch (Exception e){
            Crashlytics.logException(e);
        }

        infoTextView = (TextView) findViewSafe(R.id.lock_pattern_textview_info);
        patternView = (LockPatternView) findViewSafe(R.id.view_lock_pattern);
        footerView = findViewSafe(R.id.lock_pattern_viewgroup_footer);

        cancelButton = (Button) findViewSafe(R.id.lock_pattern_button_cancel);
        confirmButton = (Button) findViewSafe(R.id.lock_pattern_button_confirm);
        switchModeButton = (Button) findViewSafe(R.id.button_switch_mode);
        switchModeButton.setOnTouchListener(this);

        // These are the baseline visibilities; each action branch below overrides what it needs.
        footerView.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        switchModeButton.setClickable(false);

        // The premium purchase icon is shown only for a loaded, non-premium profile. Tapping it
        // opens the plans screen as a new task and fades out any dialog.
        if(profile != null && !profile.isPremium){
            try{
                ImageView btnPremium= (ImageView)findViewSafe(R.id.btnPremiumBuy);
                if(btnPremium!=null){
                    btnPremium.setVisibility(View.VISIBLE);
                    btnPremium.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Open the plans screen.
                            Intent intent = new Intent(getValidContext(), PlanActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getValidContext().startActivity(intent);

                            if(LockPatternActivity.this.dialog != null){
                                LockPatternActivity.this.dialog.fadeout(contentView);
                            }
                        }
                    });
                }
            }catch(Exception e){
                Crashlytics.logException(e);
            }
        }

        // On large and xlarge screens the pattern view is forced to a square of the
        // lock_pattern_lockpatternview_size dimension.
        final int screenSize = getValidContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            final int requiredWidth = getValidContext().getResources().getDimensionPixelSize(R.dimen.lock_pattern_lockpatternview_size);
            final ViewGroup.LayoutParams layoutParams = patternView.getLayoutParams();
            layoutParams.width = requiredWidth;
            layoutParams.height = requiredWidth;
            patternView.setLayoutParams(layoutParams);
        }

        boolean tactileFeedbackEnabled = false;
        try {
            // Haptic feedback follows the system setting, which defaults to 0 (off); any failure
            // reading it leaves feedback off.
            tactileFeedbackEnabled = (Settings.System.getInt(getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0);
        } catch (Throwable e) {
        }

        patternView.setTactileFeedbackEnabled(tactileFeedbackEnabled);
        patternView.setInStealthMode(stealthMode && !ACTION_VERIFY_CAPTCHA.equals(action));
        patternView.setOnPatternListener(patternListener);
        // The restored pattern is skipped for captcha, which always shows its own animated
        // pattern.
        if (pattern != null && mode != null && !ACTION_VERIFY_CAPTCHA.equals(action)) {
            patternView.setPattern(mode, pattern);
        }
        if (ACTION_CREATE_PATTERN.equals(action)) {
            cancelButton.setOnClickListener(cancelListener);
            confirmButton.setOnClickListener(confirmListener);

            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            switchModeButton.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);

            if (infoText != null) {
                infoTextView.setText(infoText);
            } else {
                infoTextView.setText(R.string.lock_pattern_msg_draw_an_unlock_pattern);
            }
            // Create mode starts at CONTINUE. FORGOT_PATTERN matches no case, so the button text
            // would stay unchanged for it.
            if (step == null) {
                step = PatternStep.CONTINUE;
            }
            switch (step) {
                case CONTINUE:
                    confirmButton.setText(R.string.lock_pattern_cmd_continue);
                    break;
                case DONE:
                    confirmButton.setText(R.string.lock_pattern_cmd_confirm);
                    break;
            }
            if (confirmButtonEnabled != null) {
                confirmButton.setEnabled(confirmButtonEnabled.booleanValue());
            }

        } else if (ACTION_COMPARE_PATTERN.equals(action)) {
            // The forgot-pattern button appears only when the caller supplied the intent to start
            // for it.
            if(getIntent() != null && getIntent().hasExtra(EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN)) {
                confirmButton.setOnClickListener(confirmListener);
                confirmButton.setText(R.string.lock_pattern_cmd_forgot_pattern);
                confirmButton.setEnabled(true);
                footerView.setVisibility(View.VISIBLE);
            }

        } else if (ACTION_VERIFY_CAPTCHA.equals(action)) {
            ArrayList<Cell> cells;
            // The captcha cells are stored back into the intent when generated, so replays in
            // onPatternCleared and checks in verifyPattern use the same cells across redraws and
            // configuration changes.
            if (getIntent().hasExtra(EXTRA_PATTERN)) {
                cells = getIntent().getParcelableArrayListExtra(EXTRA_PATTERN);
            } else {
                cells = LockPatternUtils.genCaptchaPattern(captchaWiredDots);
                getIntent().putParcelableArrayListExtra(EXTRA_PATTERN, cells);
            }
            patternView.setPattern(DisplayMode.Animate, cells);
        }
    }


    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {
        @Override
        public void onPatternStart() {
            // Cancelling the pending clear keeps a stroke that starts within the 1000 ms window
            // from being wiped.
            patternView.removeCallbacks(clearPatternRunnable);
            patternView.setDisplayMode(DisplayMode.Correct);
            if (ACTION_CREATE_PATTERN.equals(action)) {
                infoTextView.setText(R.string.lock_pattern_msg_release_finger_when_done);
                confirmButton.setEnabled(false);
                // In the first stage, starting a new drawing drops the earlier recording, so
                // handleNewPattern records again instead of treating the drawing as a
                // confirmation.
                if (step == PatternStep.CONTINUE) {
                    getIntent().removeExtra(EXTRA_PATTERN);
                }
            } else if (ACTION_COMPARE_PATTERN.equals(action)) {
                // Nothing to update while comparing.
            } else if (ACTION_VERIFY_CAPTCHA.equals(action)) {
                infoTextView.setText(R.string.lock_pattern_msg_redraw_pattern_to_confirm);
            }
        }

        @Override
        public void onPatternCleared() {
            patternView.removeCallbacks(clearPatternRunnable);
            if (ACTION_CREATE_PATTERN.equals(action)) {
                patternView.setDisplayMode(DisplayMode.Correct);
                confirmButton.setEnabled(false);

                if (step == PatternStep.CONTINUE) {
                    getIntent().removeExtra(EXTRA_PATTERN);
                    infoTextView.setText(R.string.lock_pattern_msg_draw_an_unlock_pattern);
                } else {
                    infoTextView.setText(R.string.lock_pattern_msg_redraw_pattern_to_confirm);
                }
            } else if (ACTION_COMPARE_PATTERN.equals(action)) {
                patternView.setDisplayMode(DisplayMode.Correct);
            } else if (ACTION_VERIFY_CAPTCHA.equals(action)) {
                infoTextView.setText(R.string.lock_pattern_msg_redraw_pattern_to_confirm);
                // After each clear, the stored captcha is replayed as an animation.
                List<Cell> cells = getIntent().getParcelableArrayListExtra(
                        EXTRA_PATTERN);
                patternView.setPattern(DisplayMode.Animate, cells);
            }
        }

        @Override
        public void onPatternCellAdded(List<Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (ACTION_CREATE_PATTERN.equals(action)) {
                handleNewPattern(pattern);
            } else if (ACTION_COMPARE_PATTERN.equals(action)) {
                verifyPattern(pattern);
            } else if (ACTION_VERIFY_CAPTCHA.equals(action)) {
                // Detections are ignored while the captcha is still animating, so only the user's
                // own drawing is checked.
                if (!DisplayMode.Animate.equals(patternView.getDisplayMode())) {
                    verifyPattern(pattern);
                }
            }
        }
    };


    /**
     * Handle an attempt to create a new pattern.
     *
     * @param pattern The new pattern.
     */
    private void handleNewPattern(List<LockPatternView.Cell> pattern) {
        // Too-short patterns are rejected with a plural message and cleared after 1000 ms; for
        // example, with minWiredDots 4, a 3-cell drawing is refused. Otherwise, an EXTRA_PATTERN
        // already in the intent means this drawing is the confirmation; without one, it is the
        // first recording.
        if (pattern.size() < minWiredDots) {
            patternView.setDisplayMode(DisplayMode.Wrong);
            infoTextView.setText(
                    getValidContext().getResources().getQuantityString(R.plurals.lock_pattern_pmsg_connect_x_dots, minWiredDots, minWiredDots));
            patternView.postDelayed(clearPatternRunnable, 1000);
        } else {
            if (getIntent().hasExtra(EXTRA_PATTERN)) {
                boolean matched = true;
                // With an encrypter, the stored value is decrypted and compared as a Cell list;
                // without one, the SHA-1 strings are compared char by char.
                if (encrypter != null) {
                    List<Cell> oldPattern = encrypter.decrypt(getValidContext(),
                            getIntent().getCharArrayExtra(EXTRA_PATTERN));
                    matched = pattern.equals(oldPattern);
                } else {
                    matched = Arrays.equals(getIntent().getCharArrayExtra(EXTRA_PATTERN),
                            LockPatternUtils.patternToSha1(pattern)
                                    .toCharArray());
                }
                if (matched) {
                    infoTextView.setText(R.string.lock_pattern_msg_your_new_unlock_pattern);
                    confirmButton.setEnabled(true);
                } else {
                    infoTextView.setText(R.string.lock_pattern_msg_redraw_pattern_to_confirm);
                    confirmButton.setEnabled(false);
                    patternView.setDisplayMode(DisplayMode.Wrong);
                    patternView.postDelayed(clearPatternRunnable, 1000);
                }
            } else {
                // The first recording is kept only as an intent extra, in the same encrypted or
                // SHA-1 form the confirmation check expects.
                char[] encryptedPattern = null;
                if (encrypter != null) {
                    encryptedPattern = encrypter.encrypt(this, pattern);
                } else {
                    encryptedPattern = LockPatternUtils.patternToSha1(pattern)
                            .toCharArray();
                }
                getIntent().putExtra(EXTRA_PATTERN, encryptedPattern);
                infoTextView.setText(R.string.lock_pattern_msg_pattern_recorded);
                confirmButton.setEnabled(true);
            }
        }
    }

    /**
     * Save a newly created pattern, or unlock the running app after a
     * successful check.
     *
     * @param pattern The pattern.
     */
    private void finishWithPattern(char[] pattern) {
        // Create mode saves a non-null pattern as a string under "my_pattern_draw", the key
        // verifyPattern reads, then notifies backup and finishes with RESULT_OK. Any failure
        // switches to password mode.
        if (ACTION_CREATE_PATTERN.equals(action)) {
            try {
                if (pattern != null) {
                    MsecStorageManager msecStorage = new MsecStorageManager();
                    backupManager = new BackupManager(this);
                    msecStorage.edit(this);
                    msecStorage.setValue("my_pattern_draw", String.valueOf(pattern), MsecPreferenceType.STRING);
                    msecStorage.commit();
                    backupManager.dataChanged();
                    backupManager.sendBackupIntent();
                }

                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                Crashlytics.setString(TAG, "finishWithResultOk");
                Crashlytics.logException(e);
                switchToPasswordMode();
            }
        } else {

            // Premium users, and everyone when adInterval is 0, unlock directly. Otherwise
            // adCounter decides whether this success shows an ad.
            if(this.profile != null && !profile.isPremium){
                if(adInterval > 0 && adCounter >= adInterval){
                    adCounter = 1;
                    // When the ad turn comes in dialog mode, the dialog is only faded out;
                    // unlockApp is not called in this branch.
                    if(this.dialog != null && this.dialog.isShowing()){
                        this.dialog.fadeout(contentView);
                    }else if(interstitialAd != null && interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }else{
                        unlockApp();
                    }
                }else{
                    adCounter++;
                    unlockApp();
                }
            }else{
                unlockApp();
            }
        }
    }

    /**
     * Finish the activity.
     *
     * @param result The result code; not used.
     */
    private void finishWithResult(int result) {
        // The result argument is ignored, so the caller sees whatever result was last set,
        // normally the RESULT_CANCELED set in onCreate.
        finish();
    }

    /**
     * Switch to password mode.
     */
    private void switchToPasswordMode() {
        try {
            // FLAG_ACTIVITY_NEW_TASK is required because the context may be the dialog's
            // non-activity context. isSwitchMode and RunningApp let the password screen unlock the
            // same app.
            Intent intent = new Intent(getValidContext(), PasswordLockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("RunningApp", runningApp);
            intent.putExtra("isSwitchMode", true);

            getValidContext().startActivity(intent);

            // Whichever UI showed the pattern, dialog or activity, is then closed.
            if(this.dialog != null){
                this.dialog.fadeout(contentView);
            }else{
                finish();
            }

        } catch (Exception e) {
            if(Fabric.isInitialized()){
                Crashlytics.setString(TAG, "finishWithResultSwitch");
                Crashlytics.logException(e);
            }
        }
    }

    private final OnClickListener cancelListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finishWithResult(RESULT_CANCELED);
        }
    };

    private final OnClickListener confirmListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ACTION_CREATE_PATTERN.equals(action)) {
                // The first confirm press moves to the DONE stage and waits for a redraw. In DONE,
                // the recorded pattern is read back from the intent, optionally auto-saved and
                // passed to finishWithPattern.
                if (step == PatternStep.CONTINUE) {
                    step = PatternStep.DONE;
                    patternView.clearPattern();
                    infoTextView.setText(R.string.lock_pattern_msg_redraw_pattern_to_confirm);
                    confirmButton.setText(R.string.lock_pattern_cmd_confirm);
                    confirmButton.setEnabled(false);
                } else {
                    char[] pattern = getIntent().getCharArrayExtra(EXTRA_PATTERN);
                    if (autoSavePattern) {
                        LockPatternSettings.Security.setPattern(LockPatternActivity.this, pattern);
                    }
                    finishWithPattern(pattern);
                }
            } else if (ACTION_COMPARE_PATTERN.equals(action)) {
                // In compare mode this listener is attached only when the forgot-pattern extra
                // exists, so the started intent is the one the caller supplied.
                startActivity((Intent) getIntent().getParcelableExtra(EXTRA_INTENT_ACTIVITY_FORGOT_PATTERN));
                finishWithResult(RESULT_FORGOT_PATTERN);
            }

        }
    };

    /**
     * Verify the pattern or pickup correct answer.
     *
     * @param pattern The attempt pattern.
     */
    private void verifyPattern(List<LockPatternView.Cell> pattern) {
        // Compare mode reads the pattern saved by finishWithPattern and falls back to
        // LockPatternSettings when none is stored; if neither has one, the attempt counts as a
        // failure. Captcha mode compares directly with the cells stored in the intent.
        if (pattern == null) {
            return;
        }

        try {
            boolean matched = false;
            if (ACTION_COMPARE_PATTERN.equals(action)) {

                MsecStorageManager msecStorage = new MsecStorageManager();
                Object stored = msecStorage.getValue("my_pattern_draw", MsecPreferenceType.STRING, getValidContext());
                // finishWithPattern stored the char array as a String, so converting it back gives
                // the same characters, whether an encrypted value or a SHA-1 string.
                char[] storedPattern = stored != null ? String.valueOf(stored).toCharArray() : null;

                if (storedPattern == null) {
                    storedPattern = LockPatternSettings.Security.getPattern(getValidContext().getApplicationContext());
                }
                if (storedPattern != null) {
                    if (encrypter != null) {
                        List<Cell> oldPattern = encrypter.decrypt(getValidContext(), storedPattern);
                        matched = pattern.equals(oldPattern);
                    } else {
                        matched = Arrays.equals(storedPattern, LockPatternUtils.patternToSha1(pattern)
                                .toCharArray());
                    }
                }
            } else if (ACTION_VERIFY_CAPTCHA.equals(action)) {
                matched = pattern.equals(getIntent().getParcelableArrayListExtra(EXTRA_PATTERN));
            }

            if (matched) {
                // null is passed because only the create branch of finishWithPattern uses the
                // pattern; compare and captcha go on to the unlock path.
                finishWithPattern(null);
            } else {
                // Each miss raises the count, records it in the result intent and clears the
                // drawing after 1000 ms.
                failedAttempts++;
                if(this.resultIntent != null){
                    this.resultIntent.putExtra(EXTRA_RETRY_COUNT, failedAttempts);
                }
                patternView.postDelayed(clearPatternRunnable, 1000);
            }
        } catch (Exception e) {
            if(Fabric.isInitialized()) {
                Crashlytics.logException(e);
            }
        }
    }
}
