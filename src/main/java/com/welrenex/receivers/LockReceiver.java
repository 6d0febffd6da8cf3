package com.welrenex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrenex.FakeWhatsActivity;
import com.welrenex.LockPatternActivity;
import com.welrenex.PasswordLockActivity;
import com.welrenex.SnapDialogActivity;
import com.welrenex.managers.ActivityManager;
import com.welrenex.models.LockType;
import com.welrenex.ui.controls.WLDialog;

public class LockReceiver extends BroadcastReceiver {
    public static WLDialog mDialog;

    @Override
    public void onReceive(final Context context, Intent intent) {
    }

    public void setupDialog(Context context, String packageName) {
        LockType type = ActivityManager.StartLockDialog(context, packageName, true);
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
        if (mDialog == null) {
            mDialog = new PasswordLockActivity().getDialog(context, packageName);
        }
        mDialog.lockType = type;
    }
}
