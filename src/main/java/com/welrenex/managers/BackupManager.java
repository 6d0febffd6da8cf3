/*
 * Wraps MsecBackup to save and restore preferences. After a restore, it copies the named lock
 * switches onto the package keys used for locking, and marks every package in the stored
 * LockedApps list as locked. A changed flag, set by dataChanged, gates broadcasts that ask this
 * app's own receivers to back up or restore.
 */
package com.welrenex.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.crashlytics.android.Crashlytics;
import com.valvivik.backup.MsecBackup;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.serialization.JsonSerializer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Backs settings up to WelreNex/WLBackup.bin on external storage and rebuilds the per-package
 * lock flags after a restore.
 */
public class BackupManager {

    private MsecBackup backup;

    private Context context;
    /**
     * Fixed at construction from the external storage root; the file name is appended by the
     * backup helper and by clearBackup.
     */
    private final String backupDir;

    /**
     * Starts false and is only ever set to true here, so after one dataChanged call every later
     * send goes out.
     */
    private Boolean changed = false;

    public BackupManager(Context context) {
        backupDir = Environment.getExternalStorageDirectory() + "/WelreNex";

        this.context = context;
        this.backup = new MsecBackup(context, backupDir, "/WLBackup.bin");
    }

    public void PerformBackup() {
        backup.doBackup();
    }

    /**
     * Restores first, then rebuilds lock state in two independent try blocks, so a failure in one
     * still lets the other run.
     */
    public void PerformRestore() {
        backup.doRestore();
        try {

            MsecStorageManager storageManager = new MsecStorageManager();
            boolean settingsProtected = storageManager.getBoolean("settings_lock", context);
            boolean installerProtected = storageManager.getBoolean("installer_lock", context);
            boolean storeProtected = storageManager.getBoolean("google_play", context);
            boolean whatsappProtected = storageManager.getBoolean("whatsapp_lock", context);

            storageManager.edit(context);
            // Each named switch is copied to its package key; for example, a restored
            // settings_lock true marks com.android.settings locked. This app's own package is
            // always written as unlocked.
            storageManager.setValue("com.whatsapp", whatsappProtected, MsecPreferenceType.BOOL);
            storageManager.setValue("com.android.settings", settingsProtected, MsecPreferenceType.BOOL);
            storageManager.setValue("com.android.packageinstaller", installerProtected, MsecPreferenceType.BOOL);
            storageManager.setValue("com.android.vending", storeProtected, MsecPreferenceType.BOOL);
            storageManager.setValue("com.welrenex", false, MsecPreferenceType.BOOL);
            storageManager.commit();

        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        try {

            MsecStorageManager storageManager = new MsecStorageManager();
            String lockedApps = storageManager.getValue("LockedApps", context);
            List<String> blockedAppsList = new ArrayList<String>();
            // The literal string null is treated as absent, which leaves the list empty.
            if (lockedApps != null && !lockedApps.equals("null"))
                blockedAppsList = (List<String>) JsonSerializer.ConvertToObject(lockedApps, blockedAppsList.getClass());

            // Listed packages are only set to true here; packages absent from the list keep
            // whatever value the restore left.
            if (blockedAppsList != null && blockedAppsList.size() > 0) {
                storageManager.edit(context);
                for (int i = 0; i < blockedAppsList.size(); i++) {
                    storageManager.setValue(blockedAppsList.get(i), true, MsecPreferenceType.BOOL);
                }

                storageManager.commit();
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Deletes the backup file if present; any failure is ignored.
     */
    public void clearBackup() {
        try {
            File file = new File(backupDir + "/WLBackup.bin");
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {

        }
    }

    public void sendBackupIntent() {
        if (this.changed) {
            Intent intent = new Intent("com.welrenex.backup.Request");
            // setPackage limits the broadcast to this app's own receivers, and it is sent only
            // after dataChanged was called.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);

        }
    }

    public void sendRestoreIntent() {
        if (this.changed) {
            Intent intent = new Intent("com.welrenex.backup.Restore");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);

        }
    }

    public void dataChanged() {
        this.changed = true;
    }

    public Boolean hasBackup() {
        return backup.BackupAvaiable();
    }
}
