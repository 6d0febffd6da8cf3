package com.welrenex;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;

/**
 * Answer to the review request (notification 1000 from Profile.verifyTrial): "cancel" = no thanks,
 * otherwise the store page of the app.
 */
public class AskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1000);

            if (getIntent().getBooleanExtra("cancel", false)) {
                MsecStorageManager storageManager = new MsecStorageManager();
                storageManager.edit(this);
                storageManager.setValue("askReview", true, MsecPreferenceType.BOOL);
                storageManager.commit();
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        finish();
    }
}
