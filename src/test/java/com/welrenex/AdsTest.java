package com.welrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.ConfigManagerOld;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;
import com.welrenex.receivers.LockReceiver;
import com.welrenex.services.LockService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/** Banners on the settings panes and the interstitial after the stored number of unlocks. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final int[] RIGHT = {0, 1, 2, 5};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockService.class),
                Robolectric.buildService(LockService.class).create().get().onBind(null));
        Field counter = LockPatternActivity.class.getDeclaredField("adCounter");
        counter.setAccessible(true);
        counter.set(null, 0L);
        LockPatternView.Cell[] cells = new LockPatternView.Cell[RIGHT.length];
        for (int i = 0; i < RIGHT.length; i++) cells[i] = LockPatternView.Cell.of(RIGHT[i] / 3, RIGHT[i] % 3);
        MsecStorageManager storage = new MsecStorageManager();
        storage.edit(app);
        storage.setValue("change_pattern_enabled", true, MsecPreferenceType.BOOL);
        storage.setValue("my_pattern_draw", LockPatternUtils.patternToSha1(Arrays.asList(cells)), MsecPreferenceType.STRING);
        // as PermissionsActivity stores them, with an interstitial every second unlock
        storage.setValue("adsEnabled", "true", MsecPreferenceType.STRING);
        storage.setValue("int_show_frq", "2", MsecPreferenceType.STRING);
        storage.commit();
    }

    private void save(boolean premium) {
        Profile p = PremiumTest.profile(premium ? 0 : null);
        p.isPremium = premium;
        ProfileManager.INSTANCE.saveProfile(app, p);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdView settingsBanner() {
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("settings_auth", true)).setup().get();
        shadowOf(hub).clickMenuItem(R.id.menu_settings);
        idle();
        return hub.findViewById(R.id.adView);
    }

    @Test
    public void settingsBannerOnlyForProfilesWithAds() {
        save(false);
        AdView banner = settingsBanner();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildCount() > 0);
        save(true);
        assertEquals(View.GONE, settingsBanner().getVisibility());
    }

    private LockPatternActivity unlock(boolean ads) throws Exception {
        Intent intent = ActivityManager.StartLockWindow(app, "com.example.locked", true, true).action;
        LockPatternActivity lock = Robolectric.buildActivity(LockPatternActivity.class, intent).setup().get();
        for (int i = 0; ads && i < 100 && lock.findViewById(R.id.adView).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        PatternLockTest.draw((LockPatternView) lock.findViewById(R.id.view_lock_pattern), RIGHT);
        return lock;
    }

    @Test
    public void interstitialAfterTheStoredNumberOfUnlocksNeverForPremium() throws Exception {
        save(false);
        assertTrue(unlock(true).isFinishing());
        assertTrue(unlock(true).isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        LockPatternActivity third = unlock(true);
        AlertDialog ad = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(third.isFinishing());
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(third.isFinishing());

        save(true);
        for (int i = 0; i < 3; i++) assertTrue(unlock(false).isFinishing());
        assertSame(ad, ShadowDialog.getLatestDialog());
    }

    @Test
    public void overlayShowsAdsOnlyAfterTheAdIntervalFade() throws Exception {
        save(false);
        Field interval = LockPatternActivity.class.getDeclaredField("adInterval");
        interval.setAccessible(true);
        interval.set(null, 2L);
        Field counter = LockPatternActivity.class.getDeclaredField("adCounter");
        counter.setAccessible(true);
        int[] shown = {0};
        LockReceiver.mDialog = null;
        for (long unlocks : new long[]{0, 2}) {
            counter.set(null, unlocks);
            new LockReceiver().onReceive(app, new Intent().putExtra(ActivityManager.APP_RUNNING, "com.example.locked"));
            LockReceiver.mDialog.setAdListener(() -> shown[0]++); // as AdsActivity does
            idle();
            PatternLockTest.draw((LockPatternView) LockReceiver.mDialog.findViewById(R.id.view_lock_pattern), RIGHT);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(LockReceiver.mDialog.isShowing());
            assertEquals(unlocks == 0 ? 0 : 1, shown[0]);
        }
    }

    @Test
    public void adsScreenHandsTheCrashHandlerBackWhenDestroyed() {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Robolectric.buildActivity(AdsActivity.class).setup().pause().resume().pause().stop().destroy();
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void remoteConfigReadsItsDefaultAdFrequency() {
        assertEquals(3, ConfigManagerOld.getInstance().getLong("int_show_frq"));
    }
}
