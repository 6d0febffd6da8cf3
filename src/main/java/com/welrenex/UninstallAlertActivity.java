package com.welrenex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welrenex.managers.ActivityManager;
import com.welrenex.managers.ProfileManager;

import io.fabric.sdk.android.Fabric;

/**
 * Offers recovery for a lost icon or a lost password. Leaving the screen any other way sends the
 * user home and closes it.
 */
public class UninstallAlertActivity extends AppCompatActivity implements View.OnClickListener {

    private Bundle eventParams = null;
    private FirebaseAnalytics analytics;
    /**
     * Set by either button, so the pause caused by opening the next screen finishes without the
     * home redirect.
     */
    private boolean actionTaken = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_uninstall_alert);
        //create a instance for the analytics
        try {
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception ex) {
            // Exceptions are logged only when Crashlytics has been initialised.
            if (Fabric.isInitialized()) {
                Crashlytics.logException(ex);
            }
        }
        try {
            ProfileManager.INSTANCE.getProfile(this);
            Button btnFindApp = (Button) findViewById(R.id.btnFindApp);
            Button btnLostPass = (Button) findViewById(R.id.btnLostPass);
            //set the click listener
            btnFindApp.setOnClickListener(this);
            btnLostPass.setOnClickListener(this);
        } catch (Exception ex) {
            if (Fabric.isInitialized()) {
                Crashlytics.logException(ex);
            }
        }

    }

    /**
     * Both pause and stop close the screen. A stop that follows a pause repeats the call.
     */
    @Override
    protected void onPause() {
        super.onPause();
        leaveToHome();
    }

    @Override
    protected void onStop() {
        super.onStop();
        leaveToHome();
    }

    private void leaveToHome() {
        try {
            if (!actionTaken) {
                ActivityManager.ClearToHome(this);
            }
        } catch (Exception ex) {
            if (Fabric.isInitialized()) {
                Crashlytics.logException(ex);
            }
        }
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Set first, because starting the next activity pauses this one before the branch
        // finishes.
        actionTaken = true;
        eventParams = new Bundle();
        if (v.getId() == R.id.btnFindApp) {
            try {
                eventParams.putString("ACTION", "LOST_ICON");
                try {
                    if (analytics != null) {
                        analytics.logEvent("UNINSTALL_ALERT", eventParams);
                    }
                } catch (Exception ex) {
                    if (Fabric.isInitialized()) {
                        Crashlytics.logException(ex);
                    }
                }
                //show the main activity to add something and inside the main have the button to recover the icon
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                this.finish();
            } catch (Exception ex) {
                if (Fabric.isInitialized()) {
                    Crashlytics.logException(ex);
                }
            }
        } else if (v.getId() == R.id.btnLostPass) {
            try {
                eventParams.putString("ACTION", "LOST_PASSWORD");
                try {
                    if (analytics != null) {
                        analytics.logEvent("UNINSTALL_ALERT", eventParams);
                    }
                } catch (Exception ex) {
                    if (Fabric.isInitialized()) {
                        Crashlytics.logException(ex);
                    }
                }
                Intent intent = new Intent(this, PasswordRecoveryActivity.class);
                startActivity(intent);
                this.finish();
            } catch (Exception ex) {
                if (Fabric.isInitialized()) {
                    Crashlytics.logException(ex);
                }
            }
        }
    }

}
