/*
 * Receives Firebase Cloud Messaging messages and takes no action on any of them.
 */
package com.welrenex.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
    }
}
