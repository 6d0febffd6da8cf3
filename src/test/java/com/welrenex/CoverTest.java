package com.welrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;
import com.welrenex.models.account.App;
import com.welrenex.models.account.Purchase;
import com.welrenex.models.account.User;
import com.welrenex.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CoverTest {
    private static final String PKG = "com.example.camera";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MsecStorageManager storage = new MsecStorageManager();

    /** Answers the gallery pick the host started with a picture, and the cropper stand-in's result after it. */
    static void pickThroughCropper(Activity host) {
        Intent pick = shadowOf(host).getNextStartedActivity();
        File picked = new File(host.getCacheDir(), "picked.png");
        ImageUtil.saveFileBitmap(picked, host, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(host).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(host).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private SnapActivity snapFor(boolean paid) {
        Profile p = new Profile();
        Purchase purchase = new Purchase();
        purchase.setPurchaseState(paid ? 0 : 1);
        ArrayList<Purchase> purchases = new ArrayList<>(Collections.singletonList(purchase));
        p.user = new User(null, null, null, null, Collections.singletonList(new App("com.welrenex", new ArrayList<>(), purchases)), null, null);
        ProfileManager.INSTANCE.saveProfile(ctx, p);
        SnapActivity a = Robolectric.buildActivity(SnapActivity.class, new Intent(ctx, SnapActivity.class).putExtra("appPackage", PKG)).setup().get();
        a.findViewById(R.id.fab).performClick();
        return a;
    }

    @Test
    public void coverShowsOverLockedAppAndLongPressOpensRealLock() {
        String path = ImageUtil.saveToInternalStorage(ctx, PKG + ".jpg", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        storage.edit(ctx);
        storage.setValue("cover_" + PKG, path, MsecPreferenceType.STRING);
        storage.commit();

        Intent cover = ActivityManager.StartLockWindow(ctx, PKG).action;
        assertEquals(SnapDialogActivity.class.getName(), cover.getComponent().getClassName());
        SnapDialogActivity a = Robolectric.buildActivity(SnapDialogActivity.class, cover).setup().get();
        ImageView img = a.findViewById(R.id.imgSnap);
        assertNotNull(img.getDrawable());
        img.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorNotification).getVisibility());

        a.findViewById(R.id.btnClose).performLongClick();
        Intent lock = shadowOf(a).getNextStartedActivity();
        assertEquals(PasswordLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(PKG, lock.getStringExtra(ActivityManager.APP_RUNNING));
        assertTrue(a.isFinishing());
    }

    @Test
    public void nonPremiumUserIsSentToPlans() {
        SnapActivity a = snapFor(false);
        assertEquals(PlanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumPictureThroughCropperIsStoredAndResetClearsIt() {
        SnapActivity a = snapFor(true);
        pickThroughCropper(a);
        String stored = storage.getValue("cover_" + PKG, ctx);
        assertEquals(new File(ctx.getFilesDir(), PKG + ".jpg").getAbsolutePath(), stored);
        assertTrue(new File(stored).exists());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storage.getBoolean(PKG, ctx));
        assertTrue(storage.getValue("LockedApps", ctx).contains(PKG));

        a.onOptionsItemSelected(shadowOf(a).getOptionsMenu().findItem(1));
        assertEquals("", storage.getValue("cover_" + PKG, ctx));
        assertFalse(new File(stored).exists());
    }
}
