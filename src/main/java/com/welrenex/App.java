package com.welrenex;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.welrenex.models.Billing;

import java.util.HashMap;

public class App extends MultiDexApplication {

    /**
     * Stays null until onCreate. Before then, paused and resumed calls are dropped and visibility
     * reads false.
     */
    private static HashMap<String, Boolean> activityVisibility = null;

    public static void activityPaused(String name) {
        if (activityVisibility != null)
            activityVisibility.put(name, false);
    }

    public static void activityResumed(String name) {
        if (activityVisibility != null)
            activityVisibility.put(name, true);
    }

    public static Billing mBilling;

    @Override
    public void onCreate() {
        super.onCreate();

        activityVisibility = new HashMap<String, Boolean>();

        // Without Firebase's init provider the default app is made here, from the google-services values.
        if (FirebaseApp.getApps(this).isEmpty())
            FirebaseApp.initializeApp(this);

    }

    /**
     * Returns false for a name that was never recorded. Callers must use exactly the same key
     * string as activityResumed and activityPaused.
     */
    public static boolean isActivityVisible(String name) {
        return (activityVisibility != null && activityVisibility.containsKey(name)) ? activityVisibility.get(name).booleanValue() : false;
    }

    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Logs the exception, then forwards it to the previous default handler, so the default crash
     * handling still runs.
     */
    private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler(){
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            try {
                Crashlytics.logException(ex);
            }catch (Exception e){
                // ignora: não deve interromper a execução da thread
            }
            if (defaultHandler != null)
                defaultHandler.uncaughtException(thread, ex);
        }
    };

    public App(){

        try {

            // register custom uncaughtexceptionhandler
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

            // Installed in the constructor, before onCreate. The previous default handler is kept
            // and called after logging.
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);


        }catch(Exception ex) {
            //impossível não ignorar: não deve interromper a execução
        }

    }
}
