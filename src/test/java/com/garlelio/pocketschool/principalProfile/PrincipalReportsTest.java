/*
 * Drives each of the six tiles of the principal home (positions 0 to 5) into its report screen and
 * checks what it shows: admission bars, attendance and lecture tables, the placement pie, the fees
 * bar chart and the inventory line chart. The helpers turn view trees and chart series into plain
 * strings, so each assertion compares one list or one string. Edits to server.data must come
 * before section or tap, because each screen asks for its figures as soon as it opens. The last
 * tests cover a failed network, a repeated request after the view is shown again, and a screen
 * removed before its reply arrives.
 */
package com.garlelio.pocketschool.principalProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.activity.ActivityDashboardMenu;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The principal's reports (sections 1 to 4 of the home), signed in as the seeded principal 1001 of Green Valley. */
public class PrincipalReportsTest extends AppTestBase {

    /** Signs in, taps the home's tile of this section (0-based) and shows the section screen it starts. */
    private Activity section(int tile) throws Exception {
        // Signs in again on every call, so each section test starts from a fresh home; the tile
        // number is an adapter position of the home grid.
        Activity home = open(signIn("1001", "principal1"));
        RecyclerView grid = home.findViewById(R.id.rvPrincipalHome);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // tiles already bound on the home grid can be tapped this way.
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The texts of a view and its children, joined by "|". */
    private static String texts(View v) {
        // A TextView returns its own text even when that text is empty; a view that is neither a
        // TextView nor a ViewGroup gives "".
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        List<String> parts = new ArrayList<>();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // Empty parts are dropped, so a blank cell leaves no "||" gap: children "2/3", "" and
            // "x" join to "2/3|x".
            if (!t.isEmpty()) parts.add(t);
        }
        return String.join("|", parts);
    }

    /** The data rows of a report table (after the heading, each row is followed by a divider). */
    private static List<String> rows(Activity screen, int table) {
        TableLayout t = screen.findViewById(table);
        List<String> out = new ArrayList<>();
        // Starts at 1 to skip the heading and steps by 2 over the dividers; a table of heading,
        // row, divider, row, divider yields the children at 1 and 3.
        for (int i = 1; i < t.getChildCount(); i += 2) out.add(texts(t.getChildAt(i)));
        return out;
    }

    /** A chart series as "label=[x:value, ...]". */
    private static String series(String label, List<? extends Entry> entries) {
        List<String> points = new ArrayList<>();
        // The x index and value come from the older chart API's Entry; List.toString then gives
        // the brackets, as in "Paid=[0:28000.0, 1:47000.0]".
        for (Entry e : entries) points.add(e.getXIndex() + ":" + e.getVal());
        return label + "=" + points;
    }

    /** Waits for the report of today, then picks the date (month 1-12) and waits for its report. */
    private void pickDate(Activity screen, int year, int month, int day) throws Exception {
        // The first wait lets the request made on opening finish, so the next wait does not end on
        // that request instead of the one for the picked date.
        waitUntil("today's report", () -> !shown(screen, R.id.progressBar));
        screen.findViewById(R.id.tvSelectDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, hence month - 1: month 12 is passed as 11.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the report of the date", () -> !shown(screen, R.id.progressBar));
    }

    /** Taps the home's tile of a section and returns the intent of the section screen. */
    private static Intent tap(Activity home, int tile) {
        // Unlike section, this does not sign in or open the screen, so one home can be reused for
        // several tiles and the caller chooses how to build the activity.
        RecyclerView grid = home.findViewById(R.id.rvPrincipalHome);
        grid.findViewHolderForAdapterPosition(tile).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Takes the section's screen away at once (as leaving it does) and lets its pending reply arrive. */
    private void leave(Activity screen) throws Exception {
        FragmentManager fragments = ((FragmentActivity) screen).getSupportFragmentManager();
        // commitNow removes the report fragment synchronously, so it is already gone when the
        // queued reply is delivered.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.flContainer)).commitNow();
        settle();
        settle();
    }

    @Test
    public void admissionReportShowsOneBarPerAdmissionYearWithItsCount() throws Exception {
        Activity screen = section(0);
        // The admission report is a RecyclerView of bar rows, not a chart, so each bar is read
        // from its row's year and count texts.
        RecyclerView bars = screen.findViewById(R.id.barChartAdmission);
        waitUntil("the bars", () -> bars.getAdapter() != null);
        // Settling after the adapter is set lets the rows be laid out, so every position below has
        // a view holder.
        settle();
        List<String> shownBars = new ArrayList<>();
        for (int i = 0; i < bars.getAdapter().getItemCount(); i++) {
            View bar = bars.findViewHolderForAdapterPosition(i).itemView;
            shownBars.add(texts(bar.findViewById(R.id.tv_year)) + "=" + texts(bar.findViewById(R.id.tv_no_of_student)));
        }
        assertEquals(Arrays.asList("2022=1", "2023=3", "2024=1"), shownBars);
    }

    @Test
    public void attendanceReportShowsEachSavedPeriodOfThePickedDate() throws Exception {
        Activity screen = section(1);
        pickDate(screen, 2026, 12, 1);
        assertEquals("01/12/2026", texts(screen.findViewById(R.id.tvSelectDate)));
        assertEquals(Arrays.asList("Tue_09:00 AM|Secondary_General_Class 10 A|Mathematics|2/3"), rows(screen, R.id.tableAttendance));

        // The second date has no saved period, so the no-data block shows and the scrolling table
        // is hidden.
        pickDate(screen, 2026, 12, 2);
        assertEquals(true, shown(screen, R.id.llAttendanceNoData));
        assertEquals(View.GONE, screen.findViewById(R.id.hsvTable).getVisibility());
    }

    @Test
    public void academicReportShowsTheDaysLecturesWithTeacherAndHomeworkSent() throws Exception {
        // Meera sent English homework to Class 10 A on Tuesday 1 December 2026 (as the teacher's upload stores it).
        server.data.list("studyMaterial").put(new JSONObject().put("UploadDocId", 99).put("OrgId", 1).put("SenderID", "TCH001")
                .put("CourseId", 1).put("BranchId", 1).put("ClassId", 2).put("SubjectId", 3).put("Subject", "Essay")
                .put("MessageContent", "Write one page.").put("DocumentName", "").put("Date", "12/01/2026"));
        // The upload above is put in before the screen opens; its date string is month first, and
        // it matches the lecture row that reads "Sent" while the other lecture, with no upload,
        // reads "Not Sent".
        Activity screen = section(2);
        pickDate(screen, 2026, 12, 1);
        assertEquals(Arrays.asList("Tue_09:00 AM|Secondary_General_Class 10 A|Meera Anil Kulkarni|English|Sent",
                "Tue_11:00 AM|Higher Secondary_Science_Class 11 Science|Vivek Rajan Iyer|Physics|Not Sent"), rows(screen, R.id.tableStudy));
    }

    @Test
    public void placementReportShowsTheYearsFiguresInThePieOrNoData() throws Exception {
        // Only River Side has figures for 2023-24, so Green Valley's principal sees that year without data.
        server.data.list("placements").put(new JSONObject().put("OrgId", 2).put("Year", "2023-24")
                .put("Placed", 18).put("Unplaced", 9).put("Offered", 20));
        Activity screen = section(3);
        Spinner years = screen.findViewById(R.id.sp_year);
        waitUntil("the years", () -> years.getAdapter() != null);
        settle();
        // The years are listed newest first, so index 1 is the middle year and index 2 the oldest.
        assertEquals("2025-26,2024-25,2023-24", years.getAdapter().getItem(0) + "," + years.getAdapter().getItem(1)
                + "," + years.getAdapter().getItem(2));

        years.setSelection(1);
        settle();
        PieData pie = ((PieChart) screen.findViewById(R.id.piechart)).getData();
        List<String> slices = new ArrayList<>();
        for (Entry e : pie.getDataSetByIndex(0).getYVals()) slices.add(String.valueOf(e.getVal()));
        // The three slices keep the order placed, unplaced, offered, matching the labels checked
        // next.
        assertEquals(Arrays.asList("35.0", "15.0", "42.0"), slices);
        assertEquals(Arrays.asList(screen.getString(R.string.placed), screen.getString(R.string.unplaced),
                screen.getString(R.string.offered)), pie.getXVals());
        assertEquals(true, shown(screen, R.id.piechart));

        // The oldest year only has figures for OrgId 2, added at the top, so the OrgId 1 principal
        // gets the no-data block and the pie is hidden.
        years.setSelection(2);
        settle();
        assertEquals(true, shown(screen, R.id.llPlacementNoData));
        assertEquals(View.GONE, screen.findViewById(R.id.piechart).getVisibility());
    }

    @Test
    public void feesReportShowsPaidAndPendingPerAcademicYearInTheBarChart() throws Exception {
        // Seed (Green Valley): 2025-26 STU001 paid 28000 of 28000; 2026-27 STU001 paid 17000 of 30000, STU002 30000 of 30000.
        Activity screen = section(4);
        BarChart chart = screen.findViewById(R.id.barChartFees);
        waitUntil("the bars", () -> chart.getData() != null);
        BarData bars = chart.getData();
        assertEquals(Arrays.asList("2025-26", "2026-27"), bars.getXVals());
        // Paid is summed per year and pending is total minus paid: the second year gives 17000 +
        // 30000 = 47000 paid and (30000 - 17000) + 0 = 13000 pending, while the first year gives
        // 28000 paid and 0 pending.
        assertEquals("Paid=[0:28000.0, 1:47000.0]", series(bars.getDataSetByIndex(0).getLabel(), bars.getDataSetByIndex(0).getYVals()));
        assertEquals("Pending=[0:0.0, 1:13000.0]", series(bars.getDataSetByIndex(1).getLabel(), bars.getDataSetByIndex(1).getYVals()));
        assertEquals(Arrays.asList(screen.getString(R.string.paid), screen.getString(R.string.pending)),
                Arrays.asList(chart.getLegend().getLabels()));
        assertEquals(true, shown(screen, R.id.barChartFees));
        assertEquals(false, shown(screen, R.id.llFeesNoData) || shown(screen, R.id.progressBar));
    }

    @Test
    public void inventoryReportShowsStockPerItemInTheLineChart() throws Exception {
        Activity screen = section(5);
        LineChart chart = screen.findViewById(R.id.lineChart);
        waitUntil("the line", () -> chart.getData() != null);
        LineData line = chart.getData();
        // Green Valley's items only (River Side's benches and computers are not shown).
        assertEquals(Arrays.asList("Benches", "Computers", "Projectors"), line.getXVals());
        assertEquals(screen.getString(R.string.quantity) + "=[0:120.0, 1:35.0, 2:6.0]",
                series(line.getDataSetByIndex(0).getLabel(), line.getDataSetByIndex(0).getYVals()));
        assertEquals(true, shown(screen, R.id.lineChart));
        assertEquals(false, shown(screen, R.id.llInventoryNoData) || shown(screen, R.id.progressBar));
    }

    @Test
    public void admissionBarsGrowWithTheCountAndAreNotDoubledWhenTheScreenIsShownAgain() throws Exception {
        // 99 students admitted in 2019 and 150 in 2020.
        JSONArray users = server.data.list("users");
        // Adds 249 students: indices 0 to 98 get the first year (99 students) and the other 150
        // get the second, ahead of the three seeded years.
        for (int i = 0; i < 249; i++) {
            users.put(new JSONObject().put("UserCode", "NEW" + i).put("UserType", "Student").put("OrgId", 1)
                    .put("AdmissionYear", i < 99 ? "2019" : "2020"));
        }
        FragmentActivity screen = (FragmentActivity) section(0);
        waitUntil("the bars", () -> ((RecyclerView) screen.findViewById(R.id.barChartAdmission)).getAdapter() != null);
        settle();
        RecyclerView bars = screen.findViewById(R.id.barChartAdmission);
        int height99 = bars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frame_layout).getLayoutParams().height;
        int height150 = bars.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frame_layout).getLayoutParams().height;
        // Bar height is read from each row's frame layout params; the larger count must give the
        // taller bar.
        assertTrue(height99 + " < " + height150, height99 < height150);

        // The same report screen shows its view again (as coming back to it does), which asks once more.
        FragmentManager fragments = screen.getSupportFragmentManager();
        Fragment report = fragments.findFragmentById(R.id.flContainer);
        // Detaching and attaching the same fragment destroys and recreates its view, which makes
        // the report ask again.
        fragments.beginTransaction().detach(report).commitNow();
        fragments.beginTransaction().attach(report).commitNow();
        waitUntil("the bars again", () -> ((RecyclerView) screen.findViewById(R.id.barChartAdmission)).getAdapter() != null);
        // Five bars means the second reply replaced the list; keeping the first one as well would
        // give 10.
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.barChartAdmission)).getAdapter().getItemCount());
    }

    @Test
    public void reportsWithoutNetworkStopTheSpinnerShowNoDataAndSaySo() throws Exception {
        Activity home = open(signIn("1001", "principal1"));
        goOffline();
        // Indexed by tile, so noData[tile] is the block the section at that tile must show when
        // its request fails.
        int[] noData = {R.id.llAdmissionNoData, R.id.llAttendanceNoData, R.id.llTimeTableNoData, R.id.llPlacementNoData,
                R.id.llFeesNoData, R.id.llInventoryNoData};
        for (int tile = 0; tile < noData.length; tile++) {
            // Reset for each tile so the latest toast belongs to the section just opened.
            ShadowToast.reset();
            Activity screen = open(tap(home, tile));
            waitUntil("the failure of section " + tile, () -> !shown(screen, R.id.progressBar));
            assertTrue("section " + tile, shown(screen, noData[tile]));
            assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        }

        // A date picked without network no longer shows the table of the date before as its own.
        goOnline();
        Activity attendance = open(tap(home, 1));
        pickDate(attendance, 2026, 12, 1);
        // One row proves the table was filled online before the offline pick, so the hidden table
        // below cannot be a result of it never being filled.
        assertEquals(1, rows(attendance, R.id.tableAttendance).size());
        goOffline();
        // Month 11 (November) is another day, asked for while offline.
        pickDate(attendance, 2026, 11, 16);
        assertEquals(View.GONE, attendance.findViewById(R.id.hsvTable).getVisibility());
        assertTrue(shown(attendance, R.id.llAttendanceNoData));
    }

    @Test
    public void leavingAReportBeforeItsReplyComesDoesNotCrash() throws Exception {
        Activity home = open(signIn("1001", "principal1"));
        // Placement, fees and inventory ask once, as their screen starts.
        for (int tile = 3; tile <= 5; tile++) {
            // Built only through create and start, never resumed, then removed at once, so the
            // request made on start is still pending when the fragment goes.
            leave(Robolectric.buildActivity(ActivityDashboardMenu.class, tap(home, tile)).create().start().get());
        }
        // Attendance and academic ask again for each date picked (1 December 2026 has a report in both).
        for (int tile = 1; tile <= 2; tile++) {
            Activity screen = open(tap(home, tile));
            waitUntil("today's report", () -> !shown(screen, R.id.progressBar));
            screen.findViewById(R.id.tvSelectDate).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Month index 11 is December, which has a report for both screens.
            picker.updateDate(2026, 11, 1);
            // Calls the dialog's click handler directly to confirm the pick, then leaves without
            // waiting for the reply.
            picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
            leave(screen);
        }
    }
}
