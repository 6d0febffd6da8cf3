package com.welrenex.ui.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.crashlytics.android.Crashlytics;
import com.welrenex.listeners.DialogResetListener;
import com.welrenex.models.DialogAdListener;
import com.welrenex.models.LockType;

/**
 * Lock screen shown as an overlay dialog. It is kept and shown again for the next lock.
 */
public class WLDialog extends Dialog {

    public LockType lockType;
    private String runningApp;
    private boolean dialogOpen;
    private DialogResetListener resetListener;
    private DialogAdListener adListener;

    public WLDialog(Context context, int theme) {
        super(context, theme);
    }

    public String getRunningApp() {
        return runningApp;
    }

    public void setRunningApp(String runningApp) {
        this.runningApp = runningApp;
    }

    public boolean getDialogOpen() {
        return dialogOpen;
    }

    public void setDialogOpen(boolean dialogOpen) {
        this.dialogOpen = dialogOpen;
    }

    public void setResetListener(DialogResetListener resetListener) {
        this.resetListener = resetListener;
    }

    public void setAdListener(DialogAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void show() {
        if (resetListener != null) {
            resetListener.reset();
        }
        super.show();
    }

    /**
     * Fades the content out, then dismisses; a fade that starts with the dialog open (the ad-interval
     * one) also lets the ad listener, if any, show its ads.
     */
    public void fadeout(View view) {
        // launchRunningApp clears dialogOpen before its fade; only the ad-interval fade keeps it set
        final boolean adFade = dialogOpen;
        try {
            Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        dialogOpen = false;
                        if (isShowing()) {
                            dismiss();
                        }
                        if (adFade && adListener != null) {
                            adListener.showAds();
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(anim);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
