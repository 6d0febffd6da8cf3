/*
 * Starts the app's background service and crash reporting, asks for the user's ad consent status,
 * runs MsecDex.Install, and then picks a screen from the stored "isFirstUse" flag. When the flag
 * is true, it asks ActivityManager.StartLockWindow for an intent for the app named in the
 * "RunningApp" extra, adds extras and flags to it, and starts it. Otherwise it opens
 * WelcomeActivity. On both paths the activity finishes itself, so it leaves no screen of its own
 * behind.
 */
package com.welrenex;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecDex;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.ServiceManager;
import com.welrenex.models.CustomIntent;

import io.fabric.sdk.android.Fabric;

public class MainActivity extends AppCompatActivity {

    private String logTag = "MainActivity";
    private String runningApp = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity closes this one, whatever the request or result codes are.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {


            ServiceManager.startService(this.getApplicationContext());

            Fabric.with(this, new Crashlytics());

            try {
                ConsentInformation consentInformation = ConsentInformation.getInstance(this);
                String[] publisherIds = {"pub-0000000000000000"};
                // Both consent callbacks are empty, so the update's outcome is not used here; the
                // local catch keeps a failure here from skipping the rest of onCreate.
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {

                    }
                });
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }


            // The S-numbered keys mark how far onCreate got, so a logged crash shows the last step
            // that was reached.
            Crashlytics.setString("CLASSNAME", logTag);

            MsecDex.Install(this.getBaseContext());


            Crashlytics.setString("S1", "Verify First Use");
            MsecStorageManager msecManager = new MsecStorageManager();
            // An unset flag comes back null and is treated like false, which leads to the welcome
            // screen.
            Boolean isFirstUse = (Boolean) msecManager.getValue("isFirstUse", MsecPreferenceType.BOOL, this);
            if (isFirstUse != null && isFirstUse) {

                Crashlytics.setString("S3", "Get Running App");
                // Without a "RunningApp" extra, the app's own package name "com.welrenex" is used.
                this.runningApp = ActivityManager.getExtra("RunningApp", this) != null ? (String) ActivityManager.getExtra("RunningApp", this) : "com.welrenex";
                Crashlytics.setString("S4", "Require Auth");
                // When this returns null, nothing is started, but the activity still finishes
                // below.
                CustomIntent customIntent = ActivityManager.StartLockWindow(this, runningApp);

                if (customIntent != null) {
                    try {


                        if (customIntent.action != null) {
                            // The returned value is not used.
                            msecManager.getValue("whatsapp_lock", MsecPreferenceType.BOOL, this);
                            Boolean isFakeShortcut;

                            // The key read here is "isFakeShortcut", while the key written on the
                            // next line is "isFakeShortCut"; PasswordLockActivity reads the latter
                            // spelling.
                            isFakeShortcut = ActivityManager.getExtra("isFakeShortcut", this) != null ? (Boolean) ActivityManager.getExtra("isFakeShortcut", this) : false;
                            customIntent.action.putExtra("isFakeShortCut", isFakeShortcut);


                            // setFlags replaces any flags already on the intent, so it must come
                            // before the addFlags calls that follow.
                            customIntent.action.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            customIntent.action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            Boolean dialogMode = (ActivityManager.getExtra("dialogMode", this) != null ? (Boolean) ActivityManager.getExtra("dialogMode", this) : false);


                            Log.d(logTag, "DialogMode" + dialogMode);
                            if (customIntent.action != null) {

                                Crashlytics.setString("S10", "StartLock Window" + runningApp);

                                customIntent.action.putExtra("dialogMode", dialogMode);
                                // NEW_TASK is added last, together with the dialogMode extra, just
                                // before launch.
                                customIntent.action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(customIntent.action);
                            }
                        }
                    } catch (Exception ex) {
                        Log.d(logTag, String.valueOf(ex.getMessage()));
                        Crashlytics.logException(ex);

                    }
                }
            } else {
                startActivity(new Intent(MainActivity.this, WelcomeActivity.class));
            }
            // Reached on both branches; an exception before this point goes to the outer catch and
            // leaves the activity open.
            finish();
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent rather than the one that first created the
        // activity.
        setIntent(intent);

        Log.d(logTag, "onNewIntent trigger");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }
}
