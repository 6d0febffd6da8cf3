// Stand-in for Fabric's Crashlytics kit (not served by Maven Central): logs the exception with its stack trace to the
// Android log, together with the keys set so far (as the real kit attaches them to its reports).
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics extends Kit {
    private static final Map<String, String> keys = new ConcurrentHashMap<String, String>();

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException " + keys, throwable);
    }

    public static void setString(String key, String value) {
        keys.put(key, String.valueOf(value));
    }

    public static void setInt(String key, int value) {
        keys.put(key, String.valueOf(value));
    }
}
