package com.welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.security.hash.MsecHashGen;
import com.welrenex.managers.LockManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;
import com.welrenex.managers.ServiceManager;
import com.welrenex.models.SessionState;
import com.welrenex.receivers.LockReceiver;
import com.welrenex.services.LockService;
import com.welrenex.services.LockService2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockPathTest {

    private static final String LOCKED = "com.example.locked";
    private static final String FREE = "com.example.free";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MsecStorageManager storage = new MsecStorageManager();
        storage.edit(app);
        storage.setValue(LOCKED, true, MsecPreferenceType.BOOL);
        storage.commit();
    }

    @After
    public void tearDown() {
        LockManager.stopLock();
        LockService2.state = com.welrenex.models.ServiceState.STOPPED;
    }

    private void toFront(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                .setTimeStamp(System.currentTimeMillis() - 1000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    private Intent drainStarted() {
        Intent last = null;
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) last = next;
        return last;
    }

    private LockService startLockService() {
        LockManager.state = null;
        ServiceManager.startService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(LockService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void lockedAppInFrontStartsTheLockScreenAndAnUnlockedOneDoesNot() throws Exception {
        toFront(LOCKED);
        startLockService();
        Intent lock = null;
        for (int i = 0; i < 50 && lock == null; i++) {
            Thread.sleep(20);
            lock = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(lock);
        assertEquals(PasswordLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(LOCKED, lock.getStringExtra("RunningApp"));

        LockManager.stopLock();
        Thread.sleep(100);
        drainStarted();
        toFront(FREE);
        LockManager.lockAppsM();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void blackActivityStartsTheLockWindowAfterItsDelay() {
        Intent intent = new Intent(app, BlackActivity.class).putExtra("RunningApp", LOCKED);
        Robolectric.buildActivity(BlackActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent lock = drainStarted();
        assertEquals(PasswordLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(LOCKED, lock.getStringExtra("RunningApp"));
    }

    @Test
    public void sessionStaysAuthenticatedUntilAnUnlockedAppComesToFront() throws Exception {
        toFront(LOCKED);
        LockService service = startLockService();
        LockManager.stopLock();
        Message msg = Message.obtain(null, LockService.MSG_AUTHENTICATE);
        Bundle data = new Bundle();
        data.putString("RunningApp", LOCKED);
        msg.setData(data);
        new Messenger(service.onBind(null)).send(msg);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LOCKED, LockManager.mRecentUnlockedApp);
        File authFile = new File(app.getFilesDir(), "authenticated");
        assertTrue(authFile.exists());

        // a restart of the service starts not authenticated, the file keeps the session
        LockManager.session_state = SessionState.NOT_AUTHENTICATED;
        Thread.sleep(100);
        drainStarted();
        LockManager.lockAppsM();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(SessionState.AUTHENTICATED, LockManager.session_state);

        toFront(FREE);
        LockManager.lockAppsM();
        assertFalse(authFile.exists());
        assertEquals(SessionState.NOT_AUTHENTICATED, LockManager.session_state);
        toFront(LOCKED);
        LockManager.lockAppsM();
        assertEquals(PasswordLockActivity.class.getName(), drainStarted().getComponent().getClassName());
    }

    @Test
    public void reloadMessageLocksTheSettingsChosenApps() throws Exception {
        LockService service = startLockService();
        LockManager.stopLock();
        MsecStorageManager storage = new MsecStorageManager();
        storage.edit(app);
        storage.setValue("settings_lock", true, MsecPreferenceType.BOOL);
        storage.setValue("LockedApps", "[\"com.example.listed\"]", MsecPreferenceType.STRING);
        storage.commit();
        new Messenger(service.onBind(null)).send(Message.obtain(null, LockService.MSG_LOAD_APPS_2_LOCK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storage.getBoolean("com.android.settings", app));
        assertTrue(storage.getBoolean("com.example.listed", app));
        assertFalse(storage.getBoolean("com.android.vending", app));
    }

    @Test
    public void lockService2BroadcastShowsTheOverlayDialogThatUnlocks() throws Exception {
        MsecStorageManager storage = new MsecStorageManager();
        storage.edit(app);
        storage.setValue("LockedApps", "[\"" + LOCKED + "\"]", MsecPreferenceType.STRING);
        storage.commit();
        Profile p = new Profile();
        p.password = MsecHashGen.getHashMD5("1234");
        ProfileManager.INSTANCE.saveProfile(app, p);
        LockManager.session_state = SessionState.NOT_AUTHENTICATED;
        LockService2.state = null;
        LockService2 service = Robolectric.buildService(LockService2.class).create().startCommand(0, 1).get();
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        service.onStartCommand(null, 0, 2);   // a sticky service gets more start commands
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
        LockReceiver.mDialog = null;

        service.lockApp("com.welrenex");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LockReceiver.mDialog);

        service.lockApp(LOCKED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(LockReceiver.mDialog);
        assertTrue(LockReceiver.mDialog.isShowing());
        assertEquals(LOCKED, LockReceiver.mDialog.getRunningApp());

        ViewGroup pad = LockReceiver.mDialog.findViewById(R.id.dialPad);
        for (String digit : new String[]{"1", "2", "3", "4"}) PinLockTest.key(pad, digit).performClick();
        assertEquals(SessionState.AUTHENTICATED, LockManager.session_state);
        assertFalse(LockReceiver.mDialog.getDialogOpen());

        // screen off ends the session: the next locked app is locked again
        LockReceiver.mDialog.dismiss();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        service.lockApp(LOCKED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LockReceiver.mDialog.isShowing());
    }
}
