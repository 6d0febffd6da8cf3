package com.welrenex.managers;

import android.content.Context;
import android.content.Intent;

import com.welrenex.services.LockService;

public class ServiceManager {

    /**
     * Starts LockService; its onStartCommand runs LockManager.RunLock.
     */
    public static void startService(Context context) {
        context.startService(new Intent(context, LockService.class));
    }
}
