package com.welrenex.managers;

import android.content.Context;

/**
 * Keeps the time an ad impression was requested until the screen closes the connection.
 */
public class UpdateServiceManager {

    private long impressionTime;

    public void requestImpression(Context context) {
        impressionTime = System.currentTimeMillis();
    }

    public void closeConnection(Context context) {
        impressionTime = 0;
    }
}
