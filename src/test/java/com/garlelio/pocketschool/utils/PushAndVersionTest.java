/*
 * Tests push handling and the update offer under Robolectric, using AppTestBase's sign-in, open,
 * settle and server helpers. Each test builds a fresh messaging service through service() and
 * feeds it a RemoteMessage. It then checks what reaches the shadow NotificationManager, the local
 * broadcast receivers or the queue of started activities. AppStore keeps published versions in
 * static maps that outlive a test, so unpublish() clears them after every test.
 */
package com.garlelio.pocketschool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.stubs.AppStore;
import com.garlelio.pocketschool.studentProfile.activity.ActivityStudentHome;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class PushAndVersionTest extends AppTestBase {

    private MyFirebaseMessagingService service() {
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /**
     * The three arguments are spliced as-is into JSON text stored under the single "data" key, so
     * they must hold no quote or backslash.
     */
    private static RemoteMessage dataPush(String title, String body, String clickAction) {
        return new RemoteMessage.Builder("school").addData("data",
                "{\"title\":\"" + title + "\",\"body\":\"" + body + "\",\"click_action\":\"" + clickAction + "\"}").build();
    }

    private static Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted under ConstantVariables.NOTIFICATION_ID, or null when
        // none was posted with that id.
        return shadowOf(manager).getNotification(ConstantVariables.NOTIFICATION_ID);
    }

    @After
    public void unpublish() {
        AppStore.clear();
    }

    @Test
    public void newTokenIsSentAtTheNextSignIn() throws Exception {
        service().onNewToken("token-42");
        signIn("STU001", "student1");
        // The test reads the token back from the server's stored user record, under "TokenId",
        // after the sign-in that follows onNewToken.
        assertEquals("token-42", server.data.user("STU001").getString("TokenId"));
    }

    @Test
    public void dataPushPostsANotificationThatOpensTheNamedSection() throws Exception {
        open(signIn("STU001", "student1"));
        // Taken before delivery so the notification time can be bounded: before=1000 and when=1200
        // differ by 200, inside the 5000 ms window.
        long before = System.currentTimeMillis();
        service().onMessageReceived(dataPush("Attendance", "You were absent today", "1"));

        Notification notification = posted();
        assertNotNull(notification);
        assertEquals("Attendance", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You were absent today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(Math.abs(notification.when - before) < 5000);

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityStudentHome.class.getName(), tap.getComponent().getClassName());
        // The click_action "1" becomes the tap intent's action, and opening home with it must
        // start the section with menuId 1; the default 0 reveals a missing extra.
        assertEquals("1", tap.getAction());
        Activity home = open(tap);
        Intent section = shadowOf(home).getNextStartedActivity();
        assertEquals(1, section.getIntExtra("menuId", 0));
    }

    @Test
    public void dataPushInTheBackgroundAlsoPostsANotification() throws Exception {
        open(signIn("TCH001", "teacher1"));
        // An empty list of running processes makes a process check find the app not in the
        // foreground.
        shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new java.util.ArrayList<>());
        final MyFirebaseMessagingService service = service();
        // Delivery runs on its own thread, and join() waits for it before the notification is
        // read.
        Thread fcm = new Thread(() -> service.onMessageReceived(dataPush("Leave", "Your leave was approved", "7")));
        fcm.start();
        fcm.join();
        assertEquals("Leave", posted().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationPushInTheForegroundIsBroadcast() throws Exception {
        // A one-element array lets the anonymous receiver hand its result back to the test.
        final String[] got = new String[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got[0] = intent.getStringExtra("message");
            }
        }, new IntentFilter(ConstantVariables.PUSH_NOTIFICATION));
        service().onMessageReceived(new RemoteMessage.Builder("school").setNotification("School", "Holiday tomorrow").build());
        // Lets the local broadcast reach the receiver before got[0] is read.
        settle();
        assertEquals("Holiday tomorrow", got[0]);
    }

    @Test
    public void updateIsOfferedOnlyWhenTheStoreHasANewerVersion() throws Exception {
        Activity home = open(signIn("TRU001", "trustee1"));
        // Nothing is published yet, so AppStore answers the installed version and no AlertDialog
        // may show.
        assertFalse("no offer while the store has the installed version", ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AppStore.setPublishedVersion(home.getPackageName(), "1.1", 2);
        // Building and setting up the activity again reruns the version check, now against the
        // published 1.1 with code 2.
        Activity resumed = Robolectric.buildActivity(home.getClass(), home.getIntent()).setup().get();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent store = shadowOf(resumed).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The positive button must start a VIEW intent whose URL ends with the store's details?id=
        // and the package name.
        assertTrue(store.getDataString().endsWith("details?id=" + home.getPackageName()));
    }
}
