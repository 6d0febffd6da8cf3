package com.welrenex;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.listeners.CardItemListener;
import com.welrenex.listeners.LockServiceListener;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.BackupManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.CustomIntent;
import com.welrenex.models.Profile;
import com.welrenex.models.SettingKeys;
import com.welrenex.services.LockService;
import com.welrenex.ui.controls.CardItem;
import com.welrenex.ui.controls.FakeWhatsUserDialog;
import com.welrenex.ui.controls.MsecCardItemActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings hub: one pane at a time in fragment_container, chosen from the options menu.
 * Opens only when authenticated (extra or stored "settings_auth"), otherwise the lock screen.
 */
public class SettingsActivity extends MsecCardItemActivity implements LockServiceListener, CardItemListener, FakeWhatsUserDialog.FakeWhatsUserDialogListener {

    public static final String FAKE_USER_DIALOG = "FakeWhatsUserDialog";

    private Messenger serviceMessenger = null;
    private boolean serviceBound;
    private Profile profile;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            serviceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isAuthenticated()) {
            try {
                CustomIntent lock = ActivityManager.StartLockWindow(this, "com.welrenex");
                if (lock != null && lock.action != null) {
                    lock.action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(lock.action);
                }
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
            finish();
            return;
        }

        setContentView(R.layout.activity_settings_host);

        Toolbar toolbar = (Toolbar) findViewById(R.id.settingsToolbar);
        if (getSupportActionBar() == null)
            setSupportActionBar(toolbar);
        else
            toolbar.setVisibility(View.GONE);

        try {
            profile = ProfileManager.INSTANCE.getProfile(this);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        setListener(this);
        showPane(new AppLockFragment(this));
    }

    /**
     * The extra is sent by ActivityManager; the preference by PhoneCallReceiver, used once.
     */
    private boolean isAuthenticated() {
        boolean auth = getIntent() != null && getIntent().getBooleanExtra("settings_auth", false);
        try {
            MsecStorageManager storageManager = new MsecStorageManager();
            Object stored = storageManager.getValue(SettingKeys.settings_auth, MsecPreferenceType.BOOL, this);
            if (stored != null && (Boolean) stored) {
                storageManager.edit(this);
                storageManager.setValue(SettingKeys.settings_auth, false, MsecPreferenceType.BOOL);
                storageManager.commit();
                auth = true;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return auth;
    }

    /** A pane chosen over another goes on the back stack, so Back and popBackStack() return to the one before. */
    private void showPane(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment);
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null)
            transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;
    }

    /** Restoring is offered while a backup exists. */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_restore_backup).setVisible(new BackupManager(this).hasBackup());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Fragment pane = null;
        if (id == R.id.menu_restore_backup) {
            BackupManager backupManager = new BackupManager(this);
            backupManager.dataChanged();
            backupManager.sendRestoreIntent();
            return true;
        }
        if (id == R.id.menu_applock)
            pane = new AppLockFragment(this);
        else if (id == R.id.menu_cover)
            pane = new CoverFragment(this);
        else if (id == R.id.menu_uninstall)
            pane = new UninstallFragment(this);
        else if (id == R.id.menu_profiles)
            pane = new ProfilesActivity();
        else if (id == R.id.menu_notify_blacklist)
            pane = new NotifyBlackListFragment();
        else if (id == R.id.menu_settings)
            pane = new SettingsFragment(profile);
        else if (id == R.id.menu_password_settings)
            pane = new PasswordSettingsFragment(profile);
        else if (id == R.id.menu_pattern_settings)
            pane = new PatternLockSettingsFragment(profile);

        if (pane == null)
            return super.onOptionsItemSelected(item);

        showPane(pane);
        return true;
    }

    /**
     * A card has stored its setting: the launcher entry follows hideAppIcon, and LockService reloads the locked apps.
     */
    @Override
    public void stateChanged(String key, boolean value) {
        if ("hideAppIcon".equals(key))
            getPackageManager().setComponentEnabledSetting(new ComponentName(this, "com.welrenex.MainActivity_Start"),
                    value ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED : PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        callService(LockService.MSG_LOAD_APPS_2_LOCK);
    }

    /**
     * Forwards the action code to LockService while bound (MSG_LOAD_APPS_2_LOCK reloads the locked apps).
     */
    @Override
    public void callService(int action) {
        if (serviceBound) {
            try {
                serviceMessenger.send(Message.obtain(null, action, 0, 0));
            } catch (Exception e) {
                Crashlytics.logException(e);
            }
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        dialog.dismiss();
        Fragment pane = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (pane instanceof FakeWhatsSettingsFragment)
            ((FakeWhatsSettingsFragment) pane).loadContacts();
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            bindService(new Intent(this, LockService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (serviceBound) {
                unbindService(serviceConnection);
                serviceBound = false;
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.activityResumed(SettingsActivity.class.toString());
        setCards(findCards(findViewById(R.id.fragment_container), new ArrayList<CardItem>()));
        refreshCards();
    }

    /** The cards of the pane on show, so that they reread their settings on return. */
    private List<CardItem> findCards(View view, List<CardItem> cards) {
        if (view instanceof CardItem)
            cards.add((CardItem) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                findCards(((ViewGroup) view).getChildAt(i), cards);
        return cards;
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.activityPaused(SettingsActivity.class.toString());
    }
}
