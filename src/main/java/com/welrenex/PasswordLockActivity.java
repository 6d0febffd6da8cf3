/*
 * A PIN lock screen that runs either as this activity or as a system alert WLDialog built by
 * getDialog on another context. findControl and getValidContext switch between the two depending
 * on whether dialog is set. Each dial pad press adds a digit, MD5-hashes the whole entered text
 * and compares it with the profile's stored hash. On a match, launchRunningApp runs the next
 * action from ActivityManager and sends LockService a MSG_AUTHENTICATE message carrying the app's
 * package name. onStart loads the profile, sets up the view and binds LockService, and onStop
 * unbinds it. Profiles without premium get a buy button and banner ads, plus a static counter that
 * sometimes only closes the dialog instead of launching.
 */
package com.welrenex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.security.hash.MsecHashGen;
import com.welrenex.listeners.DialPadClickListener;
import com.welrenex.listeners.DialogResetListener;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.LockManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.managers.UpdateServiceManager;
import com.welrenex.models.CustomIntent;
import com.welrenex.models.Profile;
import com.welrenex.services.LockService;
import com.welrenex.ui.controls.DialPadControl;
import com.welrenex.ui.controls.EditTextLocked;
import com.welrenex.ui.controls.WLDialog;

import io.fabric.sdk.android.Fabric;

public class PasswordLockActivity extends Activity implements DialPadClickListener, View.OnClickListener, DialogResetListener {

    /**
     * dialog, dialogView and dialogContext are set only by getDialog; once dialog is non-null,
     * every view lookup goes to dialogView.
     */
    private WLDialog dialog;
    private View dialogView;
    private Context dialogContext;
    private String logTag = "PasswordLockActivity";
    private String runningApp = null;
    /**
     * Counts PINs cleared by a long press. It is passed to ActivityManager.getNextAction and reset
     * after each successful unlock.
     */
    private int failedAttempts;
    /**
     * Copied from profile.password in loadProfile and compared with the MD5 of the entered text.
     */
    private String passwordHash;
    private Profile profile;
    private Messenger serviceMessenger = null;
    private boolean isServiceBound;
    private Boolean dialogMode;
    private UpdateServiceManager updateManager;
    /**
     * Both counters are static, so their values carry over between instances of this class within
     * one process.
     */
    private static long attemptLimit;
    private static long attemptCount;
    private ConsentStatus consentStatus;

    /**
     * Runs on the main thread. It stores the messenger, then closes the dialog 800 ms later, and
     * that call sends MSG_UNLOCK only in dialog mode.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {


            try {


                serviceMessenger = new Messenger(service);
                isServiceBound = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        closeDialog();
                    }
                }, 800);

            } catch (Exception ex) {
                Crashlytics.logException(ex);

            }
        }

        public void onServiceDisconnected(ComponentName className) {
            // Clearing these makes later sends skip the lost service.
            serviceMessenger = null;
            isServiceBound = false;

        }
    };


    /**
     * Re-reads the dialogMode extra on each call and sends MSG_UNLOCK only when that extra is true
     * and the service is bound; otherwise it does nothing.
     */
    public void closeDialog() {

        try {

            dialogMode = (ActivityManager.getExtra("dialogMode", this) != null ? (Boolean) ActivityManager.getExtra("dialogMode", this) : false);

            if (dialogMode) {
                if (isServiceBound) {
                    Message msg = Message.obtain(null, LockService.MSG_UNLOCK, 0, 0);

                    try {
                        if (serviceMessenger != null && msg != null) {
                            serviceMessenger.send(msg);
                        }
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);

                    }
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

    }

    /**
     * Only sets the layout. The profile, ads and dial pad wiring happen in onStart, which runs
     * each time the activity becomes visible.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_password_lock);


    }

    /**
     * Inflates a fresh copy of the lock layout into a non-cancelable WLDialog, then loads the
     * profile and wires up that copy. Returns the dialog field, which stays at its earlier value
     * when dialogContext is null.
     */
    public WLDialog getDialog(Context dialogContext, String runningApp) {
        if (dialogContext != null) {

            try {

                this.runningApp = runningApp;
                LayoutInflater inflater = (LayoutInflater) dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                this.dialogView = inflater.inflate(R.layout.activity_password_lock, null);
                this.dialogContext = dialogContext;
                this.dialog = new WLDialog(dialogContext, R.style.DialogTheme);
                dialog.setRunningApp(runningApp);
                dialog.setContentView(this.dialogView);
                // TYPE_SYSTEM_ALERT lets the dialog appear above other apps, which needs the
                // overlay permission.
                dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog.setCancelable(false);
                dialog.setResetListener(this);

                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                         KeyEvent event) {

                        // The dialog receives key-down and key-up events alike, so these steps can
                        // run twice for one press; every key returns true, so the dialog consumes
                        // all keys.
                        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
                            // Dismiss the dialog when back or home is pressed.
                            try {

                                ActivityManager.ClearToHome(dialog.getContext());

                                LockManager.unlockService();

                                if (dialog != null && dialog.isShowing()) {
                                    dialog.fadeout(dialogView);
                                }
                            } catch (Exception ex) {
                                Crashlytics.logException(ex);
                            }

                        }
                        // Otherwise, do nothing else
                        else return true;
                        return true;
                    }
                });


                // loadProfile must run first, because initView decides on the premium UI from
                // profile.
                loadProfile();
                initView();
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

        }
        return dialog;
    }


    /**
     * Returns the dialog's context once a dialog exists, and the activity otherwise.
     */
    public Context getValidContext() {
        if (this.dialog != null) {
            return this.dialogContext;
        }

        return this;
    }


    public void hideSoftKeyboard() {
        try {

            EditTextLocked edtPassword = (EditTextLocked) this.findControl(R.id.edtPassword);
            disableSoftKeyboard(edtPassword);

            if (this.getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }


        } catch (Exception ex) {
            Crashlytics.logException(ex);

        }

    }


    /**
     * From Honeycomb on, the field keeps a text input type but is made selectable; on older
     * versions it gets TYPE_NULL.
     */
    public static void disableSoftKeyboard(EditTextLocked editText) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
                editText.setTextIsSelectable(true);
            } else {
                editText.setRawInputType(InputType.TYPE_NULL);
                editText.setFocusable(true);
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }


    /**
     * Runs from every onStart and from getDialog. It empties the PIN field; without premium it
     * shows the buy button, records an impression and queues the ad load, and it then attaches the
     * dial pad and "forgot password" listeners.
     */
    public void initView() {

        try {
            EditTextLocked edtPassword = (EditTextLocked) this.findControl(R.id.edtPassword);
            edtPassword.Clear();

            if (profile != null) {
                if (profile.isPremium != true) {

                    ImageView btnPremiumBuy = (ImageView) this.findControl(R.id.btnPremiumBuy);
                    btnPremiumBuy.setVisibility(View.VISIBLE);
                    btnPremiumBuy.setOnClickListener(this);

                    updateManager = new UpdateServiceManager();
                    updateManager.requestImpression(this.getValidContext());
                    // doInBackground returns at once, so its only effect is that loadAds runs
                    // later on the main thread, in onPostExecute.
                    AdsLoadTask bgTask = new AdsLoadTask();
                    bgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                }
            }


            try {

                DialPadControl dialPad = (DialPadControl) this.findControl(R.id.dialPad);
                if (dialPad != null) {
                    dialPad.ClearOnDialPadClickListener();
                    dialPad.setOnDialPadClickListener(this);
                }


                TextView txtForgotPassword = (TextView) findControl(R.id.txtForgotPassword);
                if (txtForgotPassword != null) {
                    txtForgotPassword.setOnClickListener(this);
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);

            }

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }


    }

    public void loadProfile() {

        try {

            profile = ProfileManager.INSTANCE.getBasicProfile(this.getValidContext());
            // The consent status is cached here and used by loadAds to choose the request type.
            consentStatus = ConsentInformation.getInstance(this.getValidContext()).getConsentStatus();
            MsecStorageManager adSettings = new MsecStorageManager();
            // Stays 0 unless "adsEnabled" is exactly "true"; then, for example, an "int_show_frq"
            // of "3" gives 3. A non-numeric value throws, the catch below takes it, and
            // passwordHash is not updated on that call.
            attemptLimit = "true".equals(adSettings.getValue("adsEnabled", this.getValidContext())) ? Long.parseLong(adSettings.getValue("int_show_frq", this.getValidContext())) : 0;


            if (profile != null) {


                passwordHash = profile.password;
                Boolean isDefault = profile.isDefault;

                final EditTextLocked edtPassword = (EditTextLocked) findControl(R.id.edtPassword);
                if (edtPassword != null) {
                    // Checks whatever the field already holds, so text that still matches the PIN
                    // unlocks immediately.
                    String current_password_hash = MsecHashGen.getHashMD5(edtPassword.getText().toString());


                    loginUser(current_password_hash);
                }
            }
        } catch (Exception ex) {
            Crashlytics.setString(logTag, "Load User Profile");
            Crashlytics.logException(ex);
        }
    }

    /**
     * The task only delays loadAds; no work is done off the main thread.
     */
    private class AdsLoadTask extends AsyncTask<Void, Integer, Integer> {


        protected Integer doInBackground(final Void... params) {

            return 0;

        }

        protected void onPostExecute(Integer output) {
            try {
                loadAds();
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

        }
    }


    /**
     * A mismatch or a null stored hash does nothing. On a match, premium profiles, profiles with
     * no limit and a null profile all launch at once.
     */
    public void loginUser(String current_password_hash) {
        try {
            if (passwordHash != null && passwordHash.equals(current_password_hash)) {

                if (profile != null) {
                    if (profile.isPremium == true) {
                        launchRunningApp();
                    } else if (PasswordLockActivity.attemptLimit > 0) {
                        // With a limit of 3 and the count starting at 0, the first three unlocks
                        // launch and raise the count to 3. The fourth resets it to 1 and does not
                        // launch in dialog mode. After that, two launches follow for each such
                        // skip.
                        if (PasswordLockActivity.attemptCount >= PasswordLockActivity.attemptLimit) {
                            PasswordLockActivity.attemptCount = 1;

                            if (dialog != null && dialog.isShowing()) {
                                // Only fades the dialog: no next action runs, no MSG_AUTHENTICATE
                                // is sent and failedAttempts is not reset.
                                dialog.fadeout(dialogView);

                            } else {

                                launchRunningApp();
                            }

                        } else {
                            PasswordLockActivity.attemptCount++;
                            launchRunningApp();


                        }
                    } else {
                        launchRunningApp();
                    }
                } else {
                    launchRunningApp();
                }

            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

    }

    private void launchRunningApp() {
        try {

            boolean isFakeShortCut;

            Crashlytics.setString("S4", "onDialPadClick: getIntent");
            // Reads the running app from this activity's intent; the dialog's stored app is used
            // only when there is no intent.
            if (this.getIntent() != null) {
                this.runningApp = this.getIntent().getStringExtra("RunningApp");
                isFakeShortCut = this.getIntent().getBooleanExtra("isFakeShortCut", false);

            } else {
                this.runningApp = dialog.getRunningApp();
                isFakeShortCut = false;
            }


            Log.d(logTag, "Get RunningApp" + runningApp);
            final CustomIntent nextAction = ActivityManager.getNextAction(this.getValidContext(), -1, runningApp, failedAttempts);

            Log.d(logTag, "isFakeShortcut" + isFakeShortCut);
            if (isFakeShortCut) {

                if (nextAction.action != null) {
                    nextAction.action.putExtra("isFakeShortCut", true);

                } else {
                    // For a fake shortcut with no action, the app's own launch intent is used;
                    // that is null if the package has no launcher activity.
                    nextAction.action = this.getPackageManager().getLaunchIntentForPackage(runningApp);
                }
            }

            // Reset only after getNextAction has used the count.
            failedAttempts = 0;

            // Dialog path: run the action on the dialog's context, mark the dialog closed, fade
            // it, unlock the service, then report which app was authenticated.
            if (dialog != null && dialog.isShowing()) {
                nextAction.Execute(this.getValidContext());

                dialog.setDialogOpen(false);
                dialog.fadeout(dialogView);

                LockManager.unlockService();


                if (isServiceBound) {

                    Message msg = Message.obtain(null, LockService.MSG_AUTHENTICATE, 0, 0);

                    try {


                        Bundle bundle = new Bundle();
                        bundle.putString("RunningApp", runningApp);
                        msg.setData(bundle);


                        serviceMessenger.send(msg);

                    } catch (Exception ex) {
                        Crashlytics.logException(ex);

                    }
                }


            } else {
                // Activity path: the message and the action run only while the service is bound;
                // an exception from send skips Execute.
                if (isServiceBound) {

                    Message msg = Message.obtain(null, LockService.MSG_AUTHENTICATE, 0, 0);


                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("RunningApp", runningApp);
                        msg.setData(bundle);
                        serviceMessenger.send(msg);

                        nextAction.Execute(this);
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);

                    }
                }
            }


        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

    }

    /**
     * The buy button opens PlanActivity; any other clicked view, such as "forgot password", opens
     * PasswordRecoveryActivity. Both paths close the dialog if it is showing, and starting from
     * the dialog's non-activity context needs NEW_TASK.
     */
    public void onClick(View view) {

        try {

            if (getValidContext() != null) {
                if (view.getId() == R.id.btnPremiumBuy) {
                    Intent activity = new Intent(getValidContext(), PlanActivity.class);
                    activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getValidContext().startActivity(activity);

                    if (dialog != null && dialog.isShowing()) {
                        dialog.fadeout(dialogView);

                    }
                } else {
                    Intent activity = new Intent(getValidContext(), PasswordRecoveryActivity.class);

                    if (dialog != null && dialog.isShowing()) {
                        activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getValidContext().startActivity(activity);

                        dialog.fadeout(dialogView);


                    } else {
                        getValidContext().startActivity(activity);
                        // Without a dialog, this activity closes after handing over to recovery.
                        finish();
                    }


                }


            }
        } catch (Exception ex) {
            Crashlytics.setString("PasswordActivity", "onClick startRecover");
            Crashlytics.logException(ex);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            Crashlytics.setString("S1", "Verify onKeyDown");
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                Crashlytics.setString("S1", "KEYCODE_BACK");
                ActivityManager.ClearToHome(this.getValidContext());


            } else if (keyCode == KeyEvent.KEYCODE_HOME) {
                Crashlytics.setString("S1", "KEYCODE_HOME");
                this.finish();


            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }


        // super still handles the key afterwards, so back also gets the default activity behaviour
        // once home has been cleared.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDialPadClick(int num) {
        try {

            Crashlytics.setString("S1", "onDialPadClick:findViewById(R.id.edtPassword)");
            EditTextLocked et = (EditTextLocked) this.findControl(R.id.edtPassword);


            if (et != null) {
                Crashlytics.setString("S2", "onDialPadClick:edtPassword.addText");
                et.addText(String.valueOf(num));

                Crashlytics.setString("S3", "onDialPadClick: get current_password_hash");
                String current_password_hash = MsecHashGen.getHashMD5(et.getText().toString());

                loginUser(current_password_hash);


            }


            Crashlytics.setString("S4", "onDialPadClick: complete");

        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

    }

    @Override
    public void onDialPadBackClick() {

        try {
            final EditTextLocked et = (EditTextLocked) this.findControl(R.id.edtPassword);

            if (et != null) {
                et.removeLast();
            }

        } catch (Exception ex) {
            Crashlytics.setString("PasswordActivity", "onDialPadBackClick");
            Crashlytics.logException(ex);
        }


    }

    @Override
    public void onDialPadBackLongClick() {

        try {
            final EditTextLocked et = (EditTextLocked) this.findControl(R.id.edtPassword);

            if (et != null) {
                // A wrong PIN counts as one failed attempt when it is cleared.
                if (et.length() > 0) failedAttempts++;
                et.Clear();
            }

        } catch (Exception ex) {
            Crashlytics.setString("PasswordActivity", "onDialPadBackLongClick");
            Crashlytics.logException(ex);
        }
    }

    @Override
    public void onDialPadExitClick() {
        try {


            // Goes home first, then fades the root layout; in dialog mode the dialog is dismissed
            // when the fade ends.
            ActivityManager.ClearToHome(this.getValidContext());


            Animation anim = AnimationUtils.loadAnimation(this.getValidContext(), android.R.anim.fade_out);
            final View view = this.findControl(R.id.RootLayout);


            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();

                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.startAnimation(anim);


        } catch (Exception ex) {
            Crashlytics.setString("PasswordActivity", "onDialPadExitClick");
            Crashlytics.logException(ex);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            Crashlytics.setString("S1", "onDestroy:WakeUp on OnDestroy");

            // On destroy, a wake-up broadcast for this package is scheduled through the app's
            // AlarmManager wrapper with request code 8000 and a 0L argument; FLAG_UPDATE_CURRENT
            // reuses a matching pending intent.
            Intent wakup_intent = new Intent("com.welrenex.wakeup").setPackage(getPackageName());
            PendingIntent wakup_pintent = PendingIntent.getBroadcast(this.getValidContext(), 8000, wakup_intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            com.welrenex.managers.AlarmManager.createAlarm(this.getValidContext(), 0L, wakup_pintent);


            Crashlytics.setString("S2", "onDestroy:Get Adview");
            // The banner is released here so its listener, which refers back to this activity,
            // does not outlive it.
            AdView adView = (AdView) this.findControl(R.id.adView);

            if (adView != null) {
                adView.removeAllViews();
                adView.setAdListener(null);
                adView.destroy();
            }


            Crashlytics.setString("S3", "onDestroy Complete");


        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            setIntent(intent);


        } catch (Exception ex) {
            Crashlytics.logException(ex);

        }
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Because super is not called, view state such as entered digits is not restored either.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Instance state is intentionally not saved.
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            this.loadProfile();
            this.initView();


        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }

        try {
            // Binds on every start; the connection then calls closeDialog 800 ms after connecting.
            bindService(new Intent(this, LockService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);

        } catch (Exception ex) {
            Crashlytics.setString(logTag, "onStart");
            Crashlytics.logException(ex);
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        try {

            unbindService(this.serviceConnection);
            // Set here because onServiceDisconnected is not called after a deliberate unbind.
            isServiceBound = false;
            try {
                if (updateManager != null) {
                    updateManager.closeConnection(this.getValidContext());
                }
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

        } catch (Exception ex) {
            Crashlytics.setString(logTag, "onStop");
            Crashlytics.logException(ex);
        }

    }

    @Override
    public void reset() {
        try {
            if (profile == null) {
                // Reloads the profile only if none was loaded, then empties the PIN field.
                this.loadProfile();
            }

            final EditTextLocked et = (EditTextLocked) this.findControl(R.id.edtPassword);

            et.Clear();


        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    private void loadAds() {
        try {


            // Without a profile or when showAds is false, the banner is hidden in the else branch.
            if (profile != null && profile.showAds(this.getValidContext())) {


                AdView mAdView = (AdView) this.findControl(R.id.adView);

                if (mAdView != null) {
                    mAdView.setAdListener(new AdListener() {


                        @Override
                        public void onAdFailedToLoad(int errorCode) {

                        }

                        /**
                         * The user left the app through the ad
                         */
                        @Override
                        public void onAdLeftApplication() {
                            if (dialog != null && dialog.isShowing()) {
                                // Fades the lock dialog when the user leaves through an ad, and
                                // also when an ad opens below, so the ad's screen is not covered.
                                dialog.fadeout(dialogView);
                            }
                        }

                        /**
                         * Ad shows on the screen
                         */
                        @Override
                        public void onAdLoaded() {

                            AdView mAdView = (AdView) findControl(R.id.adView);
                            // The banner becomes visible only once an ad has actually loaded.
                            mAdView.setVisibility(View.VISIBLE);
                        }

                        /**
                         * Close the AD
                         */
                        @Override
                        public void onAdClosed() {

                        }

                        /**
                         * Open a AD
                         */
                        @Override
                        public void onAdOpened() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.fadeout(dialogView);
                            }
                        }
                    });

                    AdRequest adRequest;
                    // Non-personalized consent adds the "npa" extra with value "1" to the AdMob
                    // request; any other or missing status sends a plain request.
                    if (consentStatus != null && consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                         Bundle extras = new Bundle();
                         extras.putString("npa", "1");

                         adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();


                    } else {
                        adRequest = new AdRequest.Builder()
                                .build();
                    }
                    mAdView.loadAd(adRequest);


                }
            } else {
                AdView mAdView = (AdView) this.findControl(R.id.adView);
                mAdView.setVisibility(View.GONE);

            }
        } catch (Exception ex) {

            Crashlytics.logException(ex);
        }

    }

    /**
     * With a dialog set, searches only dialogView, and returns null if dialogView is missing.
     * Otherwise it searches the activity's own views. Any exception gives null.
     */
    private View findControl(int id) {
        View control = null;
        try {


            if (dialog != null) {
                if (dialogView != null) {
                    control = this.dialogView.findViewById(id);
                }
            } else {

                control = this.findViewById(id);

            }

        } catch (Exception ex) {
            Crashlytics.setString(logTag, "getUIControl()");
            Crashlytics.logException(ex);
            return null;

        }
        return control;
    }

}
