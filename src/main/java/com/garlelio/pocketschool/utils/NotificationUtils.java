package com.garlelio.pocketschool.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.ActivitySignIn;
import com.garlelio.pocketschool.principalProfile.activity.ActivityPrincipalHome;
import com.garlelio.pocketschool.studentProfile.activity.ActivityStudentHome;
import com.garlelio.pocketschool.teacherProfile.activity.ActivityTeacherHome;
import com.garlelio.pocketschool.trusteeProfile.activity.ActivityTrusteeHome;

import java.util.HashMap;
import java.util.List;

/**
 * Posts push messages as tray notifications and plays the notification sound. A tapped
 * notification opens the signed-in user's home with the push's click_action as the intent action,
 * so that the home can open the matching dashboard item.
 */
public class NotificationUtils {

    private static final String TAG = NotificationUtils.class.getSimpleName();
    private static final String CHANNEL_ID = "pocketschool_push";

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * True when no process of this app runs in the foreground (no screen of the app is showing).
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.pkgList != null) {
                for (String activeProcess : processInfo.pkgList) {
                    if (context.getPackageName().equals(activeProcess)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Plays the device's default notification sound.
     */
    public void playNotificationSound() {
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(mContext, alarmSound);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            Log.e(TAG, "Sound not played: " + e);
        }
    }

    /**
     * Posts a notification with title and message, shown with the time timeStamp (seconds since
     * the epoch). intent carries the action and extras; it is sent to the signed-in user's home.
     * An empty message posts nothing.
     */
    public void showNotificationMessage(String title, String message, Long timeStamp, Intent intent,
                                        String clickAction, String imageUrl) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        // The caller's intent has an action and extras but no target: the home of the signed-in
        // user receives it (sign-in when nobody is signed in).
        intent.setClass(mContext, homeOfSignedInUser());
        // CLEAR_TOP without SINGLE_TOP: a home already in the task is re-created with this intent,
        // so its onCreate reads the action (the homes do not handle onNewIntent).
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent, flags);

        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        long when = timeStamp != null ? timeStamp * 1000L : System.currentTimeMillis();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setWhen(when)
                .setShowWhen(true)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setContentIntent(resultPendingIntent);

        int id = TextUtils.isEmpty(imageUrl) ? ConstantVariables.NOTIFICATION_ID
                : ConstantVariables.NOTIFICATION_ID_BIG_IMAGE;
        notificationManager.notify(id, builder.build());
    }

    private Class<?> homeOfSignedInUser() {
        String userType = null;
        try {
            HashMap<String, String> user = new SessionManager(mContext).getLoginDetails();
            if (user != null) {
                userType = user.get("usertype");
            }
        } catch (Exception e) {
            Log.e(TAG, "No session: " + e);
        }
        if ("Student".equalsIgnoreCase(userType)) {
            return ActivityStudentHome.class;
        } else if ("Staff".equalsIgnoreCase(userType)) {
            return ActivityTeacherHome.class;
        } else if ("Admin".equalsIgnoreCase(userType)) {
            return ActivityPrincipalHome.class;
        } else if ("Trustee".equalsIgnoreCase(userType)) {
            return ActivityTrusteeHome.class;
        }
        return ActivitySignIn.class;
    }
}
