/*
 * Robolectric tests that open the student home screen through the StudentTestBase helpers and then
 * act like a user: clicking dashboard tiles, the profile photo and toolbar menu items, and
 * checking the activities, fragments, dialogs and toasts that follow. Tests seed or read the
 * stubbed school records through add and server.data, so checks on saved names and deleted notices
 * compare what the screen shows with what was stored. Most tests that call goOffline expect the
 * failed request to close its wait dialog, progress bar or swipe indicator and show the
 * something_went_wrong string. Some then call goOnline to check that the screen recovers.
 */
package com.garlelio.pocketschool.studentProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.server.SchoolData;
import com.garlelio.pocketschool.studentProfile.activity.ActivityDashboardMenu;
import com.garlelio.pocketschool.studentProfile.activity.ActivityStudentHome;
import com.garlelio.pocketschool.studentProfile.activity.ActivityStudentNotification;
import com.garlelio.pocketschool.studentProfile.activity.ActivityStudentProfile;
import com.garlelio.pocketschool.studentProfile.fragment.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class StudentHomeTest extends StudentTestBase {

    /**
     * Fragment class expected in R.id.flContainer for each dashboard tile, indexed by tile
     * position; tile i sends menuId i + 1, so index 0 (menuId 1) is attendance and index 8 (menuId
     * 9) is settings, and the order must follow the entries of R.array.studentDashMenu.
     */
    private static final Class<?>[] SECTIONS = {FragmentStudAttendance.class, FragmentStudStudy.class, FragmentStudFees.class,
            FragmentStudResult.class, FragmentStudGallery.class, FragmentStudHoliday.class, FragmentStudTimeTable1.class,
            FragmentStudFeedback.class, FragmentStudSettings.class};

    @Test
    public void homeShowsTheHeaderAndEachTileOpensItsSection() throws Exception {
        ActivityStudentHome home = home("STU001", "student1");
        assertEquals("Asha Ravi Patil", text(home, R.id.tvStudentName));
        assertEquals("Student ID : STU001", text(home, R.id.tvStudentId));
        assertEquals("Birth date : 14/08/2010", text(home, R.id.tvStudentDob));
        ImageView photo = home.findViewById(R.id.ivProfilePic);
        // Picasso loads the photo off the main thread, so the test polls until the ImageView holds
        // a PicassoDrawable instead of checking right after the screen starts.
        waitUntil("the photo", () -> photo.getDrawable() != null && photo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        String[] titles = home.getResources().getStringArray(R.array.studentDashMenu);
        RecyclerView tiles = home.findViewById(R.id.rvDashboard);
        // One pass per tile; getNextStartedActivity removes the intent it returns, so each pass
        // sees only the intent its own click started.
        for (int i = 0; i < 9; i++) {
            row(tiles, i).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            // menuId is one-based: the click on tile 0 must carry 1 and the click on tile 8 must
            // carry 9.
            assertEquals(i + 1, intent.getIntExtra("menuId", 0));
            assertEquals(titles[i], intent.getStringExtra("menuTitle"));
            ActivityDashboardMenu section = open(intent);
            Fragment shown = section.getSupportFragmentManager().findFragmentById(R.id.flContainer);
            assertEquals(SECTIONS[i], shown.getClass());
        }

        // The first row of the attendance section's own menu leads to menuId 2, so a section can
        // jump straight to the study section without going back to the home grid.
        ActivityDashboardMenu attendance = section(home, 0);
        row(attendance.findViewById(R.id.rvAttendanceDashMenu), 0).performClick();
        Intent next = shadowOf(attendance).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("menuId", 0));
        assertEquals(FragmentStudStudy.class, ((ActivityDashboardMenu) open(next)).getSupportFragmentManager()
                .findFragmentById(R.id.flContainer).getClass());
    }

    @Test
    public void aSectionNamedInTheIntentOpensOnceOnly() throws Exception {
        Intent intent = signIn("STU001", "student1");
        // The action names a section by its menuId as text; "4" is tile index 3, which the home
        // opens by itself once that tile is bound.
        intent.setAction("4");
        ActivityStudentHome home = open(intent);
        RecyclerView tiles = home.findViewById(R.id.rvDashboard);
        // Only binding the tile is asked for here, with no click, yet an activity with menuId 4
        // must have been started.
        row(tiles, 3);
        assertEquals(4, shadowOf(home).getNextStartedActivity().getIntExtra("menuId", 0));

        // A refresh of the grid binds the tile again; the section is not opened a second time.
        tiles.getAdapter().notifyDataSetChanged();
        row(tiles, 3);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Opens the profile from the photo, checks that the toolbar offers the edit item and clicks
     * it, so callers find the name-edit dialog as ShadowDialog.getLatestDialog().
     */
    private ActivityStudentProfile profile(ActivityStudentHome home) throws Exception {
        home.findViewById(R.id.ivProfilePic).performClick();
        ActivityStudentProfile profile = open(shadowOf(home).getNextStartedActivity());
        settle();
        assertNotNull(((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuEdit));
        shadowOf(profile).clickMenuItem(R.id.menuEdit);
        return profile;
    }

    @Test
    public void profileShowsTheStudentAndTheEditItemSavesTheName() throws Exception {
        ActivityStudentHome home = home("STU001", "student1");
        ActivityStudentProfile profile = profile(home);
        assertEquals("Class 10 A", text(profile, R.id.tvStudClass));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("Asha", ((EditText) edit.findViewById(R.id.edtFirstName)).getText().toString());
        ((EditText) edit.findViewById(R.id.edtFirstName)).setText("Aasha");
        edit.findViewById(R.id.btnUpdate).performClick();
        // The dialog closing is the sign that the update round trip has finished; the profile
        // header and the stored record are checked only after it.
        waitUntil("the saved name", () -> !edit.isShowing());
        assertEquals("Aasha Ravi Patil", text(profile, R.id.tvStudName));
        assertEquals("Aasha", server.data.user("STU001").getString("FirstName"));

        // Pausing and resuming the home must make it show the new name, and the reload is polled
        // because it does not finish at once.
        homeController.pause().resume();
        waitUntil("the new name on the home", () -> text(home, R.id.tvStudentName).equals("Aasha Ravi Patil"));
    }

    /**
     * An empty middle name must be refused before any request: a toast names the field, the dialog
     * stays open and the stored MiddleName keeps "Ravi".
     */
    @Test
    public void nameEditRefusesAnEmptyPart() throws Exception {
        ActivityStudentProfile profile = profile(home("STU001", "student1"));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtMiddleName)).setText("");
        edit.findViewById(R.id.btnUpdate).performClick();
        assertEquals(profile.getString(R.string.please_enter_middle_name), ShadowToast.getTextOfLatestToast());
        // Lets pending work run first, so the checks would catch a request that went out despite
        // the refusal.
        settle();
        assertTrue(edit.isShowing());
        assertEquals("Ravi", server.data.user("STU001").getString("MiddleName"));
    }

    @Test
    public void nameEditWithoutNetworkSaysSoAndKeepsTheDialog() throws Exception {
        ActivityStudentProfile profile = profile(home("STU001", "student1"));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edtFirstName)).setText("Aasha");
        goOffline();
        edit.findViewById(R.id.btnUpdate).performClick();
        // The click opens a wait dialog on top of the edit dialog; the test keeps the wait dialog
        // separately so it can watch it close while edit stays open.
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil("the failed update", () -> !wait.isShowing());
        assertEquals(profile.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        assertEquals("Asha Ravi Patil", text(profile, R.id.tvStudName));
    }

    /**
     * A logout that fails for lack of network must close its wait dialog, show the error toast and
     * leave the home activity running.
     */
    @Test
    public void logoutWithoutNetworkClosesTheWaitAndSaysSo() throws Exception {
        ActivityStudentHome home = home("STU001", "student1");
        goOffline();
        shadowOf(home).clickMenuItem(R.id.menuLogout);
        confirm();
        // Idling the main looper lets the wait dialog appear before it is captured as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil("the failed logout", () -> !wait.isShowing());
        assertEquals(home.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    /**
     * Covers the three ways the notification list can fail offline (first load, deleting a row and
     * pull-to-refresh) with a successful reload in between.
     */
    @Test
    public void notificationsWithoutNetworkSaySo() throws Exception {
        ActivityStudentHome home = home("STU001", "student1");
        goOffline();
        shadowOf(home).clickMenuItem(R.id.menuNotify);
        ActivityStudentNotification notes = open(shadowOf(home).getNextStartedActivity());
        waitUntil("the failed load", () -> notes.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, notes.findViewById(R.id.llNoData).getVisibility());
        assertEquals(notes.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        goOnline();
        notes.onRefresh();
        RecyclerView rv = notes.findViewById(R.id.rvNotifications);
        waitUntil("the list", () -> count(rv) > 0);
        int rows = count(rv);
        // Cleared so the later showedToast check can only match a toast raised by the failed
        // delete.
        ShadowToast.reset();
        goOffline();
        row(rv, 1).findViewById(R.id.ivAnnounceDelete).performClick();
        confirm();
        waitUntil("the failed delete", () -> ShadowToast.showedToast(notes.getString(R.string.something_went_wrong)));
        // A failed delete must keep the row, so the count equals the one taken before going
        // offline.
        assertEquals(rows, count(rv));

        SwipeRefreshLayout swipe = notes.findViewById(R.id.swipeRefreshLayout);
        // The indicator is switched on by hand so the test can check that a failed refresh turns
        // it off and shows the empty view again.
        swipe.setRefreshing(true);
        ShadowToast.reset();
        notes.onRefresh();
        waitUntil("the failed refresh", () -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, notes.findViewById(R.id.llNoData).getVisibility());
        assertEquals(notes.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationsPageRefreshDeleteAndPlayTheVoiceNotice() throws Exception {
        // Eleven notices with MessageId 901 to 911, dated 01-10-2026 to 11-10-2026 because %02d
        // pads i to two digits; together with the seeded notices they give more than the 11 rows
        // shown at first, so reaching row 10 has to load more.
        for (int i = 1; i <= 11; i++) {
            add("announcements", "{MessageId:" + (900 + i) + ",OrgId:1,SenderID:'TCH001',ForStudent:true,Type:0,Subject:'Notice " + i
                    + "',MessageContent:'Text " + i + "',SendDate:'" + String.format("%02d", i) + "-10-2026',ClassIds:[2],"
                    + "Recipients:['STU001'],DeletedBy:[]}");
        }
        ActivityStudentHome home = home("STU001", "student1");
        shadowOf(home).clickMenuItem(R.id.menuNotify);
        ActivityStudentNotification notes = open(shadowOf(home).getNextStartedActivity());
        RecyclerView rv = notes.findViewById(R.id.rvNotifications);
        waitUntil("the first page", () -> count(rv) == 11);
        assertEquals("Sports day", text(row(rv, 0), R.id.tvVoiceSubject));
        assertEquals("Meera Anil Kulkarni", text(row(rv, 1), R.id.tvAnnounceSender));
        row(rv, 10);
        waitUntil("the second page", () -> count(rv) > 11);
        // "Notice 1" carries the earliest of the added dates, 01-10-2026, and must be the last row
        // once the second page is in.
        assertEquals("Notice 1", text(row(rv, count(rv) - 1), R.id.tvAnnounceSubject));

        // Dated 16-12-2026, later than every added notice, so after the refresh it must be the
        // first row.
        add("announcements", "{MessageId:999,OrgId:1,SenderID:'1001',ForStudent:true,Type:0,Subject:'Fire drill',"
                + "MessageContent:'At noon',SendDate:'16-12-2026',ClassIds:[2],Recipients:['STU001'],DeletedBy:[]}");
        notes.onRefresh();
        waitUntil("the refreshed list", () -> count(rv) > 0 && text(row(rv, 0), R.id.tvAnnounceSubject).equals("Fire drill"));
        assertTrue(!((SwipeRefreshLayout) notes.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        // After a refresh the list starts from its first page again; binding the last row pages
        // until all 14 rows are back.
        row(rv, count(rv) - 1);
        waitUntil("all rows again", () -> count(rv) == 14);

        row(rv, 0).findViewById(R.id.ivAnnounceDelete).performClick();
        confirm();
        waitUntil("the delete", () -> ShadowToast.showedToast(notes.getString(R.string.notification_deleted_success)));
        assertEquals("Sports day", text(row(rv, 0), R.id.tvVoiceSubject));
        // Deleting marks the stored notice with the student's code in DeletedBy instead of
        // removing the record.
        assertEquals("STU001", server.data.find("announcements", "MessageId", 999).getJSONArray("DeletedBy").getString(0));

        // ShadowMediaPlayer needs media info for the clip URL before it can prepare it; the 5000
        // ms length is what the player shows as 00:05 total time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(SchoolData.fileUrl("sports_day.wav"))), new ShadowMediaPlayer.MediaInfo(5000, 0));
        row(rv, 0).findViewById(R.id.tvPlayAudio).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        waitUntil("the clip playing", () -> text(player.findViewById(R.id.player_layout), R.id.audio_play_pause)
                .equals(notes.getString(R.string.utils_pause)));
        assertEquals("00:05", text(player.findViewById(R.id.player_layout), R.id.audio_total_time));
    }

    /**
     * STU004 is meant to get nothing: empty notifications, study (tile 1) and results (tile 3)
     * show llNoData, and fees (tile 2) uses its own empty view llNoFeesSummary.
     */
    @Test
    public void aStudentSeesOnlyWhatWasSentToThem() throws Exception {
        ActivityStudentHome home = home("STU004", "student4");
        shadowOf(home).clickMenuItem(R.id.menuNotify);
        ActivityStudentNotification notes = open(shadowOf(home).getNextStartedActivity());
        waitUntil("no notifications", () -> notes.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        for (int tile : new int[]{1, 3}) {
            ActivityDashboardMenu section = section(home, tile);
            waitUntil("no rows", () -> section.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        }
        ActivityDashboardMenu fees = section(home, 2);
        waitUntil("no fees", () -> fees.findViewById(R.id.llNoFeesSummary).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        ActivityDashboardMenu settings = section(home("STU001", "student1"), 8);
        assertSettingsRowsOpenTheirScreens(settings);
    }
}
