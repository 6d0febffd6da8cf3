/*
 * Shows a full-screen black window, then after 500 ms asks ActivityManager.StartLockWindow for the
 * lock-window intent that matches the RunningApp extra and starts it in a new task. onPause
 * finishes this activity, so it does not stay behind once another window comes to the front.
 */
package com.welrenex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class BlackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_black);

        Fabric.with(this, new Crashlytics());

        //TENTA ESCONDER STATUS BAR IMEDIATAMENTE

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Stretches the window to fill the screen in both directions, on top of the full-screen
        // flag set above.
        getWindow().setLayout(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }



    @Override
    protected void onPause(){
        super.onPause();
        finish();
        
    }

    @Override
    protected void onStart(){
        super.onStart();

        // aguarda 500ms antes de abrir a janela de bloqueio
        new CountDownTimer(500, 1) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                try {

                    // A missing intent or RunningApp extra throws into the catch below, which only
                    // logs, so no lock window opens.
                    if (getIntent() == null)
                        throw new Exception("Intent is null"); // interrompe a execução

                    String runningApp = getIntent().getStringExtra("RunningApp");
                    if (runningApp == null)
                        throw new Exception("RunningApp is null"); // interrompe a execução

                    // chama o intent da activity apropriada
                    Context ctx = getApplicationContext();
                    // Uses the activity itself when the application context is null.
                    com.welrenex.models.CustomIntent ci = com.welrenex.managers.ActivityManager.StartLockWindow(ctx != null ? ctx : BlackActivity.this, runningApp); // valida se o intent deve ser iniciado

                    ci.action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(ci.action);

                }catch (Exception ce){
                    if (Fabric.isInitialized())
                        Crashlytics.logException(ce);
                }
            }
        }.start();

    }
}
