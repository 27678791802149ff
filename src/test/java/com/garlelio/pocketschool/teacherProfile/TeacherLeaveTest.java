/*
 * Drives the leave section of TCH001 (home tile 7) under Robolectric: applying over a date range
 * with a half or full choice for each day, and reading the paged leave history. Tests open it with
 * openLeave, switch between the apply and history radio buttons, pick dates through the latest
 * DatePickerDialog and lay out the RecyclerViews by hand with measure and layout, because a
 * RecyclerView has no view holders until it is laid out. Results are checked in the rows, in
 * toasts and in the leaves collection of server.data. Later tests cover paging, refresh, row reuse
 * and failures while offline.
 */
package com.garlelio.pocketschool.teacherProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlelio.pocketschool.AppTestBase;
import com.garlelio.pocketschool.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The teacher TCH001 applies for leave and reads its leave history (4 seeded applications). */
public class TeacherLeaveTest extends AppTestBase {

    /**
     * Unlike TeacherJobsBase.section, this taps tile position 6 (menuId 7) without scrolling, so
     * that tile must already be laid out.
     */
    private Activity openLeave() throws Exception {
        Activity home = open(signIn("TCH001", "teacher1"));
        ((RecyclerView) home.findViewById(R.id.rvTeacherHome)).findViewHolderForAdapterPosition(6).itemView.performClick();
        return open(shadowOf(home).getNextStartedActivity());
    }

    /**
     * Clicks the field first so its picker is the latest dialog, then idles the main looper so the
     * form has taken the date before the next step.
     */
    private static void pickDate(Activity screen, int field, Calendar day) {
        screen.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView rv, int position) {
        // A 1080 by 100000 layout gives every row up to the asked position a view holder; without
        // a layout findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lays the history out short and then tall, as scrolling to its end does, so that it asks for the next page. */
    private static void scrollToEnd(RecyclerView history) {
        // At 300 pixels high only a few rows fit, so the tall layout that row() then applies after
        // the scroll is what brings the last row into view.
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1080, 300);
        history.scrollToPosition(history.getAdapter().getItemCount() - 1);
        row(history, history.getAdapter().getItemCount() - 1);
    }

    /** The first day of this week day at least a week ahead. */
    private static Calendar next(int weekDay) {
        // Starts 7 days ahead and steps one day at a time, so the result is 7 to 13 days from
        // today and never in the past.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        while (day.get(Calendar.DAY_OF_WEEK) != weekDay) day.add(Calendar.DAY_OF_MONTH, 1);
        return day;
    }

    private static Calendar plus(Calendar day, int days) {
        // Works on a clone, so the caller's Calendar is left unchanged.
        Calendar later = (Calendar) day.clone();
        later.add(Calendar.DAY_OF_MONTH, days);
        return later;
    }

    /** Each day row the list shows now has half day checked up to position lastHalf and full day after it. */
    private static void assertDayChoices(RecyclerView days, int lastHalf) {
        // Only attached children are checked, which after the scrolling are holders rebound from
        // recycled ones.
        for (int c = 0; c < days.getChildCount(); c++) {
            View child = days.getChildAt(c);
            int position = days.getChildAdapterPosition(child);
            // Position 0 is not a day row and has no half or full choice.
            if (position < 1) continue;
            assertEquals("row " + position, position <= lastHalf ? R.id.rbHalfDay : R.id.rbFullDay,
                    ((RadioGroup) child.findViewById(R.id.rgLeaveDays)).getCheckedRadioButtonId());
        }
    }

    @Test
    public void applyingFromFridayToMondayWithAHalfSaturdayListsItPendingInTheHistory() throws Exception {
        Activity screen = openLeave();
        screen.findViewById(R.id.rdLeaveHistory).performClick();
        RecyclerView history = screen.findViewById(R.id.rvLeaveHistory);
        waitUntil("the history", () -> history.getAdapter().getItemCount() == 4);
        screen.findViewById(R.id.rdApplyLeave).performClick();
        Calendar friday = Calendar.getInstance();
        friday.add(Calendar.DAY_OF_MONTH, 7);
        while (friday.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY) friday.add(Calendar.DAY_OF_MONTH, 1);
        Calendar monday = (Calendar) friday.clone();
        monday.add(Calendar.DAY_OF_MONTH, 3);
        pickDate(screen, R.id.rlStartDate, friday);
        pickDate(screen, R.id.rlEndDate, monday);
        RecyclerView days = screen.findViewById(R.id.rvLeaveDate);
        // Four rows: one before the days, then Friday, Saturday and Monday; the Sunday gets no
        // row, which the 2.5-day total below also reflects.
        assertEquals(4, days.getAdapter().getItemCount());
        // Row 2 is the Saturday; choosing half day makes it count 0.5.
        row(days, 2).findViewById(R.id.rbHalfDay).performClick();

        // The first attempt has no reason and is refused; the dates and choices stay for the
        // second attempt.
        screen.findViewById(R.id.btnApplyLeave).performClick();
        assertEquals(screen.getString(R.string.please_enter_reason), ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edtReason, "Wedding in the family");
        screen.findViewById(R.id.btnApplyLeave).performClick();
        waitUntil("the applied message", () -> ShadowToast.showedToast(screen.getString(R.string.leave_applied_success)));
        JSONArray leaves = server.data.list("leaves");
        JSONObject applied = leaves.getJSONObject(leaves.length() - 1);
        assertEquals("Pending", applied.getString("Status"));
        assertEquals("Casual Leave", applied.getString("LeaveType"));
        // Days index 1 is the Saturday, sent with Day 2 for its half day, while full days go out
        // as Day 1, as the Sunday test shows.
        assertEquals(2, applied.getJSONArray("Days").getJSONObject(1).getInt("Day"));

        screen.findViewById(R.id.rdLeaveHistory).performClick();
        waitUntil("the history with the new leave", () -> history.getAdapter().getItemCount() == 5);
        SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // 1 + 0.5 + 1 gives the 2.5 days shown beside the range; the new leave comes first in the
        // history.
        assertEquals(shown.format(friday.getTime()) + " - " + shown.format(monday.getTime()) + " (2.5 days)", text(row(history, 0), R.id.tvLeaveDates));
        assertEquals("Pending", text(row(history, 0), R.id.tvLeaveStatus));
        // The one-letter column is the status initial, P for Pending.
        assertEquals("P", text(row(history, 0), R.id.tvLeaveText));
    }

    @Test
    public void historyPagesOnScrollAndRefreshesOnPull() throws Exception {
        // Seven more applications on top of the four seeded ones make 11; the last added is
        // rejected, and it shows first in the history.
        for (int i = 0; i < 7; i++) {
            server.data.list("leaves").put(new JSONObject().put("LeaveId", 900 + i).put("OrgId", 1).put("UserCode", "TCH001")
                    .put("LeaveType", "Sick Leave").put("Reason", "Fever " + i).put("SendDate", "01/12/2026").put("FromDate", "02/12/2026")
                    .put("ToDate", "02/12/2026").put("Days", new JSONArray().put(new JSONObject().put("Date", "02/12/2026").put("Day", 1)))
                    .put("Status", i == 6 ? "Rejected" : "Approved"));
        }
        Activity screen = openLeave();
        screen.findViewById(R.id.rdLeaveHistory).performClick();
        RecyclerView history = screen.findViewById(R.id.rvLeaveHistory);
        waitUntil("the first page", () -> history.getAdapter().getItemCount() == 11);
        assertEquals("R", text(row(history, 0), R.id.tvLeaveText));
        assertEquals("A", text(row(history, 1), R.id.tvLeaveText));
        history.scrollToPosition(10);
        row(history, 10);
        // The second page keeps the count at 11 but changes what row 10 is, so the wait checks its
        // view type rather than the count.
        waitUntil("the second page", () -> history.getAdapter().getItemCount() == 11 && history.getAdapter().getItemViewType(10) == 1);

        // Gives the first stored leave to TCH001, so the teacher has one application more and the
        // refreshed second page reaches 12 rows.
        server.data.list("leaves").getJSONObject(0).put("UserCode", "TCH001");
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) ((android.support.v4.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.flContainer)).onRefresh();
        waitUntil("the refreshed first page", () -> history.getAdapter().getItemCount() == 11);
        history.scrollToPosition(10);
        row(history, 10);
        waitUntil("the refreshed second page", () -> history.getAdapter().getItemCount() == 12);
    }

    @Test
    public void aSundayAloneHasNoWorkingDaysAndANewRangeSendsOnlyItsOwnDays() throws Exception {
        Activity screen = openLeave();
        Calendar sunday = next(Calendar.SUNDAY);
        pickDate(screen, R.id.rlStartDate, sunday);
        pickDate(screen, R.id.rlEndDate, sunday);
        type(screen, R.id.edtReason, "Family function");
        screen.findViewById(R.id.btnApplyLeave).performClick();
        // A range of only a Sunday counts no working days, so applying is refused with the
        // applied_for_leave toast.
        assertEquals(screen.getString(R.string.applied_for_leave), ShadowToast.getTextOfLatestToast());

        // Sunday + 5 is the Friday and Sunday + 9 the Tuesday after it.
        Calendar friday = plus(sunday, 5), tuesday = plus(sunday, 9);
        pickDate(screen, R.id.rlStartDate, friday);
        pickDate(screen, R.id.rlEndDate, plus(friday, 3));
        // A half day is chosen in the Friday range, which is then replaced, so the checks below
        // prove that none of it leaks into the Tuesday to Wednesday application.
        row(screen.findViewById(R.id.rvLeaveDate), 2).findViewById(R.id.rbHalfDay).performClick();
        pickDate(screen, R.id.rlStartDate, tuesday);
        pickDate(screen, R.id.rlEndDate, plus(tuesday, 1));
        screen.findViewById(R.id.btnApplyLeave).performClick();
        waitUntil("the applied message", () -> ShadowToast.showedToast(screen.getString(R.string.leave_applied_success)));
        JSONArray leaves = server.data.list("leaves");
        JSONArray days = leaves.getJSONObject(leaves.length() - 1).getJSONArray("Days");
        SimpleDateFormat sent = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // Only the two new days are sent, both as full days with Day 1.
        assertEquals(2, days.length());
        assertEquals(sent.format(tuesday.getTime()), days.getJSONObject(0).getString("Date"));
        assertEquals(1, days.getJSONObject(0).getInt("Day"));
        assertEquals(1, days.getJSONObject(1).getInt("Day"));
    }

    @Test
    public void eachDayRowShowsItsOwnChoiceWhenRowsAreReused() throws Exception {
        Activity screen = openLeave();
        Calendar monday = next(Calendar.MONDAY);
        pickDate(screen, R.id.rlStartDate, monday);
        // Monday plus 27 days spans four weeks, far more rows than a 300-pixel layout shows, so
        // scrolling must reuse row holders.
        pickDate(screen, R.id.rlEndDate, plus(monday, 27));
        RecyclerView days = screen.findViewById(R.id.rvLeaveDate);
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 1080, 300);
        // The children include the non-day row at position 0, so shown is the last day position on
        // screen.
        int shown = days.getChildCount() - 1;
        for (int position = 1; position <= shown; position++) {
            days.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rbHalfDay).performClick();
        }
        // Scrolling 40 times by 100 pixels down and then back rebinds the visible holders from
        // recycled ones; each must still show its own choice.
        for (int i = 0; i < 40; i++) days.scrollBy(0, 100);
        assertDayChoices(days, shown);
        for (int i = 0; i < 40; i++) days.scrollBy(0, -100);
        assertDayChoices(days, shown);
    }

    @Test
    public void withoutNetworkTheHistoryAndApplyingSaySo() throws Exception {
        // Seven extra approved applications give TCH001 11 in all, enough for a second page.
        for (int i = 0; i < 7; i++) {
            server.data.list("leaves").put(new JSONObject().put("LeaveId", 900 + i).put("OrgId", 1).put("UserCode", "TCH001")
                    .put("LeaveType", "Sick Leave").put("Reason", "Fever " + i).put("SendDate", "01/12/2026").put("FromDate", "02/12/2026")
                    .put("ToDate", "02/12/2026").put("Days", new JSONArray().put(new JSONObject().put("Date", "02/12/2026").put("Day", 1)))
                    .put("Status", "Approved"));
        }
        Activity screen = openLeave();
        screen.findViewById(R.id.rdLeaveHistory).performClick();
        RecyclerView history = screen.findViewById(R.id.rvLeaveHistory);
        waitUntil("the first page", () -> history.getAdapter().getItemCount() == 11);
        goOffline();
        // The failed page load reports with a toast; after going online the same scroll loads the
        // page.
        scrollToEnd(history);
        waitUntil("the failed second page", () -> ShadowToast.showedToast(screen.getString(R.string.something_went_wrong)));
        goOnline();
        scrollToEnd(history);
        waitUntil("the second page", () -> history.getAdapter().getItemCount() == 11 && history.getAdapter().getItemViewType(10) == 1);
        goOffline();

        ShadowToast.reset();
        SwipeRefreshLayout pull = screen.findViewById(R.id.swipeRefreshLayout);
        // Marks the layout as refreshing, as a pull does, so the check below can see that the
        // failure turns the indicator off.
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.flContainer)).onRefresh();
        waitUntil("the failed refresh", () -> ShadowToast.showedToast(screen.getString(R.string.something_went_wrong)));
        assertFalse(pull.isRefreshing());
        // The failed refresh leaves the no-data panel showing.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoData).getVisibility());

        ShadowToast.reset();
        screen.findViewById(R.id.rdApplyLeave).performClick();
        Calendar friday = next(Calendar.FRIDAY);
        pickDate(screen, R.id.rlStartDate, friday);
        pickDate(screen, R.id.rlEndDate, plus(friday, 3));
        type(screen, R.id.edtReason, "Wedding in the family");
        screen.findViewById(R.id.btnApplyLeave).performClick();
        waitUntil("the failed application", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(screen.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        // Still the 11 applications of TCH001, so the failed application stored nothing.
        assertEquals(11, server.data.where("leaves", "UserCode", "TCH001").length());
    }
}
