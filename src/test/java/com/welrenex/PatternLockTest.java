package com.welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.LockManager;
import com.welrenex.models.SessionState;
import com.welrenex.services.LockService;
import com.welrenex.ui.controls.WLDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    private static final String APP = "com.example.locked";
    private static final int[] RIGHT = {0, 1, 2, 5};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void bindLockService() {
        LockManager.mRecentUnlockedApp = null;
        LockManager.session_state = null;
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockService.class),
                Robolectric.buildService(LockService.class).create().get().onBind(null));
    }

    /** Draws the cells (index row * 3 + column) by touch on the pattern view. */
    static void draw(LockPatternView view, int... cells) {
        float cell = view.getWidth() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell * (c % 3 + 0.5f), cell * (c / 3 + 0.5f), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String sha1(int... cells) {
        LockPatternView.Cell[] list = new LockPatternView.Cell[cells.length];
        for (int i = 0; i < cells.length; i++) list[i] = LockPatternView.Cell.of(cells[i] / 3, cells[i] % 3);
        return LockPatternUtils.patternToSha1(Arrays.asList(list));
    }

    private LockPatternActivity startLock() {
        Intent lock = ActivityManager.StartLockWindow(app, APP, true, true).action;
        assertEquals(LockPatternActivity.ACTION_COMPARE_PATTERN, lock.getAction());
        return Robolectric.buildActivity(LockPatternActivity.class, lock).setup().get();
    }

    @Test
    public void patternSetFromSettingsThenUnlocks() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("settings_auth", true)).setup().get();
        shadowOf(settings).clickMenuItem(R.id.menu_pattern_settings);
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(R.id.cardPattern).performClick();
        ShadowActivity.IntentForResult create = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.intent.getAction());

        LockPatternActivity creator = Robolectric.buildActivity(LockPatternActivity.class, create.intent).setup().get();
        LockPatternView view = creator.findViewById(R.id.view_lock_pattern);
        TextView info = creator.findViewById(R.id.lock_pattern_textview_info);
        Button confirm = creator.findViewById(R.id.lock_pattern_button_confirm);
        draw(view, 0, 1, 2);
        assertEquals(app.getResources().getQuantityString(R.plurals.lock_pattern_pmsg_connect_x_dots, 4, 4), info.getText().toString());
        draw(view, RIGHT);
        confirm.performClick();
        draw(view, 0, 3, 6, 7);
        assertFalse(confirm.isEnabled());
        draw(view, RIGHT);
        confirm.performClick();
        assertTrue(creator.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(creator).getResultCode());
        assertEquals(sha1(RIGHT), new MsecStorageManager().getValue("my_pattern_draw", app));

        shadowOf(settings).receiveResult(create.intent, Activity.RESULT_OK, null);
        assertTrue(new MsecStorageManager().getBoolean("change_pattern_enabled", app));

        LockPatternActivity lock = startLock();
        draw((LockPatternView) lock.findViewById(R.id.view_lock_pattern), RIGHT);
        assertTrue(lock.isFinishing());
        assertEquals(APP, LockManager.mRecentUnlockedApp);
    }

    @Test
    public void wrongPatternsAreCountedNotUnlocked() {
        TimeZone zone = TimeZone.getDefault();
        try {
            MsecStorageManager storage = new MsecStorageManager();
            storage.edit(app);
            storage.setValue("change_pattern_enabled", true, MsecPreferenceType.BOOL);
            storage.setValue("drunkMode", true, MsecPreferenceType.BOOL);
            storage.commit();
            // Only the pattern library's own copy is kept: the lock falls back to it.
            LockPatternSettings.Security.setPattern(app, sha1(RIGHT).toCharArray());
            // 03:00 local time, when more than three failed attempts mean the drunk-mode quiz.
            int offset = (3 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
            TimeZone.setDefault(new SimpleTimeZone((offset > 12 ? offset - 24 : offset) * 3600000, "Night"));

            LockPatternActivity lock = startLock();
            LockPatternView view = lock.findViewById(R.id.view_lock_pattern);
            for (int i = 0; i < 3; i++) draw(view, 0, 3, 6, 7);
            assertFalse(lock.isFinishing());
            assertNull(LockManager.mRecentUnlockedApp);
            assertEquals(3, shadowOf(lock).getResultIntent().getIntExtra(LockPatternActivity.EXTRA_RETRY_COUNT, 0));

            draw(view, RIGHT);
            assertTrue(lock.isFinishing());
            assertNull(shadowOf(lock).getNextStartedActivity());
            assertEquals(APP, LockManager.mRecentUnlockedApp);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void switchModeTapOpensThePinScreenOnce() {
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, new Intent(
                LockPatternActivity.ACTION_COMPARE_PATTERN, null, app, LockPatternActivity.class)).setup().get();
        Button button = lock.findViewById(R.id.button_switch_mode);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            button.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
        assertEquals(PasswordLockActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void overlayPatternUnlocksWithoutPinFallback() {
        MsecStorageManager storage = new MsecStorageManager();
        storage.edit(app);
        storage.setValue("my_pattern_draw", sha1(RIGHT), MsecPreferenceType.STRING);
        storage.commit();
        WLDialog dialog = new LockPatternActivity().getDialog(app, APP);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        draw((LockPatternView) dialog.findViewById(R.id.view_lock_pattern), RIGHT);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(SessionState.AUTHENTICATED, LockManager.session_state);
    }
}
