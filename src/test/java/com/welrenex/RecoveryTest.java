package com.welrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.security.hash.MsecHashGen;
import com.welrenex.managers.LockManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;
import com.welrenex.services.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubServer.start();
        Profile p = ProfileManager.INSTANCE.createUser(app, "owner@mail.example");
        p.password = MsecHashGen.getHashMD5("1234");
        ProfileManager.INSTANCE.saveProfile(app, p);
    }

    private static void confirmLatestDialog() {
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(PasswordRecoveryActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.edtSecureAnswer)).setText(code);
        activity.findViewById(R.id.btnCheckAnswer).performClick();
    }

    @Test
    public void codeMailedByTheServerLetsTheUserSetANewPin() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        PasswordRecoveryActivity activity;
        try {
            activity = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
            confirmLatestDialog();
            View sent = activity.findViewById(R.id.notification);
            for (int i = 0; i < 200 && sent.getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setOut(out);
        }
        Matcher mail = Pattern.compile("mail to owner@mail.example: code (\\d{4})").matcher(log.toString());
        assertTrue(mail.find());
        String code = mail.group(1);

        answer(activity, code.equals("0000") ? "1111" : "0000");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        answer(activity, code);
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(1, register.getIntExtra("isChangePassword", 0));
        assertTrue(activity.isFinishing());

        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        ((EditText) form.findViewById(R.id.edtPassword)).setText("5678");
        ((EditText) form.findViewById(R.id.edtConfirmPassword)).setText("5678");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());

        LockService service = Robolectric.buildService(LockService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LockService.class), service.onBind(null));
        LockManager.mRecentUnlockedApp = null;
        Intent lock = new Intent(app, PasswordLockActivity.class).putExtra("RunningApp", "com.example.locked");
        PasswordLockActivity pin = Robolectric.buildActivity(PasswordLockActivity.class, lock).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int digit : new int[]{5, 6, 7, 8}) pin.onDialPadClick(digit);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.example.locked", LockManager.mRecentUnlockedApp);
    }

    @Test
    public void withoutACodeItOffersToSendOneAndOfflineItSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        PasswordRecoveryActivity activity = Robolectric.buildActivity(PasswordRecoveryActivity.class).setup().get();
        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();

        answer(activity, "1234");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirmLatestDialog();

        assertEquals(app.getString(R.string.txt_recovery_offline_message), ShadowToast.getTextOfLatestToast());
        assertNull(new MsecStorageManager().getValue("RecoveryCode", app));
        assertEquals(View.GONE, activity.findViewById(R.id.notification).getVisibility());
    }
}
