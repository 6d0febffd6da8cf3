/*
 * Receives a broadcast naming the app in the foreground and shows a lock dialog over it.
 * setupDialog asks ActivityManager.StartLockDialog for a LockType and builds the matching WLDialog
 * from one of four lock screens. The dialog is kept in a static field, so later broadcasts reuse
 * it while the type is unchanged. onReceive then shows it as a system overlay unless it is already
 * visible.
 */
package com.welrenex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import com.welrenex.FakeWhatsActivity;
import com.welrenex.LockPatternActivity;
import com.welrenex.PasswordLockActivity;
import com.welrenex.SnapDialogActivity;
import com.welrenex.managers.ActivityManager;
import com.welrenex.models.LockType;
import com.welrenex.ui.controls.WLDialog;

public class LockReceiver extends BroadcastReceiver {
    /**
     * The field is static, so the dialog outlives each receiver instance and is shared by every
     * broadcast.
     */
    public static WLDialog mDialog;

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            String runningApp = intent.getStringExtra(ActivityManager.APP_RUNNING);
            setupDialog(context, runningApp);
            // If the dialog is already showing, no second overlay is stacked and the running app
            // it holds is left as it was.
            if (!mDialog.isShowing()) {
                mDialog.setRunningApp(runningApp);
                // From Android O, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier
                // versions use TYPE_SYSTEM_ALERT.
                mDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                mDialog.setDialogOpen(true);
                mDialog.show();
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public void setupDialog(Context context, String packageName) {
        LockType type = ActivityManager.StartLockDialog(context, packageName, true);
        // Only the lock type is compared, so a cached dialog is reused for a different package;
        // onReceive then updates its running app through setRunningApp.
        if (mDialog != null && mDialog.lockType == type) {
            return;
        }
        switch (type) {
            case PATTERN:
                mDialog = new LockPatternActivity().getDialog(context, packageName);
                break;
            case CONVER_SNAP:
                mDialog = new SnapDialogActivity().getDialog(context, packageName);
                break;
            case COVER:
                mDialog = new FakeWhatsActivity().getDialog(context, packageName);
                break;
            case PASSWORD:
                mDialog = new PasswordLockActivity().getDialog(context, packageName);
                break;
            default:
                break;
        }
        // The default branch, and any builder that returns null, fall back to the password screen.
        if (mDialog == null) {
            mDialog = new PasswordLockActivity().getDialog(context, packageName);
        }
        // The type is recorded so the reuse check above can match on the next broadcast.
        mDialog.lockType = type;
    }
}
