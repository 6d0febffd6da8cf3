/*
 * Animation listener that ties a dialog's exit to a fade. When the animation starts, it launches
 * MainActivity in a new task, flagged with dialogMode and carrying the dialog's running app under
 * APP_RUNNING. When the animation ends, it dismisses the dialog. The activity is started at the
 * start rather than the end, so it is launched while the dialog is still fading.
 */
package com.welrenex.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.animation.Animation;

import com.crashlytics.android.Crashlytics;
import com.welrenex.MainActivity;
import com.welrenex.managers.ActivityManager;
import com.welrenex.ui.controls.WLDialog;

public class DialogDismissListener implements Animation.AnimationListener  {

    private Context context;
    private WLDialog dialog;

    public DialogDismissListener(Context context, WLDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Intent intent =  new Intent(context,  MainActivity.class);
        intent.putExtra("dialogMode", true);
        intent.putExtra(ActivityManager.APP_RUNNING, dialog.getRunningApp());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try{
            // Any exception from dismiss is logged to Crashlytics rather than escaping the
            // animation callback.
            dialog.dismiss();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
