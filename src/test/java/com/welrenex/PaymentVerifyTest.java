package com.welrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;

import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;
import com.welrenex.receivers.PaymentVerifyReceiver;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.concurrent.*;

/** Re-verification of a premium purchase with the Play stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentVerifyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void premiumProfile() {
        stubserver.StubServer.start();
        Profile p = PremiumTest.profile(0);
        p.isPremium = true;
        ProfileManager.INSTANCE.saveProfile(app, p);
    }

    @After
    public void unpaid() throws Exception {
        PremiumTest.storePaid(false);
    }

    /** Sends the broadcast as StartReceiver does and waits for the task. */
    private void verify() throws Exception {
        new PaymentVerifyReceiver().onReceive(app, new Intent(app, PaymentVerifyReceiver.class));
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification notice() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void cancelledPurchaseClearsPremium() throws Exception {
        verify();
        Profile p = ProfileManager.INSTANCE.getBasicProfile(app);
        assertFalse(p.isPremium);
        assertTrue(p.trialOver);
        assertTrue(p.user.getApps().get(0).getPurchases().isEmpty());
        assertEquals(app.getString(R.string.premium_canceled), notice().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void paidPurchaseStaysPremium() throws Exception {
        PremiumTest.storePaid(true);
        verify();
        Profile p = ProfileManager.INSTANCE.getBasicProfile(app);
        assertTrue(p.isPremium);
        assertEquals(1, p.user.getApps().get(0).getPurchases().size());
        assertNull(notice());
    }
}
