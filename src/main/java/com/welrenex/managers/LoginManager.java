/*
 * Posts the profile's user as JSON to a login endpoint on a background thread, copies the returned
 * id and apps into that profile and saves it through ProfileManager. A dialog passed to
 * setProgressEnabled is shown during the call, and OnUserRegistered fires afterwards whether the
 * request worked or not.
 */
package com.welrenex.managers;

import android.content.Context;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.welrenex.listeners.UserRegisterListener;
import com.welrenex.models.Profile;
import com.welrenex.models.account.User;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoginManager extends AsyncTask< Profile, Context, Void> {

    private MaterialDialog dialog;
    private UserRegisterListener listener;
    private Context context;

    public LoginManager(Context context){
        this.context = context;
    }
    @Override
    protected void onPreExecute() {
        if(dialog!=null)
            dialog.show();
    }

    public void setProgressEnabled(MaterialDialog dialog){
        this.dialog = dialog;
    }

    public void setUserRegisterListener(UserRegisterListener listener){
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Profile... params) {
        try {
            // Only the first Profile given to execute is used; calling execute with none throws
            // and is swallowed, so nothing is saved.
            Profile profile = params[0];
            OkHttpClient client = new OkHttpClient();
            String jsonToSend = new Gson().toJson(profile.user);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, jsonToSend);
            // OkHttp's execute blocks until the response arrives, which is why the request runs in
            // doInBackground.
            Request request = new Request.Builder().url("https://api.service.example/users/prod/get").post(body).build();

            Response response = client.newCall(request).execute();
            // Only a successful HTTP status updates and saves the profile; failures reach no one.
            if(response.isSuccessful()){
                // string() reads the whole body and closes it, so the body can be read only once.
                User user_from_server = new Gson().fromJson(response.body().string(), User.class);
                // Only id and apps come from the server; every other field of the local user keeps
                // its value.
                profile.user.setId(user_from_server.getId());
                profile.user.setApps(user_from_server.getApps());
                ProfileManager.INSTANCE.saveProfile(context, profile);
            }

        }catch (Exception ex){

        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        try {
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }

            if(listener != null){
                // Fires on failure too, so the callback alone does not say whether the login
                // worked.
                listener.OnUserRegistered();
            }
        }catch (Exception ex){

        }
    }
}
