package com.welrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.managers.LockManager;
import com.welrenex.models.AppLock;
import com.welrenex.services.LockService;
import com.welrenex.ui.controls.CardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

/** The settings hub and the apps to lock. */
@RunWith(RobolectricTestRunner.class)
public class SettingsHubTest {

    private static void set(String key, Object value, MsecPreferenceType type) {
        MsecStorageManager m = new MsecStorageManager();
        m.edit(RuntimeEnvironment.getApplication());
        m.setValue(key, value, type);
        m.commit();
    }

    private static boolean bool(String key) {
        return new MsecStorageManager().getBoolean(key, RuntimeEnvironment.getApplication());
    }

    private static ActivityController<SettingsActivity> hub() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("settings_auth", true);
        return Robolectric.buildActivity(SettingsActivity.class, i).setup();
    }

    private static Object pane(SettingsActivity a, int menuId) {
        shadowOf(a).clickMenuItem(menuId);
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static List<CardItem> cards(View v, List<CardItem> out) {
        if (v instanceof CardItem) out.add((CardItem) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) cards(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void hubOpensOnlyWhenAuthenticated() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(a.isFinishing());
        assertEquals(PasswordLockActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        set("settings_auth", true, MsecPreferenceType.BOOL); // as PhoneCallReceiver stores it
        assertFalse(Robolectric.buildActivity(SettingsActivity.class).setup().get().isFinishing());
        assertFalse(bool("settings_auth"));
    }

    @Test
    public void everyPaneOpensFromTheMenu() {
        SettingsActivity a = hub().get();
        // the profiles pane closes when no WhatsApp photos are found: FriendsProfilesTest opens it
        int[] ids = {R.id.menu_applock, R.id.menu_cover, R.id.menu_uninstall, R.id.menu_notify_blacklist,
                R.id.menu_settings, R.id.menu_password_settings, R.id.menu_pattern_settings};
        Class<?>[] panes = {AppLockFragment.class, CoverFragment.class, UninstallFragment.class,
                NotifyBlackListFragment.class, SettingsFragment.class, PasswordSettingsFragment.class, PatternLockSettingsFragment.class};
        for (int i = 0; i < ids.length; i++) assertEquals(panes[i], pane(a, ids[i]).getClass());
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals(PasswordSettingsFragment.class, a.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
    }

    @Test
    public void settingsCardsStoreTheirKeysReloadTheRunningLockAndRefreshOnResume() {
        Application app = RuntimeEnvironment.getApplication();
        LockManager.state = null;
        LockService service = Robolectric.buildService(LockService.class).create().startCommand(0, 1).get();
        LockManager.stopLock();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockService.class), service.onBind(null));
        ActivityController<SettingsActivity> c = hub();
        for (CardItem card : cards(((SettingsFragment) pane(c.get(), R.id.menu_settings)).getView(), new ArrayList<>())) card.performClick();
        for (String key : Arrays.asList("settings_lock", "installer_lock", "google_play", "whatsapp_lock", "drunkMode", "fingerprint", "hideAppIcon"))
            assertTrue(key, bool(key));
        ShadowLooper.idleMainLooper();
        List<String> lockedPackages = Arrays.asList("com.android.settings", "com.android.packageinstaller", "com.android.vending", "com.whatsapp");
        for (String pkg : lockedPackages) assertTrue(pkg, bool(pkg));
        ComponentName launcher = new ComponentName(app, "com.welrenex.MainActivity_Start");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
        set("whatsapp_lock", false, MsecPreferenceType.BOOL);
        c.pause().resume();
        int checked = 0;
        for (CardItem card : cards(c.get().findViewById(R.id.fragment_container), new ArrayList<>()))
            if (((Checkable) card.getChildAt(2)).isChecked()) checked++;
        assertEquals(6, checked);

        for (CardItem card : cards(c.get().findViewById(R.id.fragment_container), new ArrayList<>())) card.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(bool("com.android.vending"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(launcher));
        LockManager.stopLock();
    }

    private static void install(ShadowPackageManager pm, String pkg) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, f);
    }

    @Test
    public void appLockListsAppsLockedFirstAndToggleTellsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (String p : new String[]{"com.example.one", "com.example.two", "com.android.vending", "com.whatsapp"})
            install(shadowOf(app.getPackageManager()), p);
        set("LockedApps", "[\"com.example.two\"]", MsecPreferenceType.STRING);
        List<Integer> got = new ArrayList<>();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockService.class),
                new Messenger(new Handler(Looper.getMainLooper(), msg -> got.add(msg.what))).getBinder());

        ActivityController<SettingsActivity> c = hub();
        ListView list = appsList(c.get());
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(((AppLock) list.getAdapter().getItem(i)).app.packageName);
        assertEquals(Arrays.asList("com.example.two", "com.example.one"), shown);

        list.getAdapter().getView(1, null, list).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bool("com.example.one"));
        assertEquals("[\"com.example.two\",\"com.example.one\"]", new MsecStorageManager().getValue("LockedApps", app));
        assertEquals(Arrays.asList(3), got);

        // back from another pane the list loads once more, not twice; in a recreated hub, back shows the
        // restored pane, whose toggles still tell the service
        pane(c.get(), R.id.menu_cover);
        c.get().onBackPressed();
        assertEquals(2, appsList(c.get()).getAdapter().getCount());
        c.recreate();
        c.get().onBackPressed();
        list = appsList(c.get());
        list.getAdapter().getView(0, null, list).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(3, 3), got);
    }

    private static ListView appsList(SettingsActivity a) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        ListView list = a.findViewById(R.id.appslist);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return list;
    }
}
