/*
 * Re-checks a stored premium purchase against the Google Play Developer API and revokes premium
 * locally when the store reports it as canceled. onReceive reads the OAuth client credentials and
 * a refresh token from string resources, then starts NetworkAccess off the main thread. That task
 * loads the profile and asks ProductManager to verify the premium purchase. It then either runs
 * LoginManager first, resuming in OnUserRegistered, or goes straight to verifyPremiumPurchase,
 * which exchanges the refresh token for an access token and queries the product or subscription.
 * handleCanceledPremium then strips the purchase, saves the profile and posts a notification that
 * leads to PlanActivity.
 */
package com.welrenex.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.androidpublisher.AndroidPublisher;
import com.google.api.services.androidpublisher.model.InAppProduct;
import com.google.api.services.androidpublisher.model.ProductPurchase;
import com.google.api.services.androidpublisher.model.SubscriptionPurchase;
import com.welrenex.PlanActivity;
import com.welrenex.R;
import com.welrenex.listeners.UserRegisterListener;
import com.welrenex.managers.ProductManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.managers.LoginManager;
import com.welrenex.models.Profile;
import com.welrenex.models.account.App;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PaymentVerifyReceiver extends BroadcastReceiver {
    // OAuth Parameters
    private static HttpTransport httpTransport = new NetHttpTransport();
    /**
     * The static transport and JSON factory are reused by every credential and AndroidPublisher
     * built here.
     */
    private static JsonFactory jsonFactory = new JacksonFactory();

    /**
     * Configuration for each broadcast, filled in onReceive; the inner task reads these fields
     * through the outer instance.
     */
    private String clientId, clientSecret, redirectUri, refreshToken, packageName, appName;
    /**
     * The context is kept so the task and its callbacks can still reach resources and the profile
     * after onReceive returns.
     */
    private Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // These fields are assigned before execute(), so doInBackground reads them already filled
        // in.
        this.context = context;
        this.packageName = context.getPackageName();
        this.clientId = context.getString(R.string.play_client_id);
        this.clientSecret = context.getString(R.string.play_client_secret);
        this.refreshToken = context.getString(R.string.play_refresh_token);
        this.appName = context.getString(R.string.welrenex);
        // onReceive returns at once, and the network work continues on the AsyncTask worker
        // thread.
        new NetworkAccess().execute();
    }

    /**
     * The task is also the UserRegisterListener, so LoginManager can call back into the same
     * verification path.
     */
    public class NetworkAccess extends AsyncTask<Void, Void, Void> implements UserRegisterListener {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... args) {
            // The basic profile is checked first, so users without premium skip the full profile
            // load and every network call.
            Profile p = ProfileManager.INSTANCE.getBasicProfile(context);
            if (p != null && p.isPremium) {
                // The full profile replaces the basic one because later steps use its
                // premiumProduct and user.
                p = ProfileManager.INSTANCE.getProfile(context);
                ProductManager mgr = new ProductManager(context, p, null, false, "");
                try {

                    // The checks below use whatever Purchase verifyPremium returns, not the one
                    // stored in the profile.
                    p.premiumProduct = mgr.verifyPremium(context);

                    // With no purchase, purchase state or token there is nothing to query, so
                    // LoginManager runs with this task as its listener and verification resumes in
                    // OnUserRegistered. A state of 0 goes straight to the store check. Any other
                    // state, such as 1, skips the check.
                    if (p == null || p.premiumProduct == null || p.premiumProduct.getPurchaseState() == null || p.premiumProduct.getPurchaseToken() == null) {
                        LoginManager registerManager = new LoginManager(context);
                        registerManager.setUserRegisterListener(this);
                        registerManager.execute(p);
                    }else if (p.premiumProduct.getPurchaseState() == 0){
                        verifyPremiumPurchase(p);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }

            return null;
        }

        @Override
        public void OnUserRegistered() {
            try {
                Profile p = ProfileManager.INSTANCE.getBasicProfile(context);
                if (p != null && p.isPremium) {
                    p = ProfileManager.INSTANCE.getProfile(context);
                    ProductManager mgr = new ProductManager(context, p, null, false, "");
                    p.premiumProduct = mgr.verifyPremium(context);

                    // All four conditions must hold; for example, state 0 with a null token does
                    // nothing.
                    if (p.premiumProduct != null && p.premiumProduct.getPurchaseState() != null && p.premiumProduct.getPurchaseToken() != null && p.premiumProduct.getPurchaseState() == 0) {
                        verifyPremiumPurchase(p);
                    }
                }
            }catch(Exception ex){
                Crashlytics.logException(ex);
            }
        }

        /**
         * Builds credentials from a new access token, asks the API whether the product is a
         * subscription, then checks the matching purchase record. If refreshAccessToken returns
         * null, the whole check is skipped and premium stays as stored.
         */
        private void verifyPremiumPurchase(Profile p){
            String accessToken = refreshAccessToken(refreshToken);
            if (accessToken != null && p.premiumProduct != null)
                try {
                    // The TokenResponse is built by hand so the credential carries the access
                    // token just obtained, together with the refresh token and the
                    // androidpublisher scope.
                    TokenResponse response = new TokenResponse();
                    response.setAccessToken(accessToken);
                    response.setRefreshToken(refreshToken);
                    // 3600 seconds, the one-hour lifetime set for the new access token.
                    response.setExpiresInSeconds(3600l);
                    response.setScope("https://www.googleapis.com/auth/androidpublisher");
                    response.setTokenType("Bearer");

                    // Create AndroidPublisher class with the credentials.
                    GoogleCredential credential = new GoogleCredential.Builder().setTransport(httpTransport).setJsonFactory(jsonFactory).setClientSecrets(clientId, clientSecret).build().setFromTokenResponse(response);
                    AndroidPublisher publisher = new AndroidPublisher.Builder(httpTransport, jsonFactory, credential).setApplicationName(appName).build();

                    // The product's metadata decides which endpoint applies, because subscriptions
                    // and one-time products are looked up separately.
                    InAppProduct addonValue = publisher.inappproducts().get(packageName, p.premiumProduct.getProductId()).execute();
                    if (addonValue != null && addonValue.getPurchaseType().equals("subscription")) {
                        SubscriptionPurchase subValue = publisher.purchases().subscriptions().get(packageName, p.premiumProduct.getProductId(), p.premiumProduct.getPurchaseToken()).execute();
                        // Only cancel reasons 0, 1 and 3 revoke premium; a subscription with no
                        // cancel reason, or with reason 2, keeps it.
                        if (subValue != null && subValue.getCancelReason() != null && (subValue.getCancelReason() == 0 || subValue.getCancelReason() == 1 || subValue.getCancelReason() == 3)) {
                            handleCanceledPremium(p);
                        }
                    } else {
                        ProductPurchase addonValue2 = publisher.purchases().products().get(packageName, p.premiumProduct.getProductId(), p.premiumProduct.getPurchaseToken()).execute();
                        // For a one-time product, only purchase state 1 revokes premium.
                        if (addonValue2 != null && addonValue2.getPurchaseState() == 1) {
                            handleCanceledPremium(p);
                        }
                    }
                } catch (GoogleJsonResponseException e) {
                    GoogleJsonError error = e.getDetails();
                    if (e.getStatusCode() == 400 && error != null) {
                        if (error.getMessage().equals("Invalid Value")) {
                        }
                    }
                } catch (Exception e) {
                    // Any other failure, including a network error, is only logged, so the stored
                    // premium state is left unchanged.
                    Crashlytics.logException(e);

                }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        /**
         * Revokes premium: removes the purchase from each of the user's apps, marks the trial over
         * and premium off, saves the profile, then posts a high-priority notification that opens
         * PlanActivity in a fresh task.
         */
        private void handleCanceledPremium(Profile p){
            try {

                if (p != null && p.premiumProduct != null) {
                    // List.remove matches by equals, so each app's list drops its first Purchase
                    // equal to premiumProduct.
                    for (App app : p.user.getApps())
                        app.getPurchases().remove(p.premiumProduct);
                    // Both flags change, so the saved profile reads as neither premium nor in
                    // trial.
                    p.trialOver = true;
                    p.isPremium = false;

                    // The profile is saved before the notification is posted, so PlanActivity
                    // opened from it sees the revoked state.
                    ProfileManager.INSTANCE.saveProfile(context, p);
                    Intent i = new Intent(context, PlanActivity.class);
                    // NEW_TASK is needed to start an activity from a non-activity context;
                    // CLEAR_TASK makes the plan screen replace any existing task stack.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // PendingIntents must declare their mutability from Android 12, and
                    // FLAG_IMMUTABLE meets that.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
                    // Channels exist only from Android O, and creating an existing channel id
                    // again has no effect, so this can run on every cancellation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("Premium", "Premium", NotificationManager.IMPORTANCE_HIGH));

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(PaymentVerifyReceiver.this.context, "Premium")
                            .setSmallIcon(R.drawable.ic_premium)
                            .setContentTitle(PaymentVerifyReceiver.this.context.getResources().getString(R.string.welrenex))
                            .setContentText(PaymentVerifyReceiver.this.context.getResources().getString(R.string.premium_canceled))
                            .setContentIntent(pendingIntent)
                            .setPriority(NotificationCompat.PRIORITY_HIGH);

                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(PaymentVerifyReceiver.this.context);
                    // With the fixed id 1, a repeat cancellation replaces the earlier notification
                    // instead of adding a second one.
                    notificationManager.notify(1, builder.build());
                }

            }catch (Exception ex){
                Crashlytics.logException(ex);
            }
        }

    }

    /**
     * Exchanges an OAuth authorization code for a refresh token by posting a form to the token
     * endpoint and reading refresh_token from the JSON reply; any failure returns null.
     */
    public String getRefreshToken(String code) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost("https://accounts.google.com/o/oauth2/token");
        String accessToken = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>(5);

            params.add(new BasicNameValuePair("grant_type", "authorization_code"));
            params.add(new BasicNameValuePair("client_id", clientId));
            params.add(new BasicNameValuePair("client_secret", clientSecret));
            params.add(new BasicNameValuePair("code", code));
            params.add(new BasicNameValuePair("redirect_uri", redirectUri));

            post.setEntity(new UrlEncodedFormEntity(params));

            HttpResponse response = httpClient.execute(post);
            // The body is read line by line and joined without separators, which the JSON parser
            // accepts.
            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            String line;
            StringBuffer completeResponse = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                completeResponse.append(line);
            }

            JSONObject obj = new JSONObject(completeResponse.toString());
            // getString throws if the field is missing, so a reply without refresh_token ends in
            // the catch and returns null.
            accessToken = obj.getString("refresh_token");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return accessToken;
    }

    /**
     * Posts the refresh_token grant to the same endpoint and returns access_token. Any failure,
     * including a reply without that field, returns null, which makes verifyPremiumPurchase skip
     * the store check.
     */
    private String refreshAccessToken(String refreshToken) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost post = new HttpPost("https://accounts.google.com/o/oauth2/token");

        String accessToken = null;
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>(4);

            params.add(new BasicNameValuePair("grant_type", "refresh_token"));
            params.add(new BasicNameValuePair("client_id", clientId));
            params.add(new BasicNameValuePair("client_secret", clientSecret));
            params.add(new BasicNameValuePair("refresh_token", refreshToken));

            post.setEntity(new UrlEncodedFormEntity(params));

            HttpResponse response = httpClient.execute(post);
            BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

            String line;
            StringBuffer completeResponse = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                completeResponse.append(line);
            }

            JSONObject obj = new JSONObject(completeResponse.toString());
            accessToken = obj.getString("access_token");
        } catch (Exception e1) {

        }
        return accessToken;
    }
}
