/*
 * Waits one second after the lock dialog shows, then hands the dialog, its context and content
 * view to FadeOutRunnable, which fades the view and dismisses the dialog.
 */
package com.welrenex.managers;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

import com.welrenex.ui.controls.WLDialog;

final class DialogShowListener implements DialogInterface.OnShowListener {
    final Context context;
    final WLDialog dialog;
    final View view;

    DialogShowListener(Context context, WLDialog serviceLock, View v) {
        this.context  = context;
        this.dialog = serviceLock;
        this.view = v;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // A new Handler binds to the calling thread's looper, so the delayed runnable runs on the
        // thread that showed the dialog.
        Handler handler = new Handler();

        handler.postDelayed(new FadeOutRunnable(this), 1000);
    }
}
