package com.welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.widget.Checkable;

import com.valvivik.backup.MsecPreferenceSecureBackup;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.managers.BackupManager;
import com.welrenex.ui.controls.CardItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;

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
    public void hubMenuOffersRestoreOnceABackupExistsAndItBringsTheValuesBack() {
        store("settings_lock", true);
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("settings_auth", true)).setup().get();
        RoboMenu menu = new RoboMenu(hub);
        hub.onCreateOptionsMenu(menu);
        hub.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_restore_backup).isVisible());

        broadcast(false);
        store("settings_lock", false);
        hub.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_restore_backup).isVisible());
        shadowOf(hub).clickMenuItem(R.id.menu_restore_backup);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storage.getBoolean("settings_lock", app));
        shadowOf(hub).clickMenuItem(R.id.menu_settings);
        shadowOf(Looper.getMainLooper()).idle();
        CardItem settingsLock = SettingsHubTest.cards(hub.findViewById(R.id.fragment_container), new ArrayList<>()).get(0);
        assertTrue(((Checkable) settingsLock.getChildAt(2)).isChecked());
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
