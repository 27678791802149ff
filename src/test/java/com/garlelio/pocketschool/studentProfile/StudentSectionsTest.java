/*
 * Robolectric tests for the screens behind the student dashboard tiles: the attendance calendar
 * and pie chart, study material, fees, results, gallery links, holidays, both time-table layouts
 * and feedback. Static helpers at the top read screens as a user would: stepping the attendance
 * month, finding a calendar cell by its day, laying a RecyclerView out at its top and then its end
 * to start paging, and detaching and re-attaching a fragment to rebuild its view. Tests seed
 * records with add before opening the home so the first load includes them, then compare screen
 * text, toasts, saved files and server.data records with what was seeded. goOffline and goOnline
 * check that failed requests end the loading state and that the screen recovers.
 */
package com.garlelio.pocketschool.studentProfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.server.SchoolData;
import com.garlelio.pocketschool.studentProfile.activity.ActivityDashboardMenu;
import com.garlelio.pocketschool.studentProfile.activity.ActivityStudentHome;
import com.garlelio.pocketschool.studentProfile.adapter.AttendanceAdaapterStudent;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudFeedback;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudFees;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudResult;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudStudy;
import com.garlelio.pocketschool.studentProfile.fragment.FragmentStudTimeTable;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class StudentSectionsTest extends StudentTestBase {

    /**
     * Parses both the wanted month and the shown header with the "MMMM yyyy" pattern in US English
     * and clicks back while the header is later than the target, forward otherwise, one month per
     * click. Going from December 2026 to November 2025 takes 13 back clicks; the 1200-click cap
     * (100 years) turns a header that never matches into a failed assertion instead of an endless
     * loop.
     */
    private static void goToMonth(ActivityDashboardMenu att, String month) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("MMMM yyyy", Locale.US);
        Date target = f.parse(month);
        for (int i = 0; i < 1200 && !text(att, R.id.currentMonth).equals(month); i++) {
            boolean after = f.parse(text(att, R.id.currentMonth)).after(target);
            att.findViewById(after ? R.id.prevMonth : R.id.nextMonth).performClick();
        }
        assertEquals(month, text(att, R.id.currentMonth));
    }

    /**
     * Finds the cell whose item text starts with the day number followed by
     * "-ATTENDANCE_STATUS_DAY"; the hyphen keeps day 1 from matching "18-...". It builds a fresh
     * cell view and returns its background's ConstantState, which drawables loaded from the same
     * resource share, so it can be compared with resource drawables; a cell without a background
     * gives null.
     */
    private static Drawable.ConstantState dayMark(ActivityDashboardMenu att, int day) {
        GridView grid = att.findViewById(R.id.gvCalendar);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).toString().startsWith(day + "-ATTENDANCE_STATUS_DAY")) {
                Drawable bg = grid.getAdapter().getView(i, null, grid).findViewById(R.id.calendar_day_gridcell).getBackground();
                return bg == null ? null : bg.getConstantState();
            }
        }
        throw new AssertionError("no day " + day);
    }

    /**
     * Same match as dayMark, returning the cell position so tests can build that cell with a
     * recycled view of their choice.
     */
    private static int dayAt(GridView grid, int day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).toString().startsWith(day + "-ATTENDANCE_STATUS_DAY")) return i;
        }
        throw new AssertionError("no day " + day);
    }

    /** Lays a list out short, at its top and then at its last row, as a user scrolling down to its end. */
    private static void scrollDown(RecyclerView rv) {
        // Scrolls first to position 0, then to the last position, measuring and laying out at 1080
        // by 400 each time; the short height keeps only a few rows on screen, so the second layout
        // binds the last row the way a user reaching the end would.
        for (int position : new int[]{0, rv.getAdapter().getItemCount() - 1}) {
            rv.scrollToPosition(position);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 400);
        }
    }

    private static boolean shown(View screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Detaching destroys the fragment's view and attaching builds a new one, and commitNow runs
     * each step at once, so the fragment goes through view creation and loading again.
     */
    private static void toTimeTableView(FragmentManager fm, Fragment table) {
        fm.beginTransaction().detach(table).commitNow();
        fm.beginTransaction().attach(table).commitNow();
    }

    /**
     * First three entries of the pie data set in data-set order; the tests compare them as a whole
     * array.
     */
    private static float[] pie(ActivityDashboardMenu att) {
        List<Entry> entries = ((PieChart) att.findViewById(R.id.piechart)).getData().getDataSet().getYVals();
        return new float[]{entries.get(0).getVal(), entries.get(1).getVal(), entries.get(2).getVal()};
    }

    @Test
    public void attendanceMarksAbsentDaysAndHolidaysAndCountsTheMonth() throws Exception {
        ActivityDashboardMenu att = section(home("STU001", "student1"), 0);
        waitUntil("the calendar", () -> att.findViewById(R.id.llCalendar).getVisibility() == View.VISIBLE);
        goToMonth(att, "November 2026");
        // Compared through ConstantState because each getDrawable call returns a new Drawable
        // object.
        Drawable.ConstantState red = att.getResources().getDrawable(R.drawable.circle_bg_medium_red).getConstantState();
        Drawable.ConstantState yellow = att.getResources().getDrawable(R.drawable.circle_bg_yellow).getConstantState();
        assertEquals(red, dayMark(att, 18));
        assertEquals(yellow, dayMark(att, 9));
        assertNotEquals(red, dayMark(att, 16));
        assertNotEquals(yellow, dayMark(att, 16));
        // November 2026 has one red day (18) and one yellow day (9), and each of the three pie
        // entries holds 1.
        assertArrayEquals(new float[]{1, 1, 1}, pie(att), 0);
        GridView grid = att.findViewById(R.id.gvCalendar);
        // Cells are then rebuilt with recycled views: day 16 built on day 18's view must lose the
        // red background, and day 16 built on the last grid cell's view must be enabled, so the
        // adapter resets what a reused view carries.
        View absent = grid.getAdapter().getView(dayAt(grid, 18), null, grid);
        View outside = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        assertNull(grid.getAdapter().getView(dayAt(grid, 16), absent, grid).findViewById(R.id.calendar_day_gridcell).getBackground());
        assertTrue(grid.getAdapter().getView(dayAt(grid, 16), outside, grid).findViewById(R.id.calendar_day_gridcell).isEnabled());

        att.findViewById(R.id.nextMonth).performClick();
        assertEquals("December 2026", text(att, R.id.currentMonth));
        // December 2026 has a value in the first pie entry only.
        assertArrayEquals(new float[]{1, 0, 0}, pie(att), 0);

        // A month with no records hides the chart and shows llNoData instead of an empty pie.
        goToMonth(att, "February 2026");
        assertEquals(View.VISIBLE, att.findViewById(R.id.llNoData).getVisibility());
        assertEquals(View.GONE, att.findViewById(R.id.piechart).getVisibility());

        // The same days a year earlier have no marks, so a mark belongs to a full date, not just
        // to a month and day.
        goToMonth(att, "November 2025");
        assertNotEquals(red, dayMark(att, 18));
        assertNotEquals(yellow, dayMark(att, 9));
    }

    /**
     * Tiles 0, 4, 5 and 6 (attendance, gallery, holidays, time table) must each hide the progress
     * bar and show the error toast offline; every tile but attendance must also show llNoData.
     */
    @Test
    public void sectionsWithoutNetworkStopLoadingAndSaySo() throws Exception {
        ActivityStudentHome home = home("STU001", "student1");
        goOffline();
        for (int tile : new int[]{0, 4, 5, 6}) {
            // Reset before each tile so the toast checked belongs to that tile's failed load.
            ShadowToast.reset();
            ActivityDashboardMenu section = section(home, tile);
            waitUntil("the failure of tile " + tile, () -> !shown(section.findViewById(R.id.flContainer), R.id.progressBar));
            assertEquals(section.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
            assertTrue(tile == 0 || shown(section.findViewById(R.id.flContainer), R.id.llNoData));
        }
    }

    /**
     * Each fragment is added and removed at once, so its reply comes back after it is gone; the
     * test passes when that late reply throws nothing.
     */
    @Test
    public void leavingSectionsBeforeTheirRepliesIsQuiet() throws Exception {
        ActivityDashboardMenu settings = section(home("STU001", "student1"), 8);
        FragmentManager fm = settings.getSupportFragmentManager();
        // The settings fragment's arguments are reused so each new fragment is built with the same
        // menu bundle a tile would pass.
        Bundle menu = fm.findFragmentById(R.id.flContainer).getArguments();
        for (Fragment left : new Fragment[]{new FragmentStudFees(), new FragmentStudFeedback(), new FragmentStudResult()}) {
            // Results is the only one left offline, so its late reply is a failure rather than
            // data.
            if (left instanceof FragmentStudResult) goOffline();
            left.setArguments(menu);
            fm.beginTransaction().replace(R.id.flContainer, left).commitNow();
            fm.beginTransaction().remove(left).commitNow();
        }
        // Two rounds so that work posted by the late replies also gets to run before the test
        // ends.
        settle();
        settle();
    }

    @Test
    public void studyMaterialPagesExpandsDownloadsAndDeletes() throws Exception {
        // Ten worksheets with UploadDocId 901 to 910, dated 11/01/2026 to 11/10/2026; "Worksheet
        // 10" is the newest of them and "Worksheet 1" the oldest.
        for (int i = 1; i <= 10; i++) {
            add("studyMaterial", "{UploadDocId:" + (900 + i) + ",OrgId:1,SenderID:'TCH002',ClassId:2,Subject:'Worksheet " + i
                    + "',MessageContent:'Do sheet " + i + "',DocumentName:'',Date:'11/" + String.format("%02d", i) + "/2026',"
                    + "Recipients:['STU001'],DeletedBy:[]}");
        }
        ActivityDashboardMenu study = section(home("STU001", "student1"), 1);
        RecyclerView rv = study.findViewById(R.id.rvStudStudyHomework);
        waitUntil("the first page", () -> count(rv) == 11);
        row(rv, 10);
        // Once the second page is in, position 10 must hold a loaded row, the oldest added
        // worksheet.
        waitUntil("the second page", () -> loaded(rv, 10) && text(row(rv, 10), R.id.tvStudySubject).equals("Worksheet 1"));

        assertEquals("Algebra notes", text(row(rv, 0), R.id.tvStudySubject));
        assertEquals("MK", text(row(rv, 0), R.id.btnStudyBg));
        // Clicking a row expands only that row, showing its message and download link while row 1
        // stays collapsed.
        row(rv, 0).performClick();
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tvStudyMessage).getVisibility());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.llStudyDownload).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tvStudyMessage).getVisibility());

        grantStorage();
        row(rv, 0).findViewById(R.id.llStudyDownload).performClick();
        File saved = downloaded("algebra.pdf");
        // The saved file must match the stored bytes for algebra.pdf exactly.
        assertArrayEquals(server.data.files.get("algebra.pdf"), Files.readAllBytes(saved.toPath()));

        row(rv, 0).findViewById(R.id.ivStudyDelete).performClick();
        confirm();
        waitUntil("the delete", () -> ShadowToast.showedToast("Study material deleted successfully"));
        assertEquals("Worksheet 10", text(row(rv, 0), R.id.tvStudySubject));
        // The deleted first row is the stored record with UploadDocId 1; it stays in the data with
        // STU001 in DeletedBy, and "Worksheet 10" moves up to the top.
        assertEquals("STU001", server.data.find("studyMaterial", "UploadDocId", 1).getJSONArray("DeletedBy").getString(0));
    }

    /**
     * Study must show the error and empty view offline, reload with onRefresh once online, and
     * keep a row whose delete failed.
     */
    @Test
    public void studyWithoutNetworkSaysSoAndAFailedDeleteKeepsTheRow() throws Exception {
        ActivityStudentHome home = home("STU001", "student1");
        goOffline();
        ActivityDashboardMenu study = section(home, 1);
        waitUntil("the failed load", () -> !shown(study.findViewById(R.id.flContainer), R.id.progressBar));
        assertTrue(shown(study.findViewById(R.id.flContainer), R.id.llNoData));
        assertEquals(study.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        goOnline();
        ((FragmentStudStudy) study.getSupportFragmentManager().findFragmentById(R.id.flContainer)).onRefresh();
        RecyclerView rv = study.findViewById(R.id.rvStudStudyHomework);
        waitUntil("the list", () -> count(rv) > 0);
        int rows = count(rv);
        ShadowToast.reset();
        goOffline();
        row(rv, 0).findViewById(R.id.ivStudyDelete).performClick();
        confirm();
        waitUntil("the failed delete", () -> ShadowToast.showedToast(study.getString(R.string.something_went_wrong)));
        assertEquals(rows, count(rv));
        assertEquals("Algebra notes", text(row(rv, 0), R.id.tvStudySubject));
    }

    @Test
    public void feesShowTotalsHistoryAndAReceipt() throws Exception {
        ActivityDashboardMenu fees = section(home("STU001", "student1"), 2);
        String rupee = fees.getString(R.string.currency);
        // Fees show a total of 30000.0 and 13000.0 due; the single payment in the receipt below is
        // 17000.0, and 30000 - 17000 = 13000.
        waitUntil("the fees", () -> text(fees, R.id.tvStudTotalFees).equals(rupee + "30000.0"));
        assertEquals(rupee + "13000.0", text(fees, R.id.tvStudDueAmount));
        // The payment history stays hidden until the summary row is clicked.
        assertEquals(View.GONE, fees.findViewById(R.id.llPayHistory).getVisibility());
        fees.findViewById(R.id.rlViewSummary).performClick();
        assertEquals(View.VISIBLE, fees.findViewById(R.id.llPayHistory).getVisibility());

        RecyclerView history = fees.findViewById(R.id.rvFeesDetails);
        assertEquals(1, count(history));
        row(history, 0).performClick();
        // Lets the bottom sheet fragment added by the row click finish showing before its dialog
        // is looked up by the "bottom_dialog" tag.
        settle();
        Dialog sheet = ((BottomSheetDialogFragment) fees.getSupportFragmentManager().findFragmentByTag("bottom_dialog")).getDialog();
        assertEquals("R-1001", text(sheet.findViewById(R.id.root), R.id.tvFeesReceiptNo));
        assertEquals("17000.0", text(sheet.findViewById(R.id.root), R.id.tvTotalPaid));
        RecyclerView lines = sheet.findViewById(R.id.recyclerView);
        assertEquals("Library", text(row(lines, 1), R.id.tvFeesType));
    }

    @Test
    public void resultsPageMarkRecentOnesNewAndDownloadASheet() throws Exception {
        // Today's date in the MM/dd/yyyy form the result records use, so this result is recent
        // enough to carry the new icon.
        String today = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(new Date());
        add("results", "{UserCode:'STU001',TestName:'Unit Test 5',Date:'" + today + "',File:'result_stu001_term1.pdf'}");
        for (int i = 1; i <= 9; i++) {
            // "0" + i gives 01 to 09 for i up to 9; together with the seeded results these fill
            // more than the first 11 rows.
            add("results", "{UserCode:'STU001',TestName:'Class Test " + i + "',Date:'0" + i + "/10/2025',File:'result_stu001_term1.pdf'}");
        }
        ActivityDashboardMenu results = section(home("STU001", "student1"), 3);
        RecyclerView rv = results.findViewById(R.id.rvStudResult);
        waitUntil("the first page", () -> count(rv) == 11);
        row(rv, 10);
        waitUntil("the second page", () -> loaded(rv, 10) && text(row(rv, 10), R.id.tvTestName).equals("Class Test 1"));
        assertEquals("Unit Test 5", text(row(rv, 0), R.id.tvTestName));
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.ivNewIcon).getVisibility());
        // The seeded "First Term Examination" is older than today, so it shows no new icon.
        assertEquals("First Term Examination", text(row(rv, 1), R.id.tvTestName));
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.ivNewIcon).getVisibility());

        grantStorage();
        row(rv, 1).findViewById(R.id.ivDownloadResult).performClick();
        downloaded("result_stu001_term1.pdf");
        waitUntil("the toast", () -> ShadowToast.showedToast(results.getString(R.string.download_complete)));

        // A download that fails says so, not "Download complete".
        goOffline();
        row(rv, 1).findViewById(R.id.ivDownloadResult).performClick();
        waitUntil("the failure", () -> ShadowToast.showedToast(results.getString(R.string.something_went_wrong)));
        // The failure must also be the latest toast, so no "download complete" toast follows it.
        assertEquals(results.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsWithoutNetworkSaySoAndPagingGoesOnAfterwards() throws Exception {
        for (int i = 1; i <= 10; i++) {
            // Ten results dated 01/10/2025 to 10/10/2025, so the list has a second page to load.
            add("results", "{UserCode:'STU001',TestName:'Class Test " + i + "',Date:'" + String.format("%02d", i) + "/10/2025',File:'result_stu001_term1.pdf'}");
        }
        ActivityStudentHome home = home("STU001", "student1");
        goOffline();
        ActivityDashboardMenu results = section(home, 3);
        waitUntil("the failed load", () -> !shown(results.findViewById(R.id.flContainer), R.id.progressBar));
        assertTrue(shown(results.findViewById(R.id.flContainer), R.id.llNoData));
        assertEquals(results.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        goOnline();
        ((FragmentStudResult) results.getSupportFragmentManager().findFragmentById(R.id.flContainer)).onRefresh();
        RecyclerView rv = results.findViewById(R.id.rvStudResult);
        // The first page is in but position 10 is not yet loaded, so scrolling down is what asks
        // for the next page.
        waitUntil("the first page", () -> count(rv) == 11 && !loaded(rv, 10));
        ShadowToast.reset();
        goOffline();
        scrollDown(rv);
        waitUntil("the failed page", () -> ShadowToast.showedToast(results.getString(R.string.something_went_wrong)));
        goOnline();
        scrollDown(rv);
        waitUntil("the second page", () -> loaded(rv, 10));
        // After the failed page and the retry, position 10 is loaded and the count is still 11, so
        // the failure left no extra or missing row.
        assertEquals(11, count(rv));
    }

    /**
     * Without storage permission the download click must request write and read external storage
     * and save nothing.
     */
    @Test
    public void downloadWithoutStoragePermissionAsksForItAndSavesNothing() throws Exception {
        ActivityDashboardMenu results = section(home("STU001", "student1"), 3);
        RecyclerView rv = results.findViewById(R.id.rvStudResult);
        waitUntil("the results", () -> count(rv) > 0);
        row(rv, 0).findViewById(R.id.ivDownloadResult).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(results).getLastRequestedPermission().requestedPermissions);
        settle();
        // listFiles returns null when the folder does not exist, so no download folder was even
        // created.
        assertNull(new File(android.os.Environment.getExternalStorageDirectory(), "PocketSchool/Documents").listFiles());
    }

    /**
     * Copying puts the link URL on the clipboard with a toast, and the other icon opens the same
     * URL with ACTION_VIEW.
     */
    @Test
    public void galleryLinksCopyAndOpen() throws Exception {
        ActivityDashboardMenu gallery = section(home("STU001", "student1"), 4);
        RecyclerView rv = gallery.findViewById(R.id.rvStudGallery);
        waitUntil("the links", () -> count(rv) > 0);
        View link = row(rv, 0);
        assertEquals("Annual Day 2026", text(link, R.id.tvLinkTitle));
        assertEquals("Meera Anil Kulkarni", text(link, R.id.tvSenderName));
        link.findViewById(R.id.ivCopyLink).performClick();
        ClipboardManager clipboard = (ClipboardManager) gallery.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://drive.example.com/annual-day-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied to clipboard", ShadowToast.getTextOfLatestToast());
        link.findViewById(R.id.ivLinkDownland).performClick();
        Intent view = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://drive.example.com/annual-day-2026", view.getDataString());
    }

    @Test
    public void holidaysShowMonthsWithTheirHolidays() throws Exception {
        ActivityDashboardMenu holidays = section(home("STU001", "student1"), 5);
        RecyclerView rv = holidays.findViewById(R.id.rvStudentHolidays);
        // Five month rows, each with its own nested holiday list, from January 2026 first to
        // November 2026 last.
        waitUntil("the months", () -> count(rv) == 5);
        View january = row(rv, 0);
        assertEquals("January 2026", text(january, R.id.tvMonth));
        assertEquals("Republic Day", text(row(january.findViewById(R.id.rvHolidayDates), 0), R.id.tvHolidayName));
        assertEquals("November 2026", text(row(rv, 4), R.id.tvMonth));
    }

    @Test
    public void timeTableShowsTheClassWeekMondayToSaturday() throws Exception {
        ActivityDashboardMenu table = section(home("STU001", "student1"), 6);
        ListView list = table.findViewById(R.id.rv_timeTable_stud);
        // The adapter is set only once the lectures arrive, hence the null check; each list row is
        // one period across the week's columns.
        waitUntil("the lectures", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        assertEquals("Mathematics", text(first, R.id.tv_m_sub));
        assertEquals("Meera Anil Kulkarni", text(first, R.id.tv_m_std));
        assertEquals("English", text(first, R.id.tv_tu_sub));
        assertEquals("Mathematics", text(first, R.id.tv_s_sub));
        assertEquals("10:00 AM", text(second, R.id.tv_m_time));
        // The second period has a time in its first column but an empty tv_tu_sub, so a missing
        // lecture shows as blank text.
        assertEquals("", text(second, R.id.tv_tu_sub));
    }

    /**
     * The default time table is replaced with the four-pane FragmentStudTimeTable using the same
     * arguments; the counts are checked on the first view and again after a rebuild, so each new
     * view is filled, and a rebuild while offline must show llNoData and the error toast.
     */
    @Test
    public void fourPaneTimeTableFillsEachNewViewAndSaysWhenOffline() throws Exception {
        ActivityDashboardMenu section = section(home("STU001", "student1"), 6);
        FragmentManager fm = section.getSupportFragmentManager();
        FragmentStudTimeTable table = new FragmentStudTimeTable();
        table.setArguments(fm.findFragmentById(R.id.flContainer).getArguments());
        fm.beginTransaction().replace(R.id.flContainer, table).commitNow();
        for (int view = 0; view < 2; view++) {
            if (view == 1) toTimeTableView(fm, table);
            waitUntil("the table", () -> !shown(table.getView(), R.id.progressBar));
            ViewGroup times = (ViewGroup) ((ViewGroup) ((ViewGroup) table.getView().findViewById(1003)).getChildAt(0)).getChildAt(0);
            assertEquals(2, times.getChildCount());
            assertEquals(6, ((ViewGroup) ((ViewGroup) table.getView().findViewById(1005)).getChildAt(0)).getChildCount());
        }
        goOffline();
        toTimeTableView(fm, table);
        waitUntil("the failure", () -> !shown(table.getView(), R.id.progressBar));
        assertTrue(shown(table.getView(), R.id.llNoData));
        assertEquals(section.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentTimeTableRowsTakeAnEmptyTableAndRowsAddedLater() throws Exception {
        ActivityDashboardMenu section = section(home("STU001", "student1"), 6);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // The adapter starts with an empty list and gets one row per pass; each pass notifies it
        // and lays the list out 2400 tall so every row gets a child view.
        AttendanceAdaapterStudent adapter = new AttendanceAdaapterStudent(section, rows);
        ListView list = new ListView(section);
        list.setAdapter(adapter);
        for (int i = 0; i < 3; i++) {
            HashMap<String, String> lecture = new HashMap<>();
            // The "mon_sub" value is what the row shows in tv_m_sub, as the last check reads back.
            lecture.put("mon_sub", "Subject " + i);
            rows.add(lecture);
            adapter.notifyDataSetChanged();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 2400);
        }
        assertEquals(3, list.getChildCount());
        assertEquals("Subject 2", text(list.getChildAt(2), R.id.tv_m_sub));
    }

    @Test
    public void feedbackGoesToTheChosenTeacherAndEmptyFieldsAreRefused() throws Exception {
        ActivityDashboardMenu fb = section(home("STU001", "student1"), 7);
        Spinner teachers = fb.findViewById(R.id.spTeacher);
        waitUntil("the teachers", () -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 2);
        assertEquals("Meera Anil Kulkarni", teachers.getAdapter().getItem(0).toString());
        // Picks the second teacher; the stored feedback must later name TCH002 as ReceiverId.
        teachers.setSelection(1);
        settle();

        // Checks run in order: an empty subject is refused first, then an empty message, each with
        // its own toast and no request.
        fb.findViewById(R.id.btnFeedbackSubmit).performClick();
        assertEquals(fb.getString(R.string.please_select_sub), ShadowToast.getTextOfLatestToast());
        type(fb, R.id.edtFeedbackSub, "Lab hours");
        fb.findViewById(R.id.btnFeedbackSubmit).performClick();
        assertEquals(fb.getString(R.string.please_enter_feedback), ShadowToast.getTextOfLatestToast());

        type(fb, R.id.edtFeedbackMessage, "Could the lab stay open on Saturday?");
        goOffline();
        fb.findViewById(R.id.btnFeedbackSubmit).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        waitUntil("the failed send", () -> !wait.isShowing());
        assertEquals(fb.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // A failed send keeps what was typed so the user can retry.
        assertEquals("Lab hours", ((EditText) fb.findViewById(R.id.edtFeedbackSub)).getText().toString());
        goOnline();
        fb.findViewById(R.id.btnFeedbackSubmit).performClick();
        waitUntil("the send", () -> ShadowToast.showedToast(fb.getString(R.string.feedback_send)));
        // A successful send clears the subject field, and the newest stored feedback record
        // carries the chosen teacher and the subject.
        assertEquals("", ((EditText) fb.findViewById(R.id.edtFeedbackSub)).getText().toString());
        JSONArray all = server.data.list("feedback");
        JSONObject sent = all.getJSONObject(all.length() - 1);
        assertEquals("TCH002", sent.getString("ReceiverId"));
        assertEquals("Lab hours", sent.getString("Subject"));
    }
}
