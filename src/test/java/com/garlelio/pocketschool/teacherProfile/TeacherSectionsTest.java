/*
 * Checks four teacher sections opened through section of TeacherJobsBase: the time table, the
 * holidays, paged student feedback and the gallery link form. Each test waits for the first reply
 * with waitUntil and then reads rows through row, text and count. The failure tests switch the
 * network off with goOffline and expect the something_went_wrong toast. The gallery test also
 * reads the test server's gallery list to see what an upload stored and that refused uploads
 * stored nothing.
 */
package com.garlelio.pocketschool.teacherProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.fragment.FragmentTeacherTimeTable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TeacherSectionsTest extends TeacherJobsBase {

    @Test
    public void timeTableShowsTheTeachersWeekMondayToSaturday() throws Exception {
        Activity section = section(5);
        ListView week = section.findViewById(R.id.rv_timeTable);
        // Two rows are expected, one per time slot; each row holds one slot across the Monday to
        // Saturday columns.
        waitUntil("the time table", () -> week.getAdapter() != null && week.getAdapter().getCount() == 2);
        View nine = week.getAdapter().getView(0, null, week);
        assertEquals("Mathematics", text(nine, R.id.tv_m_sub));
        assertEquals("Class 10 A", text(nine, R.id.tv_m_std));
        assertEquals("09:00 AM", text(nine, R.id.tv_m_time));
        assertEquals("English", text(nine, R.id.tv_tu_sub));
        assertEquals("Mathematics", text(nine, R.id.tv_w_sub));
        // The 09:00 slot has no Thursday lesson, so that column reads as an empty string rather
        // than being absent.
        assertEquals("", text(nine, R.id.tv_th_sub));
        assertEquals("English", text(nine, R.id.tv_f_sub));
        assertEquals("Mathematics", text(nine, R.id.tv_s_sub));
        View eleven = week.getAdapter().getView(1, null, week);
        assertEquals("Class 9 A", text(eleven, R.id.tv_m_std));
        assertEquals("11:00 AM", text(eleven, R.id.tv_m_time));
    }

    @Test
    public void holidaysShowMonthsWithTheirHolidays() throws Exception {
        Activity section = section(8);
        RecyclerView months = section.findViewById(R.id.rvTeacherHolidays);
        // Five month rows come back; the first is January 2026 and the fifth holds a nested list
        // whose first holiday is Diwali.
        waitUntil("the holidays", () -> count(months) == 5);
        assertEquals("January 2026", text(row(months, 0), R.id.tvMonth));
        RecyclerView days = row(months, 4).findViewById(R.id.rvHolidayDates);
        assertEquals("Diwali", text(row(days, 0), R.id.tvHolidayName));
    }

    @Test
    public void feedbackFromStudentsPagesInOnScroll() throws Exception {
        Activity section = section(9);
        RecyclerView rv = section.findViewById(R.id.rvTeacherFeedback);
        // The first page gives 11 rows; scrolling to index 10, the last row, asks for the next
        // page, which adds one row for 12 in all.
        waitUntil("the first page", () -> count(rv) == 11);
        assertEquals("Quiz idea", text(row(rv, 0), R.id.tvFeedReason));
        assertEquals("Rohan Vijay Shinde - Class 10 A", text(row(rv, 0), R.id.tvFeedFrom));
        rv.scrollToPosition(10);
        waitUntil("the second page", () -> count(rv) == 12);
        assertEquals("Extra class", text(row(rv, 11), R.id.tvFeedReason));
    }

    @Test
    public void galleryLinkIsAddedToTheHistoryAndAUsedNameOrABadLinkIsRefused() throws Exception {
        Activity section = section(4);
        RecyclerView history = section.findViewById(R.id.rvTeacherGallery);
        // One link is already in the history before the upload.
        waitUntil("the history", () -> count(history) == 1);
        type(section, R.id.edtFolderName, "Sports Day 2026");
        type(section, R.id.edtDriveLink, "https://drive.example.com/sports-day");
        section.findViewById(R.id.btnUploadLink).performClick();
        waitUntil("the new link in the history", () -> count(history) == 2);
        assertEquals(section.getString(R.string.link_uploaded), ShadowToast.getTextOfLatestToast());
        // The new link is shown at row 0, while the server stores it at the end of its list, read
        // back below at index total - 1.
        assertEquals("Sports Day 2026", text(row(history, 0), R.id.tvLinkTitle));
        JSONArray gallery = server.data.list("gallery");
        int total = gallery.length();
        JSONObject added = gallery.getJSONObject(total - 1);
        assertEquals("https://drive.example.com/sports-day", added.getString("FileLink"));
        assertEquals("TCH001", added.getString("SenderID"));
        assertEquals(1, added.getInt("OrgId"));

        type(section, R.id.edtFolderName, "annual day 2026");
        type(section, R.id.edtDriveLink, "https://drive.example.com/again");
        section.findViewById(R.id.btnUploadLink).performClick();
        // A folder name the teacher has already used is refused with folder_name_exist.
        waitUntil("the refusal", () -> ShadowToast.showedToast(section.getString(R.string.folder_name_exist)));

        type(section, R.id.edtFolderName, "Prize day");
        type(section, R.id.edtDriveLink, "drive prize day");
        section.findViewById(R.id.btnUploadLink).performClick();
        // The link check happens on the tap itself, so the toast is read without waiting; settle
        // then confirms that no request added to the gallery, whose length stays at total.
        assertEquals(section.getString(R.string.valid_drive_link), ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(total, server.data.list("gallery").length());
    }

    @Test
    public void timeTablesWithoutNetworkShowNoDataAndSaySo() throws Exception {
        Activity home = home();
        // The intent is taken while still online, so sign-in and the home list load normally and
        // only the section's own request fails.
        click((RecyclerView) home.findViewById(R.id.rvTeacherHome), 4);
        Intent intent = shadowOf(home).getNextStartedActivity();
        goOffline();
        FragmentActivity section = open(intent);
        waitUntil("the failure", () -> section.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, section.findViewById(R.id.llNoData).getVisibility());
        assertEquals(section.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        // The grid time table shows the same week from the same request.
        section.getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, new FragmentTeacherTimeTable()).commitNow();
        // The toast count is noted right after the swap, so the check below demands exactly one
        // more failure toast, from the grid.
        int toasts = ShadowToast.shownToastCount();
        waitUntil("the grid's failure", () -> section.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, section.findViewById(R.id.llNoData).getVisibility());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(section.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFeedbackPageThatFailsIsAskedForAgainOnTheNextScroll() throws Exception {
        Activity section = section(9);
        RecyclerView rv = section.findViewById(R.id.rvTeacherFeedback);
        waitUntil("the first page", () -> count(rv) == 11);
        // Offline now, the scroll to the end asks for page two and fails with a toast.
        goOffline();
        rv.scrollToPosition(10);
        waitUntil("the failed page", () -> ShadowToast.showedToast(section.getString(R.string.something_went_wrong)));
        goOnline();
        // Scrolling back to the top and settling first makes the later scroll to index 10 a fresh
        // reach of the end, which asks for the failed page again.
        rv.scrollToPosition(0);
        settle();
        rv.scrollToPosition(10);
        waitUntil("the second page", () -> count(rv) == 12);
        assertEquals("Extra class", text(row(rv, 11), R.id.tvFeedReason));
    }

    @Test
    public void aGalleryLinkThatFailsToUploadClosesTheDialogAndSaysSo() throws Exception {
        Activity section = section(4);
        RecyclerView history = section.findViewById(R.id.rvTeacherGallery);
        waitUntil("the history", () -> count(history) == 1);
        goOffline();
        type(section, R.id.edtFolderName, "Sports Day 2026");
        type(section, R.id.edtDriveLink, "https://drive.example.com/sports-day");
        section.findViewById(R.id.btnUploadLink).performClick();
        waitUntil("the failure", () -> ShadowToast.showedToast(section.getString(R.string.something_went_wrong)));
        // After the failed upload the latest dialog is closed rather than left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
