package com.welrenex.managers;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.welrenex.R;

/**
 * Lazily created holder for Firebase Remote Config, seeded with defaults from an XML resource.
 * load starts an asynchronous fetch and activates the fetched values only on success, so earlier
 * reads return defaults or previously activated values. Lookups log failures and fall back to null
 * or 0 rather than throwing.
 */
public class ConfigManagerOld {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ConfigManagerOld instance;

    private FirebaseRemoteConfig remoteConfig;

    public ConfigManagerOld(){
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // If setup throws, remoteConfig stays null and every method below returns its fallback
            // without effect.
            remoteConfig.setDefaults(R.xml.remote_config_default);
        } catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    public void load() throws Exception {
        try {
            if (remoteConfig != null) {
                // The argument is the cache expiration in seconds, so a fetch within that window
                // may be served from cache.
                remoteConfig.fetch(60000).addOnCompleteListener(new OnCompleteListener<Void>() {

                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task != null && task.isSuccessful()) {
                            // Fetched values become visible to getValue only after activation; a
                            // failed fetch leaves the current values in place.
                            remoteConfig.activateFetched();
                        }
                    }
                });
            }
        } catch (Exception e){
            Crashlytics.logException(e);
        }
    }

    public FirebaseRemoteConfigValue get(String name) throws Exception {
        try {
            if(remoteConfig != null){
                return remoteConfig.getValue(name);
            }
        } catch (Exception e){
            Crashlytics.logException(e);
        }

        return null;
    }

    public long getLong(String name) {
        try {
            FirebaseRemoteConfigValue value = get(name);
            if(value != null){
                // asLong yields 0 when the value cannot be read as a number.
                return value.asLong();
            }
        }catch (Exception ex){
            Crashlytics.logException(ex);
        }

        return 0;

    }

    public static ConfigManagerOld getInstance(){
        if(instance == null){
            instance = new ConfigManagerOld();
        }

        return instance;
    }


}
