/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the service base
 * class (only the members this app calls). The served versions need AndroidX, whose resources clash
 * with support 28.0.0. Nothing here talks to Firebase: a test builds the app's subclass as a plain
 * Service and calls onNewToken / onMessageReceived on it, as FCM would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called when a new registration token is issued for this app instance. */
    public void onNewToken(String token) {
    }

    /** Called when a push message arrives for this app instance. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
