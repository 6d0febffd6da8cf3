package com.welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.LockManager;
import com.welrenex.services.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

@RunWith(RobolectricTestRunner.class)
public class FingerprintLockTest {

    private static final String APP = "com.example.locked";
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowFingerprintManager fingerprints;
    private FingerPrintActivity lock;

    /** A device with a sensor and an enrolled finger, "fingerprint" on, and the lock started as LockManager does. */
    @Before
    public void startLock() {
        LockManager.mRecentUnlockedApp = null;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockService.class),
                Robolectric.buildService(LockService.class).create().get().onBind(null));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        MsecStorageManager storage = new MsecStorageManager();
        storage.edit(app);
        storage.setValue("fingerprint", true, MsecPreferenceType.BOOL);
        storage.commit();

        Intent intent = ActivityManager.StartLockWindow(app, APP, true, true).action;
        assertEquals(FingerPrintActivity.class.getName(), intent.getComponent().getClassName());
        lock = Robolectric.buildActivity(FingerPrintActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enrolledFingerUnlocks() {
        fingerprints.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        assertEquals(APP, LockManager.mRecentUnlockedApp);
    }

    @Test
    public void refusedFingerAsksRetryThenPinFallback() {
        fingerprints.authenticationFails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.fingerprint_retry),
                ((TextView) lock.findViewById(R.id.txtFingerprintStatus)).getText().toString());
        assertFalse(lock.isFinishing());
        assertNull(LockManager.mRecentUnlockedApp);

        lock.findViewById(R.id.btnUsePin).performClick();
        Intent pin = shadowOf(lock).getNextStartedActivity();
        assertEquals(PasswordLockActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(APP, pin.getStringExtra("RunningApp"));
    }
}
