package com.welrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.provider.Settings;
import android.widget.*;

import com.valvivik.app.MsecProduct;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;
import com.welrenex.models.account.App;
import com.welrenex.models.account.Purchase;
import com.welrenex.models.account.User;
import com.welrenex.ui.controls.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.*;

/** Premium, trial notices, plans and the sale notice. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();

    static Profile profile(Integer purchaseState) {
        Profile p = new Profile();
        p.email = "user@example.com";
        App own = new App("com.welrenex", Collections.emptyList(), new ArrayList<Purchase>());
        if (purchaseState != null) {
            Purchase purchase = new Purchase();
            purchase.setProductId("premium_monthly");
            purchase.setPurchaseToken("token-1");
            purchase.setPurchaseState(purchaseState);
            own.getPurchases().add(purchase);
        }
        p.user = new User("1", null, p.email, null, Collections.singletonList(own), null, null);
        return p;
    }

    @Test
    public void onlyAPaidPurchaseMakesThePremium() {
        ProfileManager.INSTANCE.saveProfile(app, profile(null));
        Profile free = ProfileManager.INSTANCE.getProfile(app);
        assertFalse(free.isPremium);
        assertTrue(free.showAds(app));

        ProfileManager.INSTANCE.saveProfile(app, profile(0));
        Profile paid = ProfileManager.INSTANCE.getProfile(app);
        assertTrue(paid.isPremium);
        assertEquals("premium_monthly", paid.premiumProduct.getProductId());
        assertFalse(paid.showAds(app));
    }

    private String notice(int id) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        if (n == null) return null;
        CharSequence big = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        return String.valueOf(big != null ? big : n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void trialNoticesAtTheirTimes() {
        Profile p = profile(null);
        p.trialEnd = System.currentTimeMillis() + 4 * DAY + DAY / 2;
        assertTrue(p.verifyTrial(app));
        assertEquals(app.getString(R.string.askreview_alert_message), notice(1000));
        assertNull(notice(900));

        // "No thanks" on the review notice
        Robolectric.buildActivity(AskActivity.class, new Intent(app, AskActivity.class).putExtra("cancel", true)).setup();
        assertNull(notice(1000));
        p.verifyTrial(app);
        assertNull(notice(1000));

        p.trialEnd = System.currentTimeMillis() + 2 * DAY + DAY / 2;
        assertTrue(p.verifyTrial(app));
        assertEquals(app.getString(R.string.trial_alert_message), notice(900));

        p.trialEnd = System.currentTimeMillis() - DAY;
        assertFalse(p.verifyTrial(app));
        assertEquals(app.getString(R.string.trial_alert_expired), notice(900));
    }

    /** The stand-in store answers paid while this is set: the field of the copy in the system class loader, where the server runs. */
    static void storePaid(boolean paid) throws Exception {
        Field field = Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader()).getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the first plan once the plans are listed. */
    private PlanActivity tapPlan() throws Exception {
        stubserver.StubServer.start();
        PlanActivity plans = Robolectric.buildActivity(PlanActivity.class).setup().get();
        LinearLayout list = plans.findViewById(R.id.plansContainer);
        waitFor(() -> list.getChildAt(list.getChildCount() - 1) instanceof PlanItem);
        PlanItem plan = null;
        for (int c = list.getChildCount() - 1; c >= 0 && list.getChildAt(c) instanceof PlanItem; c--) plan = (PlanItem) list.getChildAt(c);
        assertEquals("premium_monthly", plan.getProduct().getProductId());
        plan.performClick();
        return plans;
    }

    @Test
    public void planTapWithUnpaidStoreLeavesTheProfileFree() throws Exception {
        ProfileManager.INSTANCE.saveProfile(app, profile(null));
        tapPlan();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.plan_not_purchased), ShadowToast.getTextOfLatestToast());
        assertFalse(ProfileManager.INSTANCE.getProfile(app).isPremium);
    }

    @Test
    public void planTapWithPaidStoreTurnsTheProfilePremium() throws Exception {
        Profile buyer = profile(null);
        buyer.email = "buyer@example.com";
        ProfileManager.INSTANCE.saveProfile(app, buyer);
        storePaid(true);
        try {
            PlanActivity plans = tapPlan();
            waitFor(plans::isFinishing);
            assertTrue(plans.isFinishing());
            Profile premium = ProfileManager.INSTANCE.getProfile(app);
            assertTrue(premium.isPremium);
            assertEquals(Integer.valueOf(0), premium.premiumProduct.getPurchaseState());
        } finally {
            storePaid(false);
        }
    }

    @Test
    public void firstRegistrationKeepsTheTrialEndAndItsNoticesFollowIt() throws Exception {
        stubserver.StubServer.start();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "trial-device");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.edtPassword)).setText("4321");
        ((EditText) register.findViewById(R.id.edtConfirmPassword)).setText("4321");
        ((EditText) register.findViewById(R.id.edtEmail)).setText("trial@example.com");
        register.findViewById(R.id.btnSave).performClick();
        waitFor(() -> ProfileManager.INSTANCE.getBasicProfile(app).trialEnd > 0);
        Profile p = ProfileManager.INSTANCE.getBasicProfile(app);
        long days = app.getResources().getInteger(R.integer.trial_period_days);
        assertEquals(System.currentTimeMillis() + days * DAY, p.trialEnd, 60000);
        assertTrue(ProfileManager.INSTANCE.getProfile(app).trial);
        assertNull(notice(900));

        p.trialEnd -= (days - 2) * DAY;
        ProfileManager.INSTANCE.saveProfile(app, p);
        ProfileManager.INSTANCE.getProfile(app);
        assertEquals(app.getString(R.string.trial_alert_message), notice(900));
    }

    @Test
    public void saleNoticeShowsAndItsButtonReachesTheListener() {
        final MsecProduct[] sold = new MsecProduct[1];
        SaleDialog sale = new SaleDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        sale.setProduct(new MsecProduct("premium_yearly"));
        sale.setSaleListener((userid, product) -> sold[0] = product);
        sale.show(7);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.txtTrialPeriod)).getText().toString().contains("7"));
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("premium_yearly", sold[0].getProductId());
        assertFalse(dialog.isShowing());
    }
}
