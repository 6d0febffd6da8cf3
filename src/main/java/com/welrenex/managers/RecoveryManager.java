package com.welrenex.managers;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.R;
import com.welrenex.models.account.RecoveryRequest;
import com.welrenex.models.account.RecoveryResponse;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts the recovery request as JSON and keeps the code the server returns as "RecoveryCode",
 * which PasswordRecoveryActivity compares with what the user types.
 */
public class RecoveryManager extends AsyncTask<RecoveryRequest, Void, Boolean> {

    private Activity activity;
    private View progress;
    private View notification;

    public RecoveryManager(Activity activity, View progress, View notification) {
        this.activity = activity;
        this.progress = progress;
        this.notification = notification;
    }

    /**
     * Offline, nothing is sent and the user is told so.
     */
    @Override
    protected void onPreExecute() {
        if (!NetworkManager.isOnline(activity)) {
            cancel(true);
            Toast.makeText(activity, R.string.txt_recovery_offline_message, Toast.LENGTH_LONG).show();
            return;
        }
        if (progress != null)
            progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(RecoveryRequest... params) {
        try {
            OkHttpClient client = new OkHttpClient();
            String jsonToSend = new Gson().toJson(params[0]);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonToSend);
            Request request = new Request.Builder().url("https://api.service.example/users/prod/recovery").post(body).build();

            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                RecoveryResponse recovery = new Gson().fromJson(response.body().string(), RecoveryResponse.class);
                if (recovery != null && recovery.getCode() != null) {
                    MsecStorageManager storageManager = new MsecStorageManager();
                    storageManager.edit(activity.getApplicationContext());
                    storageManager.setValue("RecoveryCode", recovery.getCode(), MsecPreferenceType.STRING);
                    storageManager.commit();
                    return true;
                }
            }
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        return false;
    }

    /**
     * The notification view (code sent) shows only when a code was stored.
     */
    @Override
    protected void onPostExecute(Boolean sent) {
        try {
            if (progress != null)
                progress.setVisibility(View.GONE);
            if (sent && notification != null)
                notification.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
    }
}
