package com.welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.valvivik.backup.MsecPreferenceSecureBackup;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.managers.BackupManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Rule
    public TemporaryFolder external = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MsecStorageManager storage = new MsecStorageManager();

    @Before
    public void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageDirectory(external.getRoot().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private void store(String key, Object value) {
        storage.edit(app);
        storage.setValue(key, value, value instanceof Boolean ? MsecPreferenceType.BOOL : MsecPreferenceType.STRING);
        storage.commit();
    }

    /** The broadcasts BackupManager sends, as its callers send them. */
    private void broadcast(boolean restore) {
        BackupManager manager = new BackupManager(app);
        manager.dataChanged();
        if (restore) manager.sendRestoreIntent(); else manager.sendBackupIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingsAndLockedAppsBackedUpThenRestored() {
        store("settings_lock", true);
        store("com.android.settings", true);
        store("LockedApps", "[\"com.example.mail\"]");
        store("com.example.mail", true);
        store("cover_com.example.mail", "/covers/mail.png");
        BackupManager manager = new BackupManager(app);
        assertFalse(manager.hasBackup());

        broadcast(false);
        assertTrue(manager.hasBackup());

        store("settings_lock", false);
        store("com.android.settings", false);
        store("com.example.mail", false);
        store("cover_com.example.mail", "/covers/other.png");
        broadcast(true);

        assertTrue(storage.getBoolean("settings_lock", app));
        assertTrue(storage.getBoolean("com.android.settings", app));
        assertTrue(storage.getBoolean("com.example.mail", app));
        assertFalse(storage.getBoolean("com.welrenex", app));
        assertEquals("/covers/mail.png", storage.getValue("cover_com.example.mail", app));

        manager.clearBackup();
        assertFalse(manager.hasBackup());
    }

    @Test
    public void restoreWithNoBackupLeavesStoreAsItWas() {
        store("settings_lock", true);
        store("com.android.settings", true);
        store("cover_com.example.mail", "/covers/mail.png");
        broadcast(true);
        assertFalse(new BackupManager(app).hasBackup());
        assertTrue(storage.getBoolean("com.android.settings", app));
        assertEquals("/covers/mail.png", storage.getValue("cover_com.example.mail", app));
    }

    @Test
    public void preferenceBackupRestoresIntegerBooleanAndString() {
        SharedPreferences prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        prefs.edit().putInt("interval", 7).putBoolean("sound", true).putString("name", "home").commit();
        MsecPreferenceSecureBackup backup = new MsecPreferenceSecureBackup(app, "settings",
                external.getRoot().getPath(), "/prefs.bin");
        backup.doBackup();
        prefs.edit().clear().commit();

        backup.doRestore();
        assertEquals(7, prefs.getInt("interval", -1));
        assertTrue(prefs.getBoolean("sound", false));
        assertEquals("home", prefs.getString("name", null));
    }
}
