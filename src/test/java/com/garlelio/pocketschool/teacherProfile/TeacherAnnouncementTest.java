/*
 * Drives the teacher's announcement screens through their views and checks both what they show and
 * what they wrote into server.data. Each test signs in as TCH001, either through openAnnouncements
 * or through the home's notify menu, then clicks, selects spinner entries and types. It then reads
 * the "announcements" list, the stored files, the toasts and view visibility. The count and row
 * helpers read the RecyclerViews. sendAndConfirm waits for the success toast, so lastAnnouncement
 * is only read after the write has landed. Media-player hooks are set before a screen opens, so
 * every player it creates is captured.
 */
package com.garlelio.pocketschool.teacherProfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The teacher TCH001 sends announcements to students (text, voice) and staff, and reads what it sent. */
public class TeacherAnnouncementTest extends AppTestBase {

    /** Signs in and taps the Announcement tile of the home; waits for the first class's students (Class 9 A). */
    private Activity openAnnouncements() throws Exception {
        Activity home = open(signIn("TCH001", "teacher1"));
        ((RecyclerView) home.findViewById(R.id.rvTeacherHome)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tile at adapter position 1 of the teacher home starts the announcement screen, and
        // open shows the activity that was started.
        Activity screen = open(shadowOf(home).getNextStartedActivity());
        // The student list has one row more than the class has students, because row 0 holds the
        // select-all box. A count of 2 here means Class 9 A lists one student.
        waitUntil("the students of Class 9 A", () -> count(screen, R.id.rvStudCreateAnnounce) == 2);
        return screen;
    }

    private static int count(Activity screen, int list) {
        RecyclerView rv = screen.findViewById(list);
        // Yields 0 while the list is hidden or has no adapter, so a hidden list with stale rows
        // counts as empty, as the failed fetch expects.
        return rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null ? rv.getAdapter().getItemCount() : 0;
    }

    private static View row(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        // A 100000 px tall layout binds every row at once, so findViewHolderForAdapterPosition
        // finds a holder for any position without scrolling.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Chooses Class 10 A (3 students) and ticks select-all. */
    private void chooseClass10AndTickAll(Activity screen) throws Exception {
        ((Spinner) screen.findViewById(R.id.spClass)).setSelection(1);
        // Spinner entry 1 is Class 10 A: 4 rows are the select-all row plus its 3 students.
        waitUntil("the students of Class 10 A", () -> count(screen, R.id.rvStudCreateAnnounce) == 4);
        row(screen, R.id.rvStudCreateAnnounce, 0).findViewById(R.id.cbSelectAll).performClick();
    }

    private void sendAndConfirm(Activity screen, int button) throws Exception {
        // The send button only opens a confirmation; the post runs after Yes and is asynchronous,
        // hence the wait for the announce_send toast.
        screen.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the sent message", () -> ShadowToast.showedToast(screen.getString(R.string.announce_send)));
    }

    private JSONObject lastAnnouncement() throws Exception {
        JSONArray all = server.data.list("announcements");
        // New writes are appended, so the newest is the last element; an empty list makes
        // getJSONObject fail.
        return all.getJSONObject(all.length() - 1);
    }

    @Test
    public void textAnnouncementReachesTheTickedStudentsAndClearsTheForm() throws Exception {
        Activity screen = openAnnouncements();
        chooseClass10AndTickAll(screen);
        type(screen, R.id.edtSubject, "Homework");
        type(screen, R.id.edtMessage, "Finish exercise 4.");
        sendAndConfirm(screen, R.id.btnStudentSend);

        JSONObject sent = lastAnnouncement();
        // All three ticked students appear, in the order the class lists them.
        assertEquals("[\"STU001\",\"STU002\",\"STU003\"]", sent.getJSONArray("Recipients").toString());
        assertEquals(0, sent.getInt("Type"));
        assertTrue(sent.getBoolean("ForStudent"));
        assertEquals("Finish exercise 4.", sent.getString("MessageContent"));
        // A successful send empties the subject and hides the student list.
        assertEquals("", ((EditText) screen.findViewById(R.id.edtSubject)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.rvStudCreateAnnounce).getVisibility());
    }

    @Test
    public void sendingWithoutSubjectOrTickedStudentIsRefused() throws Exception {
        Activity screen = openAnnouncements();
        // Taken first so the end can prove that neither refused tap wrote anything.
        int before = server.data.list("announcements").length();
        type(screen, R.id.edtMessage, "No subject");
        screen.findViewById(R.id.btnStudentSend).performClick();
        // Students are checked before the subject: with a message but nothing ticked, the student
        // warning comes first.
        assertEquals(screen.getString(R.string.please_select_stud_list), ShadowToast.getTextOfLatestToast());
        chooseClass10AndTickAll(screen);
        screen.findViewById(R.id.btnStudentSend).performClick();
        assertEquals(screen.getString(R.string.please_select_sub), ShadowToast.getTextOfLatestToast());
        // Lets pending work finish, so a late write would still show in the count below.
        settle();
        assertEquals(before, server.data.list("announcements").length());
    }

    @Test
    public void voiceAnnouncementUploadsTheRecordedClipForTheStudents() throws Exception {
        // Every source reports a 3000 ms length, and the listener records each MediaPlayer the app
        // creates.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity screen = openAnnouncements();
        chooseClass10AndTickAll(screen);
        type(screen, R.id.edtSubject, "Poem");
        screen.findViewById(R.id.ivAudioIcon).performClick();
        // Granted after the audio icon is tapped and before recording starts.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.ivMicRecord).performClick();
        assertEquals(screen.getString(R.string.recording), ShadowToast.getTextOfLatestToast());
        // The shadowed MediaRecorder writes nothing: put a clip where the app told the recorder to write.
        Object fragment = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // Reads the fragment's private fileName field, the path the app gave the recorder, so the
        // clip can be placed there.
        Field fileName = fragment.getClass().getDeclaredField("fileName");
        fileName.setAccessible(true);
        // These exact bytes are compared with the uploaded file, so their content only has to
        // survive the upload unchanged.
        byte[] clip = "#!AMR\n recorded voice".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream((String) fileName.get(fragment))) {
            out.write(clip);
        }
        screen.findViewById(R.id.ivStopRecord).performClick();
        screen.findViewById(R.id.ivPlayRecord).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivPauseRecord).getVisibility());
        screen.findViewById(R.id.ivPauseRecord).performClick();
        // Playing again after a pause creates a second player, and the first one has been released
        // by then (State.END).
        screen.findViewById(R.id.ivPlayRecord).performClick();
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        // Pauses the replay before sending.
        screen.findViewById(R.id.ivPauseRecord).performClick();
        sendAndConfirm(screen, R.id.btnStudentSend);

        JSONObject sent = lastAnnouncement();
        assertEquals(1, sent.getInt("Type"));
        assertEquals("[\"STU001\",\"STU002\",\"STU003\"]", sent.getJSONArray("Recipients").toString());
        // MessageContent carries the uploaded file's name, which is also its key in
        // server.data.files.
        assertArrayEquals(clip, server.data.files.get(sent.getString("MessageContent")));
        assertTrue(sent.getString("MessageContent").endsWith(".3gpp"));
    }

    @Test
    public void staffAnnouncementReachesTheTickedStaffOfTheDesignation() throws Exception {
        Activity screen = openAnnouncements();
        screen.findViewById(R.id.rdStaff).performClick();
        // Choosing staff loads the designations asynchronously, so the spinner has no adapter
        // until they arrive.
        waitUntil("the designations", () -> ((Spinner) screen.findViewById(R.id.spDesg)).getAdapter() != null);
        ((Spinner) screen.findViewById(R.id.spDesg)).setSelection(1);
        // Designation entry 1 is sent as DesignationId 2; its list shows 2 rows, and the test
        // ticks TCH002 at position 1.
        waitUntil("the head teachers", () -> count(screen, R.id.rvStaffCreateAnnounce) == 2);
        assertEquals("Vivek Rajan Iyer", ((TextView) row(screen, R.id.rvStaffCreateAnnounce, 1).findViewById(R.id.tvStudentName)).getText().toString());
        row(screen, R.id.rvStaffCreateAnnounce, 1).findViewById(R.id.cbSelect).performClick();
        type(screen, R.id.edtStaffSubject, "Timetable");
        type(screen, R.id.edtStaffMsg, "Please review the new timetable.");
        sendAndConfirm(screen, R.id.btnStaffSend);

        JSONObject sent = lastAnnouncement();
        assertEquals("[\"TCH002\"]", sent.getJSONArray("Recipients").toString());
        assertEquals(false, sent.getBoolean("ForStudent"));
        assertEquals(2, sent.getInt("DesignationId"));
    }

    @Test
    public void sentTabPagesRefreshesCopiesAndPlaysAVoiceRow() throws Exception {
        // Seeds ten announcements from TCH001 with MessageIds 900 to 909. Only i == 9 is a voice
        // note (Type 1), pointing at a clip file.
        for (int i = 0; i < 10; i++) {
            server.data.list("announcements").put(new JSONObject().put("MessageId", 900 + i).put("OrgId", 1).put("SenderID", "TCH001")
                    .put("ForStudent", true).put("Type", i == 9 ? 1 : 0).put("Subject", "Note " + i)
                    .put("MessageContent", i == 9 ? "tch001_clip.3gpp" : "Text " + i).put("SendDate", "1" + i + "-12-2026")
                    .put("DesignationId", 0).put("ClassIds", new JSONArray().put(1)).put("Recipients", new JSONArray().put("STU004"))
                    .put("DeletedBy", new JSONArray()));
        }
        server.data.files.put("tch001_clip.3gpp", new byte[]{1, 2, 3});
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        Activity screen = openAnnouncements();
        screen.findViewById(R.id.rdViewAnnounce).performClick();
        RecyclerView rv = screen.findViewById(R.id.rvViewAnnounce);
        // The first page shows 11 rows. Row 10 is only checked later, once its view type matches
        // an ordinary row.
        waitUntil("the first page", () -> rv.getAdapter().getItemCount() == 11);
        screen.findViewById(R.id.rdStudent).performClick();
        // Leaving the tab and coming back reloads the list, which must again hold 11 rows and not
        // a doubled set.
        screen.findViewById(R.id.rdViewAnnounce).performClick();
        waitUntil("the list loaded again", () -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(11, rv.getAdapter().getItemCount());
        // The list runs newest first: row 0 is the voice note 9 and row 1 is text 8.
        View voice = row(screen, R.id.rvViewAnnounce, 0);
        // ClassIds [1] is displayed as Class 9 A.
        assertEquals("To: Class 9 A", ((TextView) voice.findViewById(R.id.tvVoiceTo)).getText().toString());
        voice.findViewById(R.id.tvPlayAudio).performClick();
        waitUntil("the clip playing", () -> !players.isEmpty() && players.get(players.size() - 1).isPlaying());
        // The player is given the clip's address built from the stored file name.
        assertEquals(DataSource.toDataSource("https://schoolserver.example/files/tch001_clip.3gpp"),
                shadowOf(players.get(players.size() - 1)).getDataSource());
        ShadowDialog.getLatestDialog().cancel();

        row(screen, R.id.rvViewAnnounce, 1).findViewById(R.id.ivCopyText).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Text 8", clipboard.getText().toString());
        assertEquals(screen.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        // Scrolling to row 10 and laying it out binds it, which fetches the next page; the wait
        // ends when position 10 holds an ordinary row.
        rv.scrollToPosition(10);
        row(screen, R.id.rvViewAnnounce, 10);
        waitUntil("the second page", () -> rv.getAdapter().getItemCount() == 11 && rv.getAdapter().getItemViewType(10) == 0);
        assertEquals("Maths test", ((TextView) row(screen, R.id.rvViewAnnounce, 10).findViewById(R.id.tvAnnounceSubject)).getText().toString());

        // Appends a copy of the newest voice note under MessageId 999 with the subject "Newest".
        server.data.list("announcements").put(new JSONObject(lastAnnouncement().toString()).put("MessageId", 999).put("Subject", "Newest"));
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.flContainer)).onRefresh();
        // The refresh is triggered by calling the fragment's listener directly; the reloaded first
        // page puts the copy at row 0, in the voice layout's subject view.
        waitUntil("the refreshed first page", () -> rv.getAdapter().getItemCount() == 11
                && "Newest".equals(((TextView) row(screen, R.id.rvViewAnnounce, 0).findViewById(R.id.tvVoiceSubject)).getText().toString()));
    }

    @Test
    public void failedSendFetchAndListCloseTheirProgressAndSaySo() throws Exception {
        Activity screen = openAnnouncements();
        String failed = screen.getString(R.string.something_went_wrong);
        chooseClass10AndTickAll(screen);
        type(screen, R.id.edtSubject, "Homework");
        type(screen, R.id.edtMessage, "Finish exercise 4.");
        // Offline before confirming, so the send fails: its dialog must close and the failure
        // toast must show.
        goOffline();
        screen.findViewById(R.id.btnStudentSend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the failed send", () -> ShadowToast.showedToast(failed));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((Spinner) screen.findViewById(R.id.spClass)).setSelection(0);
        // Counting toasts first makes the wait need a new toast, because the failed send already
        // showed the same text.
        int toasts = ShadowToast.shownToastCount();
        waitUntil("the failed student list", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After the failed fetch the student list counts as empty.
        assertEquals(0, count(screen, R.id.rvStudCreateAnnounce));

        screen.findViewById(R.id.rdViewAnnounce).performClick();
        // A failed load of the sent list hides the progress bar and shows the no-data view.
        waitUntil("the failed list", () -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoData).getVisibility());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receivedListShowsAOneWordSendersInitialsAndLoadsAFailedPageOnTheNextScroll() throws Exception {
        // Blanks user 1001's middle and last names, so the sender's name is one word; its initials
        // are still expected as "SS".
        server.data.user("1001").put("MiddleName", "").put("LastName", "");
        Activity home = open(signIn("TCH001", "teacher1"));
        // The notify menu item opens the received announcements.
        shadowOf(home).clickMenuItem(R.id.menuNotify);
        Activity list = open(shadowOf(home).getNextStartedActivity());
        RecyclerView rv = list.findViewById(R.id.rvViewTechAnnounce);
        waitUntil("the first page", () -> count(list, R.id.rvViewTechAnnounce) == 11);
        // Offline, scrolling to row 10 asks for the next page, which fails with a toast.
        goOffline();
        rv.scrollToPosition(10);
        waitUntil("the failed page", () -> ShadowToast.showedToast(list.getString(R.string.something_went_wrong)));
        goOnline();
        // Scrolling up and back down asks for that page again; once online it adds one row, for 12
        // rows with "Staff meeting" last.
        rv.scrollToPosition(0);
        settle();
        rv.scrollToPosition(10);
        waitUntil("the second page", () -> count(list, R.id.rvViewTechAnnounce) == 12);
        assertEquals("Staff meeting", ((TextView) row(list, R.id.rvViewTechAnnounce, 11).findViewById(R.id.tvAnnounceSubject)).getText().toString());
        View first = row(list, R.id.rvViewTechAnnounce, 0);
        assertEquals("Suresh", ((TextView) first.findViewById(R.id.tvAnnounceSender)).getText().toString());
        assertEquals("SS", ((TextView) first.findViewById(R.id.btnTechViewBg)).getText().toString());

        // Offline, a refresh fails and leaves the no-data view showing.
        goOffline();
        ((SwipeRefreshLayout.OnRefreshListener) list).onRefresh();
        waitUntil("the failed refresh", () -> list.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
    }
}
