package com.welrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valvivik.security.hash.MsecHashGen;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Profile p = ProfileManager.INSTANCE.createUser(app, "old@mail.example");
        p.password = MsecHashGen.getHashMD5("1234");
        ProfileManager.INSTANCE.saveProfile(app, p);
    }

    /** Settings hub → password pane → password settings → the preference at position → RegisterActivity. */
    private RegisterActivity openRegister(int position, String extra, int mode) {
        Intent hubIntent = new Intent(app, SettingsActivity.class).putExtra("settings_auth", true);
        SettingsActivity hub = Robolectric.buildActivity(SettingsActivity.class, hubIntent).setup().get();
        shadowOf(hub).clickMenuItem(R.id.menu_password_settings);
        shadowOf(Looper.getMainLooper()).idle();
        hub.findViewById(R.id.btnPasswordSettings).performClick();
        Intent settingsIntent = shadowOf(hub).getNextStartedActivity();
        assertEquals(PasswordSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());

        PasswordSettingsActivity settings = Robolectric.buildActivity(PasswordSettingsActivity.class, settingsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = settings.getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent register = shadowOf(settings).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(mode, register.getIntExtra(extra, 0));
        return Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
    }

    private static void type(RegisterActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void changingTheEmailKeepsThePin() {
        RegisterActivity form = openRegister(1, "isChangeSecurePassword", 2);
        assertEquals(View.GONE, form.findViewById(R.id.profileDataView).getVisibility());
        assertEquals("old@mail.example", ((EditText) form.findViewById(R.id.edtEmail)).getText().toString());

        type(form, R.id.edtEmail, "not-an-email");
        form.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.edtEmail)).getError());
        assertFalse(form.isFinishing());

        type(form, R.id.edtEmail, "new@mail.example");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());
        Profile saved = ProfileManager.INSTANCE.getBasicProfile(app);
        assertEquals("new@mail.example", saved.email);
        assertEquals("new@mail.example", saved.user.getEmail());
        assertEquals(MsecHashGen.getHashMD5("1234"), saved.password);
    }

    @Test
    public void changingThePinRefusesAMismatchThenSavesIt() {
        RegisterActivity form = openRegister(0, "isChangePassword", 1);
        type(form, R.id.edtPassword, "4321");
        type(form, R.id.edtConfirmPassword, "4322");
        form.findViewById(R.id.btnSave).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.edtConfirmPassword)).getError());
        assertEquals(MsecHashGen.getHashMD5("1234"), ProfileManager.INSTANCE.getBasicProfile(app).password);

        type(form, R.id.edtConfirmPassword, "4321");
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());
        assertEquals(MsecHashGen.getHashMD5("4321"), ProfileManager.INSTANCE.getBasicProfile(app).password);
        assertEquals(SettingsActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
