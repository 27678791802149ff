/*
 * Checks the teacher home of TCH001 under Robolectric: the profile header, the nine section tiles,
 * the section an intent's action opens, profile editing with its validation and network failure,
 * the received announcements, and the settings rows. Most tests start from home() in
 * TeacherJobsBase and open each next screen from the intent the previous one started.
 * homeController, kept by that same call, lets one test cycle the home through stop and resume.
 * Each change is checked both on screen and in server.data.
 */
package com.garlelio.pocketschool.teacherProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.server.SchoolData;
import com.garlelio.pocketschool.teacherProfile.activity.ActivityDashboardMenu;
import com.garlelio.pocketschool.teacherProfile.activity.ActivityTeacherHome;
import com.garlelio.pocketschool.teacherProfile.activity.ActivityViewAnnounce;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TeacherHomeTest extends TeacherJobsBase {

    @Test
    public void homeShowsTheTeacherAndEachTileAndStripOpensItsSection() throws Exception {
        ActivityTeacherHome home = home();
        // The name arrives from the server after setup, so the test waits for it before reading
        // the header.
        waitUntil("the profile", () -> text(home, R.id.tvTeacherName).equals("Meera Anil Kulkarni"));
        assertEquals("Teacher", text(home, R.id.tvTeacherDesg));
        home.findViewById(R.id.ivProfilePic).performClick();
        // Tapping the photo starts a screen whose photo extra is the URL that SchoolData.fileUrl
        // builds from the seeded file name.
        assertEquals(SchoolData.fileUrl("staff.png"), shadowOf(home).getNextStartedActivity().getStringExtra("photo"));

        RecyclerView tiles = home.findViewById(R.id.rvTeacherHome);
        assertEquals(9, count(tiles));
        // Tile i starts the section screen with menuId i + 1, the numbering that section(menuId)
        // relies on.
        for (int i = 0; i < 9; i++) {
            click(tiles, i);
            Intent section = shadowOf(home).getNextStartedActivity();
            assertEquals(ActivityDashboardMenu.class.getName(), section.getComponent().getClassName());
            assertEquals(i + 1, section.getIntExtra("menuId", 0));
        }
        // Section 8 shows a strip of the other eight sections; its first entry opens menuId 1 and
        // passes on the full list of nine tiles.
        Activity holidays = section(8);
        RecyclerView strip = holidays.findViewById(R.id.rvCalendarDashMenu);
        assertEquals(8, count(strip));
        click(strip, 0);
        Intent next = shadowOf(holidays).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("menuId", 0));
        assertEquals(9, next.getParcelableArrayListExtra("originalMenuList").size());
    }

    @Test
    public void aSectionNamedInTheIntentOpensOnceOnly() throws Exception {
        Intent intent = signIn("TCH001", "teacher1");
        // The action string names the section to open on arrival, here menuId 4.
        intent.setAction("4");
        ActivityTeacherHome home = open(intent);
        RecyclerView tiles = home.findViewById(R.id.rvTeacherHome);
        // Binding tile 3, which is menuId 4, is what starts the section, so row() triggers it
        // without any click.
        row(tiles, 3);
        assertEquals(4, shadowOf(home).getNextStartedActivity().getIntExtra("menuId", 0));

        // A refresh of the grid binds the tile again; the section is not opened a second time.
        tiles.getAdapter().notifyDataSetChanged();
        row(tiles, 3);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void profileEditIsSavedAndTheHomeShowsTheNewName() throws Exception {
        ActivityTeacherHome home = home();
        // Waits only for some name to show, since this test then checks the profile screen's own
        // fields.
        waitUntil("the profile", () -> !text(home, R.id.tvTeacherName).isEmpty());
        home.findViewById(R.id.ivProfilePic).performClick();
        Activity profile = open(shadowOf(home).getNextStartedActivity());
        assertEquals("Meera Anil Kulkarni", text(profile, R.id.tvTeachName));
        assertEquals("12/03/1985", text(profile, R.id.tvTeachDOB));

        shadowOf(profile).clickMenuItem(R.id.menuEdit);
        // The middle name is left as it was, so the full name becomes the new first name, the old
        // middle name and the new last name.
        type(profile, R.id.edtTeachFirstName, "Mira");
        type(profile, R.id.edtTeachLastName, "Kale");
        type(profile, R.id.edtTeachEmail, "mira@school.com");
        type(profile, R.id.edtTeachMobileNo, "9123456780");
        profile.findViewById(R.id.btnUpdate).performClick();
        waitUntil("the save", () -> ShadowToast.showedToast(profile.getString(R.string.profile_updated)));
        assertEquals("Mira Anil Kale", text(profile, R.id.tvTeachName));
        JSONObject user = server.data.user("TCH001");
        assertEquals("Kale", user.getString("LastName"));
        assertEquals("mira@school.com", user.getString("Email"));
        assertEquals("9123456780", user.getString("Mobile"));

        profile.finish();
        // Cycling the home through stop, restart and resume is what must make it show the edited
        // name, as the wait below checks.
        homeController.pause().stop().restart().start().resume();
        waitUntil("the new name on the home", () -> text(home, R.id.tvTeacherName).equals("Mira Anil Kale"));
    }

    @Test
    public void profileEditRefusesAnEmptyFieldOrAMalformedEmailOrMobile() throws Exception {
        ActivityTeacherHome home = home();
        waitUntil("the profile", () -> !text(home, R.id.tvTeacherName).isEmpty());
        home.findViewById(R.id.ivProfilePic).performClick();
        Activity profile = open(shadowOf(home).getNextStartedActivity());
        shadowOf(profile).clickMenuItem(R.id.menuEdit);
        // Each broken field is fixed before the next one is broken, so every toast names exactly
        // one problem: an empty middle name, an email with no dot after the at sign, and a
        // five-digit mobile number.
        type(profile, R.id.edtTeachMiddleName, "");
        profile.findViewById(R.id.btnUpdate).performClick();
        assertEquals(profile.getString(R.string.please_enter_middle_name), ShadowToast.getTextOfLatestToast());
        type(profile, R.id.edtTeachMiddleName, "Anil");
        type(profile, R.id.edtTeachEmail, "meera@school");
        profile.findViewById(R.id.btnUpdate).performClick();
        assertEquals(profile.getString(R.string.valid_emailid), ShadowToast.getTextOfLatestToast());
        type(profile, R.id.edtTeachEmail, "meera@school.com");
        type(profile, R.id.edtTeachMobileNo, "12345");
        profile.findViewById(R.id.btnUpdate).performClick();
        assertEquals(profile.getString(R.string.valid_mobno), ShadowToast.getTextOfLatestToast());
        settle();
        // The stored email still has its seeded value, so none of the refused updates reached the
        // server.
        assertEquals("tch001@greenvalley.example", server.data.user("TCH001").getString("Email"));
    }

    @Test
    public void profileEditWithoutNetworkSaysSoAndAnEmailOnASubdomainIsSavedOnRetry() throws Exception {
        ActivityTeacherHome home = home();
        waitUntil("the profile", () -> !text(home, R.id.tvTeacherName).isEmpty());
        home.findViewById(R.id.ivProfilePic).performClick();
        Activity profile = open(shadowOf(home).getNextStartedActivity());
        shadowOf(profile).clickMenuItem(R.id.menuEdit);
        // An email with a dotted local part, digits and a hyphen in the domain, and several
        // subdomain levels, which validation must accept.
        type(profile, R.id.edtTeachEmail, "Meera.K@mail.green-valley2.edu.in");
        goOffline();
        profile.findViewById(R.id.btnUpdate).performClick();
        // The progress dialog closing marks the end of the failed request.
        waitUntil("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(profile.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        goOnline();
        // Online again, the same edits are sent once more without retyping.
        profile.findViewById(R.id.btnUpdate).performClick();
        waitUntil("the save", () -> ShadowToast.showedToast(profile.getString(R.string.profile_updated)));
        assertEquals("Meera.K@mail.green-valley2.edu.in", server.data.user("TCH001").getString("Email"));
    }

    @Test
    public void receivedAnnouncementsPageOnScrollRefreshOnPullAndDeleteAfterConfirming() throws Exception {
        ActivityTeacherHome home = home();
        shadowOf(home).clickMenuItem(R.id.menuNotify);
        ActivityViewAnnounce list = open(shadowOf(home).getNextStartedActivity());
        RecyclerView rv = list.findViewById(R.id.rvViewTechAnnounce);
        // The first page fills 11 rows; scrolling to row 10 asks for the next page, which adds one
        // row.
        waitUntil("the first page", () -> count(rv) == 11);
        assertEquals("Result entry", text(row(rv, 0), R.id.tvAnnounceSubject));
        assertEquals("Suresh Mohan Deshmukh", text(row(rv, 0), R.id.tvAnnounceSender));

        rv.scrollToPosition(10);
        waitUntil("the second page", () -> count(rv) == 12);
        assertEquals("Staff meeting", text(row(rv, 11), R.id.tvAnnounceSubject));

        // Copies announcement 2 through its JSON text, so the new entry is a separate object, then
        // gives it a new id and subject.
        server.data.list("announcements").put(new JSONObject(server.data.find("announcements", "MessageId", 2).toString())
                .put("MessageId", 99).put("Subject", "Fire drill"));
        // Calling onRefresh directly reloads from the first page, so the count returns to 11 with
        // the new announcement on top.
        list.onRefresh();
        waitUntil("the refreshed list", () -> count(rv) == 11 && text(row(rv, 0), R.id.tvAnnounceSubject).equals("Fire drill"));

        rv.scrollToPosition(0);
        waitUntil("the first row", () -> rv.findViewHolderForAdapterPosition(0) != null);
        // Deleting asks for confirmation first; the delete reaches the server only after the
        // positive button.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivAnnounceDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the delete", () -> ShadowToast.showedToast(list.getString(R.string.deleted_announcement)));
        assertEquals("Result entry", text(row(rv, 0), R.id.tvAnnounceSubject));
        // The server keeps the announcement and records TCH001 in its DeletedBy list, while the
        // list no longer shows it.
        assertEquals("TCH001", server.data.find("announcements", "MessageId", 99).getJSONArray("DeletedBy").getString(0));
    }

    @Test
    public void settingsRowsOpenTheirScreens() throws Exception {
        ActivityTeacherHome home = home();
        shadowOf(home).clickMenuItem(R.id.menuSettings);
        Activity settings = open(shadowOf(home).getNextStartedActivity());
        // The row checks are shared with other settings tests through the base class.
        assertSettingsRowsOpenTheirScreens(settings);
    }
}
