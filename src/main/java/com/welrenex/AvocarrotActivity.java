/*
 * Wraps a given Context as the activity's base context and sends startActivity through that host
 * context, adding FLAG_ACTIVITY_NEW_TASK so the host can start activities outside an activity
 * task.
 */
package com.welrenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

public class AvocarrotActivity extends Activity {

    private Context hostContext;

    public AvocarrotActivity(){

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public AvocarrotActivity(Context base) {
        try {
            hostContext = base;
            attachBaseContext(base);
        }catch (Exception ce){
            Crashlytics.logException(ce);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // inicia a atividade pelo contexto hospedeiro em uma nova task
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the one-argument constructor sets hostContext. The flag is added to the caller's
        // own Intent object.
        hostContext.startActivity(intent);
    }
}
