package com.welrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.*;
import android.content.*;
import android.os.Process;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.security.hash.MsecHashGen;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.*;
import com.welrenex.services.LockService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Routing, first run, sign-up, permissions, profile type. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    static Context app;

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static void assertStarts(Class<?> c, Intent i) {
        assertEquals(c.getName(), i.getComponent().getClassName());
    }

    static Object pref(String key, MsecPreferenceType type) {
        return new MsecStorageManager().getValue(key, type, app);
    }

    static void savePin() {
        Profile p = ProfileManager.INSTANCE.createUser(app, "me@mail.example");
        p.password = MsecHashGen.getHashMD5("1234");
        ProfileManager.INSTANCE.saveProfile(app, p);
    }

    @Before
    public void freshDevice() {
        app = RuntimeEnvironment.getApplication();
        // as on a fresh device: no usage access yet
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.welrenex", AppOpsManager.MODE_DEFAULT);
    }

    @Test
    public void setUpAppOpensLockAndRightPinOpensSettings() {
        savePin();
        MsecStorageManager m = new MsecStorageManager();
        m.edit(app);
        m.setValue("isFirstUse", true, MsecPreferenceType.BOOL);
        m.commit();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(new ComponentName(app, LockService.class),
                Robolectric.buildService(LockService.class).create().get().onBind(new Intent()));
        Intent lock = next(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertStarts(PasswordLockActivity.class, lock);
        PasswordLockActivity pin = Robolectric.buildActivity(PasswordLockActivity.class, lock).setup().get();
        ShadowLooper.idleMainLooper();
        for (String d : new String[]{"1", "2", "3", "4"}) find(pin.getWindow().getDecorView(), d).performClick();
        Intent settings = next(pin);
        assertStarts(SettingsActivity.class, settings);
        assertTrue(settings.getBooleanExtra("settings_auth", false));
    }

    private RegisterActivity register(String pw, String confirm, String email) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btnStart).performClick();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next(welcome)).setup().get();
        ((EditText) reg.findViewById(R.id.edtPassword)).setText(pw);
        ((EditText) reg.findViewById(R.id.edtConfirmPassword)).setText(confirm);
        ((EditText) reg.findViewById(R.id.edtEmail)).setText(email);
        reg.findViewById(R.id.btnSave).performClick();
        return reg;
    }

    @Test
    public void welcomeThenRegisterSavesPinAndOpensSettings() {
        RegisterActivity reg = register("4321", "4321", "me@mail.example");
        Profile p = ProfileManager.INSTANCE.getBasicProfile(app);
        assertEquals(MsecHashGen.getHashMD5("4321"), p.password);
        assertEquals("me@mail.example", p.email);
        assertEquals(true, pref("isFirstUse", MsecPreferenceType.BOOL));
        assertStarts(SettingsActivity.class, next(reg));
    }

    @Test
    public void registerRefusesMismatchedPinOrBadEmail() {
        RegisterActivity reg = register("4321", "4322", "me@mail.example");
        assertEquals(reg.getString(R.string.EditCustom_Compare_Error), ((EditText) reg.findViewById(R.id.edtConfirmPassword)).getError().toString());
        reg = register("4321", "4321", "not-an-email");
        assertEquals(reg.getString(R.string.EditCustom_Email_Error), ((EditText) reg.findViewById(R.id.edtEmail)).getError().toString());
        assertNull(ProfileManager.INSTANCE.getBasicProfile(app));
        assertEquals(false, pref("isFirstUse", MsecPreferenceType.BOOL));
        assertNull(next(reg));
    }

    private SignUpActivity signUp(String email, boolean terms) {
        DefaultsActivity defaults = Robolectric.buildActivity(DefaultsActivity.class).setup().get();
        defaults.findViewById(R.id.appCompatButtonDefault).performClick();
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class, next(defaults)).setup().get();
        if (email != null) ((EditText) s.findViewById(R.id.textInputEditTextEmail)).setText(email);
        else { // picked through the AccountPicker
            s.findViewById(R.id.chooseEmail).performClick();
            shadowOf(s).receiveResult(next(s), Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@mail.example"));
        }
        ((CheckBox) s.findViewById(R.id.chkTerms)).setChecked(terms);
        s.findViewById(R.id.appCompatButtonRegister).performClick();
        ShadowLooper.idleMainLooper();
        return s;
    }

    @Test
    public void signUpSavesUserThenPermissionsThenSettings() {
        App.mBilling = null;
        SignUpActivity s = signUp(null, true);
        assertEquals("me@mail.example", ProfileManager.INSTANCE.getBasicProfile(app).email);
        ShadowActivity.IntentForResult perm = shadowOf(s).getNextStartedActivityForResult();
        assertStarts(PermissionsActivity.class, perm.intent);
        assertEquals(8000, perm.requestCode);
        shadowOf(s).receiveResult(perm.intent, Activity.RESULT_OK, null);
        Intent i = next(s);
        while (i != null && !i.getComponent().getClassName().equals(SettingsActivity.class.getName())) i = next(s);
        assertNotNull(i);
    }

    @Test
    public void signUpFromThePlanWithoutUsageAccessAnswersThePlan() {
        App.mBilling = null;
        PlanActivity plan = Robolectric.buildActivity(PlanActivity.class).setup().get();
        plan.OnClick(new com.valvivik.app.MsecProduct("premium_monthly"));
        ShadowActivity.IntentForResult up = shadowOf(plan).getNextStartedActivityForResult();
        SignUpActivity s = Robolectric.buildActivity(SignUpActivity.class, up.intent).setup().get();
        ((EditText) s.findViewById(R.id.textInputEditTextEmail)).setText("me@mail.example");
        ((CheckBox) s.findViewById(R.id.chkTerms)).setChecked(true);
        s.findViewById(R.id.appCompatButtonRegister).performClick();
        ShadowActivity.IntentForResult perm = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(8000, perm.requestCode);
        shadowOf(s).receiveResult(perm.intent, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
    }

    @Test
    public void signUpRefusesBadEmailOrUncheckedTerms() {
        SignUpActivity s = signUp("bad@", true);
        assertEquals(s.getString(R.string.email_error), ((EditText) s.findViewById(R.id.textInputEditTextEmail)).getError().toString());
        s = signUp("me@mail.example", false);
        assertNotNull(find(s.getWindow().getDecorView(), s.getString(R.string.check_terms)));
        assertNull(ProfileManager.INSTANCE.getBasicProfile(app));
        assertNull(next(s));
    }

    @Test
    public void permissionRowsOpenSystemSettingsAndGrantFinishes() {
        PermissionsActivity a = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        a.findViewById(R.id.btnUsageAccess).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, next(a).getAction());
        a.findViewById(R.id.btnDrawAccess).performClick();
        Intent draw = next(a);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, draw.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(draw, Activity.RESULT_OK, null);
        assertEquals("true", pref("adsEnabled", MsecPreferenceType.STRING));
        assertEquals("30", pref("int_show_frq", MsecPreferenceType.STRING));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void drawAlreadyGrantedFinishesOnTap() {
        ShadowSettings.setCanDrawOverlays(true);
        PermissionsActivity a = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        a.findViewById(R.id.btnDrawAccess).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("true", pref("native_enabled", MsecPreferenceType.STRING));
    }

    @Test
    public void chooseProfileSavesType() {
        savePin();
        ChooseProfileActivity c = Robolectric.buildActivity(ChooseProfileActivity.class).setup().get();
        c.findViewById(R.id.premium).performClick();
        assertEquals(ProfileType.PREMIUM, ProfileManager.INSTANCE.getBasicProfile(app).type);
        assertStarts(PlanActivity.class, next(c));
        c.findViewById(R.id.free).performClick();
        Profile p = ProfileManager.INSTANCE.getBasicProfile(app);
        assertEquals(ProfileType.FREE, p.type);
        assertEquals(MsecHashGen.getHashMD5("1234"), p.password);
        assertTrue(c.isFinishing());
    }
}
