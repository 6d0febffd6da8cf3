/*
 * Dispatches on the intent action: the Restore action runs BackupManager.PerformRestore, the
 * Request action runs PerformBackup, and any other action does nothing.
 */
package com.welrenex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.welrenex.managers.BackupManager;

public class BackupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if ("com.welrenex.backup.Restore".equals(intent.getAction())) {
                new BackupManager(context).PerformRestore();
            } else if ("com.welrenex.backup.Request".equals(intent.getAction())) {
                new BackupManager(context).PerformBackup();
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
