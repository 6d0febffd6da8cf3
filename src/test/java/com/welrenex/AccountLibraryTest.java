package com.welrenex;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.valvivik.account.*;
import com.valvivik.app.MsecApplication;
import com.valvivik.app.MsecProduct;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.ui.MsecMessageBox;
import com.valvivik.ui.listeners.MsecMessageBoxListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountLibraryTest {
    private static final long DAY = 86400000L;
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static MsecUser user(String email) {
        MsecUser user = new MsecUser();
        user.setEmail(email);
        MsecDevice device = new MsecDevice();
        device.setImei("356938035643809");
        MsecApplication app = new MsecApplication();
        app.setPackageName("com.welrenex");
        device.getApps().add(app);
        user.getDevices().add(device);
        return user;
    }

    private static MsecProductInstall install(MsecPricing pricing, int expDays) {
        MsecProductInstall install = new MsecProductInstall();
        install.setProduct(new MsecProduct("premium"));
        install.getProduct().setPricing(pricing);
        install.getProduct().setExpdays(expDays);
        return install;
    }

    @Test
    public void registerInstallAndRecoverAgainstTheAccountService() throws Exception {
        StubServer.start();
        assertNotNull(MsecServerManager.getServerKeyStore(ctx));

        MsecUser user = user("ana@mail.example");
        MsecRegisterResponse registered = MsecAccountRegister.registerUser(user, ctx);
        assertEquals(0, registered.status);
        assertTrue(registered.user.getIdUser() > 0);

        user.getDevice().getApp().getInstalls().add(install(MsecPricing.FREE, 7));
        MsecInstallRequest request = new MsecInstallRequest();
        request.setUser(user);
        MsecInstallResponse installed = MsecInstall.createNewProductInstall(request, ctx);
        assertEquals(0, installed.status);
        MsecProductInstall trial = installed.productInstall;
        assertTrue(trial.isTrial());
        assertTrue(trial.isValid(System.currentTimeMillis()));
        assertFalse(trial.isValid(System.currentTimeMillis() + 8 * DAY));
        assertEquals(MsecTrialState.EXPIRED, trial.getProduct().getTrialState());

        MsecPasswordRecovery recovery = new MsecPasswordRecovery(ctx);
        recovery.sendCode(user);
        MsecPassRecoveryResponse sent = recovery.get(20, TimeUnit.SECONDS);
        assertEquals(0, sent.status);
        assertTrue(new MsecPasswordRecovery(ctx).getCode(6).matches("\\d{6}"));
    }

    @Test
    public void paidInstallNeedsATransactionAndAGoodPurchaseState() {
        MsecApplication app = new MsecApplication();
        app.getInstalls().add(install(MsecPricing.PAID, 0));
        MsecProductInstall paid = app.getInstall("premium");
        assertFalse(paid.isTrial());
        assertFalse(paid.isValid(System.currentTimeMillis()));
        paid.setTransactionId("GPA.1");
        assertTrue(paid.isValid(System.currentTimeMillis()));
        paid.setPurchaseState(1);
        assertFalse(paid.isValid(System.currentTimeMillis()));
        // a trial install without an install time is not valid
        assertFalse(install(MsecPricing.FREE, 7).isValid(System.currentTimeMillis()));
    }

    @Test
    public void savedUserReadsBackDecryptedUnderTheDeviceId() {
        assertTrue(MsecAccountManager.saveUser(ctx, new MsecUser()));   // no device, no key: nothing kept
        assertNull(MsecAccountManager.getUser(ctx));
        assertTrue(MsecAccountManager.saveUser(ctx, user("ana@mail.example")));
        assertFalse(new MsecStorageManager().getValue("UserProfile", ctx).contains("ana@mail.example"));
        assertEquals("ana@mail.example", MsecAccountManager.getUser(ctx).getEmail());
    }

    @Test
    public void messageBoxReportsTheButton() {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        final Object[] closed = new Object[2];
        MsecMessageBox box = new MsecMessageBox(activity, "Title", "Message", "data");
        box.addConfirmButton("Yes");
        box.addCancelButton("No");
        box.addListener(new MsecMessageBoxListener() {
            @Override
            public void onMsessageBoxClose(Boolean button, Object param) {
                closed[0] = button;
                closed[1] = param;
            }
        });
        box.Show();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        assertEquals(Boolean.TRUE, closed[0]);
        assertEquals("data", closed[1]);
    }
}
