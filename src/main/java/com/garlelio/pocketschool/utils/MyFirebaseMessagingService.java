/*
 * Handles Firebase Cloud Messaging events. A refreshed registration token is stored through
 * SessionManager, and each incoming message is checked separately for a notification part and a
 * data part. A notification body is rebroadcast locally under ConstantVariables.PUSH_NOTIFICATION,
 * with a sound, but only while the app is in the foreground. A data payload is parsed as JSON, and
 * for a fixed set of click_action values it is shown through NotificationUtils with an Intent
 * whose action is that same value. SessionManager and NotificationUtils are rebuilt for every
 * message, so the fields hold only the latest message's state.
 */
package com.garlelio.pocketschool.utils;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * This field is assigned in onMessageReceived before either handler runs; handleDataMessage
     * relies on it, while handleNotification builds its own local instance instead.
     */
    private NotificationUtils notificationUtils;
    /**
     * Set by handleDataMessage for each data message; because it is a field, it keeps the last
     * message's value between calls.
     */
    private String click_action;
    /**
     * Assigned in both onNewToken and onMessageReceived; the background branch of
     * handleDataMessage reads it.
     */
    private SessionManager sessionManager;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token");

        // A fresh SessionManager is built here because this callback can run before
        // onMessageReceived has ever set the field.
        sessionManager = new SessionManager(this);
        sessionManager.saveDeviceToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());
        if (remoteMessage == null)
            return;
        // Both helpers must be set before the handlers below run, since handleDataMessage uses
        // these fields directly rather than creating its own instances.
        sessionManager = new SessionManager(this);
        notificationUtils = new NotificationUtils(this);
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "Notification Body: " + remoteMessage.getNotification().getBody());
            // A message can carry both a notification part and a data part; the two checks are
            // independent, so both handlers may run for the same message.
            handleNotification(remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.e(TAG, "Data Payload: " + remoteMessage.getData().toString());

            try {
                // If the data cannot be parsed, the exception is caught below, logged, and the
                // data payload is dropped; handleDataMessage then expects a nested "data" object
                // inside the parsed JSON.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handleDataMessage(json);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleNotification(String message) {
        // The foreground check decides everything in this method: when the app is in the
        // background, nothing is broadcast and no sound is played.
        if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
            // app is in foreground, broadcast the push message
            Intent pushNotification = new Intent(ConstantVariables.PUSH_NOTIFICATION);
            // Receivers read the body from the "message" extra, and they must register with
            // LocalBroadcastManager for this action, because a local broadcast is delivered only
            // inside this app's process.
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);

            // play notification sound
            NotificationUtils notificationUtils = new NotificationUtils(getApplicationContext());
            notificationUtils.playNotificationSound();
        }
    }

    /**
     * Expects json to hold a "data" object with string fields title, body and click_action; if any
     * of them is missing, getString or getJSONObject throws JSONException, which is logged and
     * ends handling without a notification.
     */
    private void handleDataMessage(JSONObject json) {
        Log.e(TAG, "push json: " + json.toString());

        try {
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String message = data.getString("body");
            // Besides being stored in the field, this value is used below as the switch key, as
            // the Intent action and as a separate argument to showNotificationMessage.
            click_action = data.getString("click_action");
            Log.e(TAG, "Data Payload: " + title);
            Log.e(TAG, "Data Payload: " + message);
            Log.e(TAG, "Data Payload: " + click_action);

            // Milliseconds are divided by 1000 to get whole seconds, which become the
            // notification's timestamp; for example, 12,345 ms becomes 12, because integer
            // division drops the remainder.
            Long tsLong = System.currentTimeMillis() / 1000;
            if (!NotificationUtils.isAppIsInBackground(getApplicationContext())) {
                // app is in foreground
                switch (click_action) {
                    // Every case in this switch has the same body, so the case labels act only as
                    // a filter on which click_action values are allowed.
                    case "1": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "2": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "4": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "6": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "7": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "9": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "100": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "200": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "Feedback": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                }
            } else {
                // Taking the values from the shared preference
                HashMap<String, String> userHashMap = sessionManager.getLoginDetails();
                // getLoginDetails reads from the sessionManager set in onMessageReceived, so this
                // branch depends on that assignment having run first.
                Log.e("Key Id", userHashMap.get("id"));
                // Same cases and same notification as the foreground branch. Only the login-id log
                // above differs.
                switch (click_action) {
                    case "1": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "2": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "4": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "6": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "7": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "9": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "100": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "200": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                    case "Feedback": {
                        Intent result = new Intent(click_action);
                        result.putExtra("click_action", click_action);
                        result.putExtra("message", message);
                        notificationUtils.showNotificationMessage(title, message, tsLong, result, click_action, null);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            // JSON problems, such as a missing "data" object or a missing field, end here; the
            // message is dropped with only a log line.
            Log.e(TAG, "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            // Any other exception thrown while building or showing the notification is also logged
            // and swallowed here, so it does not propagate out of onMessageReceived.
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }
}
