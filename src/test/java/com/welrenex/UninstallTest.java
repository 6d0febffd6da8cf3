package com.welrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.valvivik.security.hash.MsecHashGen;
import com.valvivik.ui.dialog.SweetAlertDialog;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UninstallTest {

    private static void addActivity(String pkg, String category) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void freeProfileListShowsAdRowsWithoutCrash() throws Exception {
        Profile p = new Profile();
        p.password = MsecHashGen.getHashMD5("1234");
        ProfileManager.INSTANCE.saveProfile(RuntimeEnvironment.getApplication(), p);
        for (int i = 0; i < 7; i++)
            addActivity("org.example.app" + i, Intent.CATEGORY_LAUNCHER);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("settings_auth", true)).setup().get();
        settings.onOptionsItemSelected(new RoboMenuItem(R.id.menu_uninstall));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list = (ListView) settings.findViewById(R.id.appslist);
        }
        // 7 apps and one ad row after the sixth
        assertEquals(8, list.getAdapter().getCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        boolean ad = false;
        for (int i = 0; i < list.getChildCount(); i++)
            ad |= list.getChildAt(i) instanceof AdView;
        assertTrue(ad);
    }

    @Test
    public void alertFindsTheAppAndLeavingGoesHome() {
        UninstallAlertActivity alert = Robolectric.buildActivity(UninstallAlertActivity.class).setup().get();
        alert.findViewById(R.id.btnFindApp).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
        assertTrue(alert.isFinishing());

        addActivity("org.example.home", Intent.CATEGORY_HOME);
        ActivityController<UninstallAlertActivity> left = Robolectric.buildActivity(UninstallAlertActivity.class).setup();
        left.pause();
        assertTrue(left.get().isFinishing());
        assertTrue(shadowOf(left.get()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void surveyAnswerIsMailedThenConfirmed() {
        CleanDataActivity clean = Robolectric.buildActivity(CleanDataActivity.class).setup().get();
        clean.findViewById(R.id.btnHate).performClick();
        android.app.Dialog survey = ShadowDialog.getLatestDialog();
        ((EditText) survey.findViewById(R.id.edtSurveyAnswer)).setText("too many ads");
        survey.findViewById(R.id.btnOk).performClick();

        Intent chooser = shadowOf(clean).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("too many ads"));

        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        for (View v : done.getWindow().getDecorView().getTouchables())
            if (clean.getString(R.string.txt_welrenex_cd_ok).contentEquals(((TextView) v).getText()))
                v.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(clean).getNextStartedActivity().getComponent().getClassName());
        assertTrue(clean.isFinishing());
    }

    @Test
    public void manageSpaceOpensTheSurveyScreenAndItsLostPassword() throws Exception {
        String declared = RuntimeEnvironment.getApplication().getApplicationInfo().manageSpaceActivityName;
        Activity clean = Robolectric.buildActivity(Class.forName(declared).asSubclass(Activity.class)).setup().get();
        clean.findViewById(R.id.btnHate).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edtSurveyAnswer));
        clean.findViewById(R.id.btnLostPass).performClick();
        assertEquals(PasswordRecoveryActivity.class.getName(), shadowOf(clean).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appRowsWithoutAppInfoStillGiveTheListAView() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        java.util.List<com.welrenex.models.AppLock> rows = java.util.Arrays.asList(new com.welrenex.models.AppLock());
        ListView list = new ListView(a);
        assertNotNull(new com.welrenex.adapters.AppLockAdapter(a, rows).getView(0, null, list));
        assertNotNull(new com.welrenex.adapters.AppUninstallAdapter(a, rows).getView(0, null, list));
    }
}
