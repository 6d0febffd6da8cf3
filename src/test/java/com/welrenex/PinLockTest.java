package com.welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valvivik.security.hash.MsecHashGen;
import com.welrenex.managers.LockManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;
import com.welrenex.models.SessionState;
import com.welrenex.services.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    private static final String LOCKED = "com.example.locked";
    private PasswordLockActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Profile p = new Profile();
        p.password = MsecHashGen.getHashMD5("1234");
        ProfileManager.INSTANCE.saveProfile(app, p);
        LockService service = Robolectric.buildService(LockService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockService.class), service.onBind(null));
        LockManager.session_state = SessionState.NOT_AUTHENTICATED;
        LockManager.mRecentUnlockedApp = null;
        Intent intent = new Intent(app, PasswordLockActivity.class).putExtra("RunningApp", LOCKED);
        activity = Robolectric.buildActivity(PasswordLockActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Button key(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) return (Button) child;
            if (child instanceof ViewGroup) {
                Button found = key((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void type(String keys) {
        ViewGroup pad = activity.findViewById(R.id.dialPad);
        for (char c : keys.toCharArray()) key(pad, String.valueOf(c)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightPinAuthenticatesThroughLockService() {
        type("1234");
        assertEquals(LOCKED, LockManager.mRecentUnlockedApp);
        assertEquals(SessionState.AUTHENTICATED, LockManager.session_state);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPinIsRefusedAndClearedAndForgotOpensRecovery() {
        type("9999");
        assertNull(LockManager.mRecentUnlockedApp);
        assertEquals(SessionState.NOT_AUTHENTICATED, LockManager.session_state);
        assertFalse(activity.isFinishing());
        key((ViewGroup) activity.findViewById(R.id.dialPad), "Back").performLongClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.edtPassword)).getText().toString());

        activity.findViewById(R.id.txtForgotPassword).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PasswordRecoveryActivity.class.getName(), next.getComponent().getClassName());
    }
}
