package com.welrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.FakeProfilesManager;
import com.welrenex.managers.ImageCacheManager;
import com.welrenex.models.CustomIntent;
import com.welrenex.models.FakeWhatsProfile;
import com.welrenex.models.LockType;
import com.welrenex.services.LockService;
import com.welrenex.ui.controls.FakeWhatsUserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FakeWhatsTest {
    private final Application ctx = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FakeWhatsUserDialog dialog(FragmentActivity host) {
        idle();
        return (FakeWhatsUserDialog) host.getSupportFragmentManager().findFragmentByTag(SettingsActivity.FAKE_USER_DIALOG);
    }

    /** Fills and saves the dialog the settings screen opened; returns it. */
    private static FakeWhatsUserDialog saveDialog(FragmentActivity host, String name) {
        FakeWhatsUserDialog d = dialog(host);
        ((EditText) d.getDialog().findViewById(R.id.txtUserName)).setText(name);
        d.getDialog().findViewById(R.id.btn_save).performClick();
        idle();
        return d;
    }

    @Test
    public void contactsManagedInSettingsShowInDecoyAndThreeTapsOpenRealLock() {
        // a host that is no FakeWhatsUserDialogListener: the settings fragment answers the dialog
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FakeWhatsSettingsFragment()).commitNow();
        host.findViewById(R.id.swFakeWhatsEnabled).performClick();

        host.findViewById(R.id.btnAddFakeContact).performClick();
        dialog(host).getDialog().findViewById(R.id.contact_photo).performClick();
        CoverTest.pickThroughCropper(host);
        String avatar = saveDialog(host, "Ann").newFakeProfile.avatar;
        assertTrue(new File(avatar).exists());

        host.findViewById(R.id.btnAddFakeContact).performClick();
        saveDialog(host, "Bob");
        ListView list = host.findViewById(R.id.lstFakeContacts);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertEquals("Ann", ((EditText) dialog(host).getDialog().findViewById(R.id.txtUserName)).getText().toString());
        saveDialog(host, "Anna");
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnCleanData).performClick();

        List<FakeWhatsProfile> stored = new FakeProfilesManager(ctx).getProfileList();
        assertEquals(1, stored.size());
        assertEquals("Anna", stored.get(0).name);
        assertEquals(avatar, stored.get(0).avatar);

        CustomIntent window = ActivityManager.StartLockWindow(ctx, "com.whatsapp");
        assertEquals(LockType.COVER, window.lockType);
        Intent decoy = window.action;
        assertEquals(FakeWhatsActivity.class.getName(), decoy.getComponent().getClassName());
        assertEquals("com.whatsapp", decoy.getStringExtra(ActivityManager.APP_RUNNING));
        FakeWhatsActivity fake = Robolectric.buildActivity(FakeWhatsActivity.class, decoy).setup().get();
        ListView contacts = fake.findViewById(R.id.listContacts);
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("Anna", ((FakeWhatsProfile) contacts.getAdapter().getItem(0)).name);
        String error = ctx.getString(R.string.fake_error_str);
        assertFalse(ShadowToast.showedToast(error));
        host.findViewById(R.id.swFakeWhatsShowError).performClick();
        Robolectric.buildActivity(FakeWhatsActivity.class, decoy).setup();
        assertTrue(ShadowToast.showedToast(error));

        for (int i = 0; i < 3; i++)
            fake.findViewById(R.id.btnChat).performClick();
        Intent lock = shadowOf(fake).getNextStartedActivity();
        assertEquals(PasswordLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals("com.whatsapp", lock.getStringExtra(ActivityManager.APP_RUNNING));
    }

    @Test
    public void decoyInDialogModeTellsLockServiceToUnlock() {
        final List<Integer> received = new ArrayList<>();
        Messenger service = new Messenger(new Handler(Looper.getMainLooper(), msg -> received.add(msg.what)));
        shadowOf(ctx).setComponentNameAndServiceForBindService(new ComponentName(ctx, LockService.class), service.getBinder());
        Robolectric.buildActivity(FakeWhatsActivity.class, new Intent(ctx, FakeWhatsActivity.class).putExtra("dialogMode", true)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertTrue(received.contains(LockService.MSG_UNLOCK));
    }

    @Test
    public void pickedPictureIsCachedAtAvatarSize() throws Exception {
        ImageCacheManager.Init(ctx);
        File picked = new File(ctx.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String uri = Uri.fromFile(picked).toString();
        ImageCacheManager.loader.loadImageSync(uri, ImageCacheManager.options);
        assertEquals(120, BitmapFactory.decodeFile(ImageCacheManager.loader.getDiskCache().get(uri).getPath()).getWidth());
        FakeWhatsProfile profile = new FakeWhatsProfile();
        assertNotNull(profile.AddProfilePicture(ctx, Uri.fromFile(picked)));
        assertTrue(new File(profile.avatar).exists());
    }
}
