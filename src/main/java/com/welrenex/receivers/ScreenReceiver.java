package com.welrenex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrenex.services.LockService2;

/**
 * Screen off ends the unlocked session, so a locked app asks again after the screen comes back.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LockService2.setAuthenticated(false);
        }
    }
}
