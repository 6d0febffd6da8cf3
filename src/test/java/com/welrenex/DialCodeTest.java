package com.welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.security.hash.MsecHashGen;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialCodeTest {
    private Application app;
    private final MsecStorageManager storage = new MsecStorageManager();
    private String result;

    @Before
    public void profile() {
        app = RuntimeEnvironment.getApplication();
        Profile p = new Profile();
        p.password = MsecHashGen.getHashMD5("1234");
        ProfileManager.INSTANCE.saveProfile(app, p);
    }

    /** Dials as Android does: an ordered NEW_OUTGOING_CALL; returns the number left to call (null = cancelled). */
    private String dial(String number) {
        result = "unset";
        app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).setPackage(app.getPackageName())
                        .putExtra(Intent.EXTRA_PHONE_NUMBER, number), null,
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        result = getResultData();
                    }
                }, null, Activity.RESULT_OK, number, null);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private boolean stored(String key) {
        return storage.getBoolean(key, app);
    }

    @Test
    public void starStarPinTogglesTheWhatsAppLock() {
        assertNull(dial("**1234"));
        assertTrue(stored("whatsapp_lock"));
        assertTrue(stored("com.whatsapp"));
        assertEquals("WelreNex Enabled", ShadowToast.getTextOfLatestToast());

        assertNull(dial("**1234"));
        assertFalse(stored("whatsapp_lock"));
        assertFalse(stored("com.whatsapp"));
        assertEquals("WelreNex Disable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPinOrOtherNumberPassesUntouched() {
        assertEquals("**9999", dial("**9999"));
        assertFalse(stored("whatsapp_lock"));
        assertEquals("5551234", dial("5551234"));
        assertEquals("#1234", dial("#1234"));   // hideAppIcon off
        assertFalse(stored("settings_auth"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void hashPinWithHiddenIconOpensSettings() {
        storage.edit(app);
        storage.setValue("hideAppIcon", true, MsecPreferenceType.BOOL);
        storage.commit();

        assertNull(dial("#1234"));
        assertTrue(stored("settings_auth"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
