package com.welrenex;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.crashlytics.android.Crashlytics;
import com.welrenex.managers.ActivityManager;
import com.welrenex.models.CustomIntent;
import com.welrenex.services.LockService;

/**
 * Fingerprint lock screen for the "RunningApp" package, with a PIN fallback.
 */
public class FingerPrintActivity extends Activity implements View.OnClickListener {

    private String runningApp;
    private int failedAttempts;
    private CancellationSignal cancellationSignal;
    private Messenger serviceMessenger = null;
    private boolean isServiceBound;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            serviceMessenger = new Messenger(service);
            isServiceBound = true;
        }

        public void onServiceDisconnected(ComponentName className) {
            serviceMessenger = null;
            isServiceBound = false;
        }
    };

    private FingerprintManagerCompat.AuthenticationCallback callback = new FingerprintManagerCompat.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            launchRunningApp();
        }

        @Override
        public void onAuthenticationFailed() {
            failedAttempts++;
            setStatus(getString(R.string.fingerprint_retry));
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            setStatus(helpString);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            setStatus(errString);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_print);
        findViewById(R.id.btnUsePin).setOnClickListener(this);
    }

    private void setStatus(CharSequence text) {
        ((TextView) findViewById(R.id.txtFingerprintStatus)).setText(text);
    }

    /**
     * As PasswordLockActivity on the right PIN: next action, MSG_AUTHENTICATE to LockService, run it.
     */
    private void launchRunningApp() {
        try {
            runningApp = getIntent().getStringExtra("RunningApp");
            boolean isFakeShortCut = getIntent().getBooleanExtra("isFakeShortCut", false);

            CustomIntent nextAction = ActivityManager.getNextAction(this, RESULT_OK, runningApp, failedAttempts);

            if (isFakeShortCut) {
                if (nextAction.action != null) {
                    nextAction.action.putExtra("isFakeShortCut", true);
                } else {
                    nextAction.action = getPackageManager().getLaunchIntentForPackage(runningApp);
                }
            }
            failedAttempts = 0;

            if (isServiceBound) {
                try {
                    Message msg = Message.obtain(null, LockService.MSG_AUTHENTICATE, 0, 0);
                    Bundle bundle = new Bundle();
                    bundle.putString("RunningApp", runningApp);
                    msg.setData(bundle);
                    serviceMessenger.send(msg);
                } catch (Exception ex) {
                    Crashlytics.logException(ex);
                }
            }
            nextAction.Execute(this);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    /**
     * "Use PIN": the PIN screen for the same app.
     */
    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(this, PasswordLockActivity.class);
            intent.putExtra("RunningApp", getIntent().getStringExtra("RunningApp"));
            intent.putExtra("isFakeShortCut", getIntent().getBooleanExtra("isFakeShortCut", false));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            ActivityManager.ClearToHome(this);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            cancellationSignal = new CancellationSignal();
            FingerprintManagerCompat.from(this).authenticate(null, 0, cancellationSignal, callback, null);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cancellationSignal != null)
            cancellationSignal.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            bindService(new Intent(this, LockService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (isServiceBound) {
                unbindService(serviceConnection);
                isServiceBound = false;
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
