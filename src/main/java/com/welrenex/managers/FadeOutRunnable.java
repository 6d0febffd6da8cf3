/*
 * Starts the platform fade-out animation on the dialog's content view, with a listener that
 * reopens MainActivity when the fade starts and dismisses the dialog when it ends.
 */
package com.welrenex.managers;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welrenex.listeners.DialogDismissListener;

class FadeOutRunnable implements Runnable {
    final DialogShowListener owner;

    FadeOutRunnable(DialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Animation anim = AnimationUtils.loadAnimation(owner.context, android.R.anim.fade_out);
        anim.setAnimationListener(new DialogDismissListener(owner.context, owner.dialog));
        owner.view.startAnimation(anim);
    }
}
