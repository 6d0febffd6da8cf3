/*
 * Starts the app's service through ServiceManager for any broadcast it receives, without looking
 * at the intent's action.
 */
package com.welrenex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welrenex.managers.ServiceManager;

public class UpdateReceiver  extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceManager.startService(context);
    }
}
