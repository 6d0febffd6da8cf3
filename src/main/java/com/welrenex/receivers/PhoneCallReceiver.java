/*
 * Watches outgoing calls for dialed codes that act as hidden commands. For a number containing
 * "**", the stars are removed, the rest is hashed with MD5 and compared to the stored password. On
 * a match it flips the lock setting for the package named by SystemPackages.whatsapp, reloads
 * LockManager's app list and cancels the call. A number containing "#" is checked the same way,
 * but only when hideAppIcon is set. A match deletes that number from the call log, grants settings
 * access and opens SettingsActivity.
 */
package com.welrenex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.valvivik.security.hash.MsecHashGen;
import com.welrenex.SettingsActivity;
import com.welrenex.managers.LockManager;
import com.welrenex.managers.ProfileManager;
import com.welrenex.models.Profile;
import com.welrenex.models.SettingKeys;
import com.welrenex.models.SystemPackages;

import org.apache.commons.lang3.StringUtils;

public class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * Deletes every call-log row whose NUMBER equals num exactly; errors are ignored so the
     * command path continues.
     */
    public void DeleteCallLogByNumber(String num, Context ctx) {
        try {
            String sel = "NUMBER=?";
            ctx.getContentResolver().delete(CallLog.Calls.CONTENT_URI, sel, new String[]{num});
        }catch(Exception ex){

        }
    }
    final PhoneStateListener listener=new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {


                case TelephonyManager.CALL_STATE_RINGING:
                    // Clearing the result data here drops the broadcast's result while the phone
                    // is ringing.
                    setResultData(null);
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:

                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    break;


            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // StringUtils.contains returns false for a null number, so a broadcast without the
            // extra falls through both branches.
            if (StringUtils.contains(outgoingNumber, "**")) {
                MsecStorageManager mgr = new MsecStorageManager();
                Profile profile = ProfileManager.INSTANCE.getProfile(context);
                // Every "**" is removed before hashing; for example, dialing **1234 hashes "1234",
                // and profile.password must hold the same MD5 form.
                String passCMD = MsecHashGen.getHashMD5(StringUtils.replace(outgoingNumber, "**", ""));
                if (profile.password.equals(passCMD)) {
                    // The current lock value decides which way the toggle goes; the setting key
                    // and the package-name key are written in one commit so they always agree.
                    boolean whatsappLocked = (Boolean) mgr.getValue(SettingKeys.whatsapp_lock, MsecPreferenceType.BOOL, context);
                    if (whatsappLocked) {
                        mgr.edit(context);
                        mgr.setValue(SettingKeys.whatsapp_lock, false, MsecPreferenceType.BOOL);
                        mgr.setValue(SystemPackages.whatsapp, false, MsecPreferenceType.BOOL);
                        mgr.commit();

                        LockManager.loadAppsToLock();
                        Toast.makeText(context, "WelreNex Disable", Toast.LENGTH_SHORT).show();
                        // Setting the result data to null cancels the outgoing call, so the code
                        // is never actually dialed.
                        setResultData(null);
                    } else {
                        mgr.edit(context);
                        mgr.setValue(SettingKeys.whatsapp_lock, true, MsecPreferenceType.BOOL);
                        mgr.setValue(SystemPackages.whatsapp, true, MsecPreferenceType.BOOL);
                        mgr.commit();

                        LockManager.loadAppsToLock();
                        Toast.makeText(context, "WelreNex Enabled", Toast.LENGTH_SHORT).show();
                        setResultData(null);
                    }
                }
            } else if (StringUtils.contains(outgoingNumber, "#")) {

                MsecStorageManager mgr = new MsecStorageManager();
                // The password check runs only when hideAppIcon is on; otherwise numbers
                // containing "#" dial normally.
                boolean enabledIconHide = (Boolean) mgr.getValue("hideAppIcon", MsecPreferenceType.BOOL, context);
                if (enabledIconHide) {
                    Profile profile = ProfileManager.INSTANCE.getProfile(context);
                    // Every "#" is stripped before hashing, so #1234# hashes "1234".
                    String passCMD = MsecHashGen.getHashMD5(StringUtils.replace(outgoingNumber, "#", ""));
                    if (profile.password.equals(passCMD)) {


                        DeleteCallLogByNumber(outgoingNumber, context);
                        mgr.edit(context);
                        mgr.setValue(SettingKeys.settings_auth, true, MsecPreferenceType.BOOL);



                        // The flag is committed before startActivity, so it is stored by the time
                        // SettingsActivity starts.
                        mgr.commit();
                        Intent intentSettings = new Intent(context, SettingsActivity.class);
                        // NEW_TASK is required because a receiver's context has no activity task.
                        intentSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentSettings);

                        setResultData(null);
                    }
                }
            }
        }catch(Exception ex){
            Crashlytics.logException(ex);
        }
    }
}
