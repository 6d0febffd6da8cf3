/*
 * Shows the welcome screen and sends the user on to registration. onCreate starts Crashlytics
 * through Fabric, sets a thin typeface on the title and marketing texts, wires the start button to
 * onClick and launches BillingLoadTask. The task builds the billing API client and stores the
 * fetched billing value in the static App.mBilling. onClick opens RegisterActivity with origin
 * "welcome" and closes this screen.
 */
package com.welrenex;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.mobileconnectors.apigateway.ApiClientFactory;
import com.crashlytics.android.Crashlytics;
import com.welrenex.util.WLBillingClient;

import io.fabric.sdk.android.Fabric;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        try {
            Intent it = new Intent(WelcomeActivity.this, RegisterActivity.class);
            it.putExtra("origin", "welcome");
            startActivity(it);
        } catch (Exception ex) {
            // Logs only when Fabric is set up, which the Fabric.with call in onCreate does.
            if (Fabric.isInitialized()) {
                Crashlytics.logException(ex);
            }
        }

        // Runs even when starting RegisterActivity failed, so the welcome screen closes either
        // way.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        Fabric.with(this, new Crashlytics());

        //Load and config TextView with correct typeface
        TextView txtTitle = (TextView)findViewById(R.id.welcomeTitle);
        TextView txtMarket = (TextView)findViewById(R.id.welcomeMarketing);

        Button btnStart = (Button) findViewById(R.id.btnStart);
        btnStart.setOnClickListener(this);

        Typeface tf = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");

        txtTitle.setTypeface(tf);
        txtMarket.setTypeface(tf);

        // The thread pool executor lets this task run alongside other AsyncTasks instead of
        // queuing behind them.
        new BillingLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private class BillingLoadTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                ApiClientFactory factory = new ApiClientFactory();
                // On failure the error is logged and App.mBilling keeps its earlier value.
                App.mBilling = factory.build(WLBillingClient.class).getbillingGet();
            } catch (Exception ex) {
                Crashlytics.logException(ex);
            }

            return 0;
        }
    }

}
