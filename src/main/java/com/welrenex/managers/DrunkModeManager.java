/*
 * Reads a stored "drunkMode" flag, decides from the local hour and an attempt count whether the
 * user counts as drunk, and builds the Intent that opens DrunkModeActivity. The only state kept is
 * the Context passed to the constructor.
 */
package com.welrenex.managers;

import android.content.Context;
import android.content.Intent;

import com.valvivik.base.MsecPreferenceType;
import com.valvivik.library.MsecStorageManager;
import com.welrenex.DrunkModeActivity;

import java.util.Calendar;

public class DrunkModeManager {

    public static int DRUNK_RESULT_OK = 0x60;

    private Context context;

    public DrunkModeManager(Context context) {
        this.context = context;
    }

    public Boolean isEnabled(){
        Object res = new MsecStorageManager().getValue("drunkMode", MsecPreferenceType.BOOL, context);
        // A missing value counts as disabled; a stored value is cast to Boolean as is.
        return res !=null && (Boolean)res;
    }

    public Boolean userDrunk(int attempts) {
        Boolean result = false;
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // Hours 0 through 6 inclusive, i.e. from midnight to 06:59 local time.
        if(currentHour >= 0 && currentHour <=6) {
            result = true;

        }

        if(result) {
            // Needs four or more attempts: at 02:00 with 4 attempts the result is true, with 3 it
            // is false, and at 07:00 it is false whatever the count.
            if(attempts > 3) {
                return true;
            }
        }

        return false;
    }

    public Intent startDrunk(){
        Intent intent = new Intent(context, DrunkModeActivity.class);
        // CLEAR_TOP closes any activities above an existing DrunkModeActivity in the task instead
        // of leaving them stacked over it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

}
