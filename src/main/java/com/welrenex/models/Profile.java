/*
 * Holds a user's account state and decides premium status, trial status and whether ads are shown.
 * verifyPremium asks ProductManager for a premium purchase and sets isPremium and type from the
 * answer. verifyTrial compares trialEnd with the current time and, when given a context, posts
 * one-time review and trial notifications guarded by stored flags. Both verifyTrial and showAds
 * read isPremium, so their results follow the last verifyPremium call or any value set directly.
 * Load and Serialize move the object to and from Gson JSON.
 */
package com.welrenex.models;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.valvivik.account.MsecUser;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.AskActivity;
import com.welrenex.PlanActivity;
import com.welrenex.R;
import com.welrenex.SettingsActivity;
import com.welrenex.managers.ProductManager;
import com.welrenex.models.account.Purchase;
import com.welrenex.models.account.User;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Profile {

    public MsecUser userOld;
    public User user;
    public String email;
    public String password;
    public ProfileType type;
    public boolean trial;
    public boolean trialOver;
    public boolean isPremium;
    public Purchase premiumProduct;
    /**
     * Epoch milliseconds; a value of 0 or less means no trial, and verifyTrial then returns false
     * without notifying.
     */
    public long trialEnd;
    public long installTime;
    public boolean isDefault = false;

    /**
     * Copies only email and password from the JSON, and every other field keeps its current value.
     * Gson returns null for null or empty input, so such a json makes the copy throw
     * NullPointerException.
     */
    public void Load(String json) {
        Gson gson = new Gson();
        Profile profile = gson.fromJson(json, Profile.class);
        this.email = profile.email;
        this.password = profile.password;
    }

    /**
     * Gson writes every non-transient field, including the password and the nested user objects.
     */
    public String Serialize() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public Boolean showAds(Context context) {
        return this.showAds(context, true);
    }

    public void verifyPremium(Context context) {
        try {
            premiumProduct = new ProductManager(context, this,null, false, null).verifyPremium(context);
            // On null, a FREEMIUM type counts as premium, FREE does not, and any other type keeps
            // its current isPremium. A non-null purchase makes the profile PREMIUM.
            if (premiumProduct == null) {
                //check freemium
                if (this.type == ProfileType.FREEMIUM) {
                    isPremium = true;
                } else if (this.type == ProfileType.FREE) {
                    isPremium = false;
                }
            } else {
                isPremium = true;
                type = ProfileType.PREMIUM;
            }
        } catch (Exception ex) {
            // A failure is only logged to Crashlytics, and isPremium and type stay unchanged.
            Crashlytics.logException(ex);
        }
    }

    public boolean verifyTrial(Context context) {
        try {
            // trial is reset first, so a trialEnd of 0 or less returns false.
            this.trial = false;
            if (this.trialEnd > 0) {
                Date trialEndDate = new Date(this.trialEnd);
                Date currentDate = new Date();

                //GMT
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                // A Date is a zone-free instant, so the comparison with trialEnd depends only on
                // the current moment, not on the GMT zone chosen.
                currentDate = calendar.getTime();

                //Trial over
                if (currentDate.after(trialEndDate)) {
                    this.trial = false;
                } else {
                    this.trial = true;
                }

                if (context != null) {
                    MsecStorageManager storageManager = new MsecStorageManager();
                    boolean askReview = storageManager.getBoolean("askReview", context);
                    // days truncates toward zero: 5 days 23 hours left gives 5 and triggers the
                    // review prompt. After expiry diff is negative, so days is zero or below and
                    // both thresholds pass.
                    long diff = trialEndDate.getTime() - currentDate.getTime();
                    long days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

                    // Runs at most once, because the askReview flag saved after posting stops
                    // later calls; this check does not depend on premium status.
                    if (days <= 5 && !askReview) {

                        Intent intent = new Intent(context, AskActivity.class);
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addParentStack(SettingsActivity.class);
                        stackBuilder.addNextIntent(intent);
                        // The sure action opens AskActivity with SettingsActivity as its parent
                        // stack, while the no-thanks action opens AskActivity with the cancel
                        // extra set to true.
                        PendingIntent resultPendingIntent =
                                stackBuilder.getPendingIntent(
                                        0,
                                        PendingIntent.FLAG_UPDATE_CURRENT
                                );

                        Intent cancelIntent = new Intent(context, AskActivity.class);
                        cancelIntent.putExtra("cancel", true);
                        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code
                        // 1, so the cancel extra is always the one set here.
                        PendingIntent pCancelIntent = PendingIntent.getActivity(context, 1, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                        NotificationCompat.Builder nbuilder = new NotificationCompat.Builder(context)
                                .setSmallIcon(R.drawable.ic_welrenex)
                                .setContentTitle(context.getResources().getString(R.string.askreview_alert_title))
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getResources().getString(R.string.askreview_alert_message)))
                                .addAction(0, context.getResources().getString(R.string.nothanks), pCancelIntent)
                                .addAction(0, context.getResources().getString(R.string.sure), resultPendingIntent)
                                .setAutoCancel(true);

                        // Gets an instance of the NotificationManager service
                        NotificationManager mNotifyMgr =
                                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Id 1000 differs from the trial notices' id 900, so the review prompt and
                        // a trial notice can be shown together.
                        mNotifyMgr.notify(1000, nbuilder.build());

                        // The flag is saved only after notify returns, so if building or posting
                        // throws, the prompt is tried again on the next call.
                        storageManager.edit(context);
                        storageManager.setValue("askReview", true, MsecPreferenceType.BOOL);
                        storageManager.commit();
                    }


                    // Trial notices go only to non-premium profiles; when isPremium is true,
                    // neither is posted nor flagged.
                    if (!this.isPremium) {
                        boolean trialSoonMessage = storageManager.getBoolean("trialSoon", context);
                        // Fires once when three days or fewer are left, and also after expiry,
                        // since days is then not positive.
                        if (days <= 3 && !trialSoonMessage) {
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.drawable.ic_welrenex)
                                    .setContentTitle(context.getResources().getString(R.string.trial_alert_title))
                                    .setContentText(context.getResources().getString(R.string.trial_alert_message));

                            //Recreate parent stack
                            Intent intent = new Intent(context, PlanActivity.class);
                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                            stackBuilder.addParentStack(SettingsActivity.class);
                            stackBuilder.addNextIntent(intent);
                            PendingIntent resultPendingIntent =
                                    stackBuilder.getPendingIntent(
                                            0,
                                            PendingIntent.FLAG_UPDATE_CURRENT
                                    );

                            builder.setContentIntent(resultPendingIntent);

                            // Gets an instance of the NotificationManager service
                            NotificationManager mNotifyMgr =
                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotifyMgr.notify(900, builder.build());

                            storageManager.edit(context);
                            storageManager.setValue("trialSoon", true, MsecPreferenceType.BOOL);
                            storageManager.commit();
                        }

                        boolean trialOverMessage = storageManager.getBoolean("trialExpired", context);
                        // Here !trial holds only once trialEnd has passed, because trialEnd > 0
                        // was checked above.
                        if (!trial && !trialOverMessage) {
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.drawable.ic_welrenex)
                                    .setContentTitle(context.getResources().getString(R.string.trial_alert_title))
                                    .setContentText(context.getResources().getString(R.string.trial_alert_expired));

                            //Recreate parent stack
                            Intent intent = new Intent(context, PlanActivity.class);
                            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                            stackBuilder.addParentStack(SettingsActivity.class);
                            stackBuilder.addNextIntent(intent);
                            PendingIntent resultPendingIntent =
                                    stackBuilder.getPendingIntent(
                                            0,
                                            PendingIntent.FLAG_UPDATE_CURRENT
                                    );

                            builder.setContentIntent(resultPendingIntent);

                            // Gets an instance of the NotificationManager service
                            NotificationManager mNotifyMgr =
                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Uses the same id 900 as the trial-soon notice, so when both fire in
                            // one call this expired notice replaces it.
                            mNotifyMgr.notify(900, builder.build());

                            storageManager.edit(context);
                            storageManager.setValue("trialExpired", true, MsecPreferenceType.BOOL);
                            storageManager.commit();
                        }
                    }

                }
            }
        } catch (Exception ex) {
            // Exceptions are only logged, and trial keeps whatever value was set before the
            // failure.
            Crashlytics.logException(ex);
        }
        return this.trial;
    }


    /**
     * Returns true when context is null. Otherwise a premium profile shows ads only if its type is
     * FREEMIUM, and a non-premium one shows ads unless its type is FREE. For example, FREE and not
     * premium gives false, PREMIUM and premium gives false, and FREEMIUM and premium gives true.
     */
    public Boolean showAds(Context context, boolean isProduct) {
        if (context != null) {

            try {
                boolean notFree = this.type != ProfileType.FREE;
                if (this.isPremium) {
                    return this.type == ProfileType.FREEMIUM;
                }
                return notFree;
            }
            catch (Exception ex)
            {
                Crashlytics.logException(ex);
            }
        }
        return true;
    }
}
