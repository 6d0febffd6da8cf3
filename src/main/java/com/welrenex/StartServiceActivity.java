package com.welrenex;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.crashlytics.android.Crashlytics;
import com.welrenex.managers.ServiceManager;

/**
 * Starts the service and closes at once. If the start throws, the activity stays open.
 */
public class StartServiceActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ServiceManager.startService(this);
            this.finish();
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
