package com.welrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.welrenex.models.FriendsProfilesBlackList;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;

/** WhatsApp keeps the avatars where the app reads them (root's view of the phone): /data/data/com.whatsapp/files/Avatars. */
@RunWith(RobolectricTestRunner.class)
public class FriendsProfilesTest {

    /** The contacts app: Ann, +15550101, found by number (phone_lookup) or as the phone row data/7. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().matches("15550101|7"))
                cursor.addRow(projection.length == 1 ? new Object[]{"Ann"} : new Object[]{"Ann", "+15550101"});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
    private final Application app = RuntimeEnvironment.getApplication();
    private final File avatars = new File("/data/data/com.whatsapp/files/Avatars");
    private final File avatar = new File(avatars, "15550101@s.whatsapp.net.j");
    private File created;
    private File picture;
    private File saved;
    private SettingsActivity hub;

    @Before
    public void setUp() throws Exception {
        for (created = avatars; !created.getParentFile().exists(); ) created = created.getParentFile();
        if (created.exists()) created = null;
        FileUtils.writeByteArrayToFile(avatar, PNG);
        FileUtils.writeByteArrayToFile(new File(avatars, "15550102@s.whatsapp.net.j"), PNG);
        FileUtils.writeByteArrayToFile(new File(avatars, "me.j"), PNG);
        picture = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Profile Pictures/15550101.jpg");
        FileUtils.writeByteArrayToFile(picture, PNG);
        saved = new File(app.getFilesDir(), "friendsBlackList/15550101@s.whatsapp.net.j");
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        hub = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("settings_auth", true)).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (created != null) FileUtils.deleteDirectory(created);
        else for (String name : new String[]{avatar.getName(), "15550102@s.whatsapp.net.j", "me.j"}) new File(avatars, name).delete();
    }

    /** Opens the pane and hands back Ann's checkbox once the avatars are listed. */
    private CheckBox openAnn() throws Exception {
        shadowOf(hub).clickMenuItem(R.id.menu_profiles);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = hub.findViewById(R.id.lstProfiles);
        for (int i = 0; i < 200 && list.getAdapter() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getCount());
        for (int i = 0; ; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.txtPhoneNumber)).getText().toString().equals("Ann"))
                return (CheckBox) ((ViewGroup) row).getChildAt(2);
        }
    }

    private static String[] hidden(Application app) {
        FriendsProfilesBlackList list = new FriendsProfilesBlackList();
        list.read(app);
        return list.black_list.toArray(new String[0]);
    }

    @Test
    public void uncheckingHidesTheAvatarAndCheckingRestoresIt() throws Exception {
        CheckBox ann = openAnn();
        assertTrue(ann.isChecked());

        ann.performClick();
        assertArrayEquals(PNG, FileUtils.readFileToByteArray(saved));
        assertFalse(Arrays.equals(PNG, FileUtils.readFileToByteArray(avatar)));
        assertFalse(Arrays.equals(PNG, FileUtils.readFileToByteArray(picture)));
        assertArrayEquals(new String[]{avatar.getPath()}, hidden(app));

        ann.performClick();
        assertArrayEquals(PNG, FileUtils.readFileToByteArray(avatar));
        assertFalse(saved.exists());
        assertFalse(picture.exists());
        assertEquals(0, hidden(app).length);
    }

    @Test
    public void restoreAllEmptiesTheListAndTheAvatarsThenNoneAreFound() throws Exception {
        openAnn().performClick();
        assertEquals(1, hidden(app).length);

        shadowOf(hub).clickMenuItem(1000);
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
        assertEquals(0, hidden(app).length);
        assertEquals(0, avatars.list().length);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AppLockFragment);

        shadowOf(hub).clickMenuItem(R.id.menu_profiles);
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.txt_profiles_nf_text), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AppLockFragment);
    }
}
