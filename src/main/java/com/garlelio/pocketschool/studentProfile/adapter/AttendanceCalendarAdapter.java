/*
 * Builds a month grid for an attendance calendar and colours each day cell from a list of
 * StudAttendanceModel. The constructor calls printMonth once, which fills the list with one
 * "day-TYPE-MonthName-year" string per cell: padding days of the previous month, every day of the
 * shown month, then next-month days. getView splits each cell string back into its parts and marks
 * absent days with a red circle and holidays with a yellow one, for models whose month and year
 * match. It then turns Sunday text blue and greys out and disables padding days. The grid is
 * filled only in the constructor, so another month needs a new adapter.
 */
package com.garlelio.pocketschool.studentProfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.model.StudAttendanceModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AttendanceCalendarAdapter extends BaseAdapter {

    private static final String tag = "GridCellAdapter";
    /**
     * Added in the padding formula so the first padding cell counts back from the end of the
     * previous month.
     */
    private static final int DAY_OFFSET = 1;
    private final String[] weekdays = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private final String[] months = {"January", "February", "March",
            "April", "May", "June", "July", "August", "September",
            "October", "November", "December"};
    /**
     * Non-leap lengths indexed by 0-based month; printMonth adds the leap day itself.
     */
    private final int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30,
            31, 30, 31};
    private TextView num_events_per_day, gridcell;

    private int daysInMonth;
    private int currentDayOfMonth;
    private int currentWeekDay;
    private int currentMonthOfYear;
    private HashMap<String, Integer> eventsPerMonthMap;
    private SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
    private Context mContext;

    /**
     * Cell strings built by printMonth; their order is the grid order, starting on Sunday.
     */
    private List<String> list;
    private ArrayList<StudAttendanceModel> arrayList;
    private LinearLayout llStatus;

    /**
     * month is 1-based here, since printMonth subtracts one; the attendance models are kept by
     * reference and read on every getView.
     */
    public AttendanceCalendarAdapter(Context context, int textViewResourceId, int month, int year, ArrayList<StudAttendanceModel> arrayList) {
        super();
        this.mContext = context;
        this.arrayList = arrayList;
        this.list = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        setCurrentDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
        setCurrentWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
        setCurrentMonthOfYear(calendar.get(Calendar.MONTH));
        printMonth(month, year);
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    // Fills the grid with entries of the form "day-TYPE-MonthName-year".
    private void printMonth(int mm, int yy) {

        int prevMonth = 0;
        int prevYear = 0;
        int nextMonth = 0;
        int nextYear = 0;
        int daysInPrevMonth;

        // Converts to the 0-based index used by the months and daysOfMonth tables and by
        // GregorianCalendar; an mm outside 1 to 12 fails at the table lookup.
        int currentMonth = mm - 1;
        String currentMonthName = getMonthAsString(currentMonth);
        daysInMonth = getNumberOfDaysOfMonth(currentMonth);

        GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);

        // December rolls the next month into January of yy + 1, January rolls the previous month
        // back to December of yy - 1, and other months keep both in yy.
        if (currentMonth == 11) {
            prevMonth = currentMonth - 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = 0;
            prevYear = yy;
            nextYear = yy + 1;

        } else if (currentMonth == 0) {
            prevMonth = 11;
            prevYear = yy - 1;
            nextYear = yy;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = 1;
        } else {
            prevMonth = currentMonth - 1;
            nextMonth = currentMonth + 1;
            nextYear = yy;
            prevYear = yy;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);

        }

        // DAY_OF_WEEK is 1 for Sunday, so this counts the padding cells before day 1: a month
        // starting on a Tuesday gets 2.
        int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;

        // The else belongs to the inner if, so both changes apply only in leap years: February
        // gets 29 days, and March's padding counts back from 29 instead of 28.
        if (cal.isLeapYear(cal.get(Calendar.YEAR)))
            if (mm == 2)
                ++daysInMonth;
            else if (mm == 3)
                ++daysInPrevMonth;

        // Days of the previous month
        for (int i = 0; i < currentWeekDay; i++) {
            // Worked example: a first day on Tuesday and a 30-day previous month give 30 - 2 + 1 +
            // 0 = 29, then 30, right before day 1.
            list.add(String.valueOf((daysInPrevMonth - currentWeekDay + DAY_OFFSET) + i) + "-PREV_NEXT_MONTH_DAY-"
                    + getMonthAsString(prevMonth) + "-" + prevYear);
        }

        // Current Month Days
        for (int i = 1; i <= daysInMonth; i++) {
            // Only these cells get the ATTENDANCE_STATUS_DAY type, which getView checks against
            // the models.
            list.add(String.valueOf(i) + "-ATTENDANCE_STATUS_DAY-" + getMonthAsString(currentMonth) + "-" + yy);
        }

        // Days of the next month
        for (int i = 0; i < list.size() % 7; i++) {
            // Next-month cells count up from 1 and are labelled with nextMonth and nextYear.
            list.add(String.valueOf(i + 1) + "-PREV_NEXT_MONTH_DAY-"
                    + getMonthAsString(nextMonth) + "-" + nextYear);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Reuses a recycled cell when the grid passes one; otherwise inflates with the parent for
        // layout params but without attaching.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.attendance_calender_item, parent, false);
        }

        gridcell = (TextView) row.findViewById(R.id.calendar_day_gridcell);
        llStatus = (LinearLayout) row.findViewById(R.id.llStatus);
        // A reused cell drops the circle and the disabled state of the day it showed before.
        gridcell.setBackground(null);
        gridcell.setEnabled(true);

        // Month names hold no hyphen, so the split gives index 0 the day, 1 the cell type, 2 the
        // full month name and 3 the year.
        String[] day_color = list.get(position).split("-");
        String theDay = day_color[0];
        String theMonth = day_color[2];
        String theYear = day_color[3];

        gridcell.setText(theDay);
        // The tag keeps day, month name and year, without the cell type.
        gridcell.setTag(theDay + "-" + theMonth + "-" + theYear);

        if (day_color[1].equals("ATTENDANCE_STATUS_DAY")) {

            gridcell.setTextColor(mContext.getResources().getColor(R.color.darkgray));
            // Every model is checked, so several models for the same month and year are all
            // applied in list order.
            for (int i = 0; i < arrayList.size(); i++) {

                StudAttendanceModel model = arrayList.get(i);

                // The month name is parsed to a 0-based month and compared with model.getMonth()
                // as int_month + 1, so model months are 1-based; the year must match too. A parse
                // failure falls back to January.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.ENGLISH);
                int int_month;
                try {
                    Date date = sdf.parse(theMonth);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int_month = cal.get(Calendar.MONTH);
                } catch (ParseException e) {
                    e.printStackTrace();
                    int_month = 0;
                }

                if (int_month + 1 == model.getMonth() && Integer.parseInt(theYear) == model.getYear()) {

                    boolean isAbsent = false;

                    ArrayList<String> arrayListAbsentDate = model.getAbsentArrayList();

                    // Days are compared as text, so an absent entry "05" does not match the cell
                    // "5"; the loop goes on after a match.
                    for (int j = 0; j < arrayListAbsentDate.size(); j++) {

                        if (theDay.equalsIgnoreCase(arrayListAbsentDate.get(j))) {

                            gridcell.setTextColor(mContext.getResources().getColor(android.R.color.white));
                            llStatus.setBackground(mContext.getResources().getDrawable(android.R.color.white));
                            gridcell.setBackground(mContext.getResources().getDrawable(R.drawable.circle_bg_medium_red));

                            isAbsent = true;
                        }

                    }

                    // A day found absent is never checked as a holiday, so absent wins when a day
                    // is in both lists.
                    if (isAbsent == false) {
                        ArrayList<String> arrayListHoliday = model.getHolidayArrayList();
                        for (int j = 0; j < arrayListHoliday.size(); j++) {

                            if (theDay.equalsIgnoreCase(arrayListHoliday.get(j))) {

                                gridcell.setTextColor(mContext.getResources().getColor(android.R.color.white));
                                llStatus.setBackground(mContext.getResources().getDrawable(android.R.color.white));
                                gridcell.setBackground(mContext.getResources().getDrawable(R.drawable.circle_bg_yellow));

                                break;
                            }

                        }
                    }
                }
            }
        }

        if (day_color[1].equals("CURRENT_MONTH_DAY")) {
            gridcell.setTextColor(mContext.getResources().getColor(R.color.darkgray));
        }


        // Parses every cell, padding included, back into a date only to get its weekday name; a
        // parse failure just logs and leaves the text colour as it is.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MMMM/yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = sdf.parse(theDay + "/" + theMonth + "/" + theYear);

            SimpleDateFormat formattedDate = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            String DayOfWeek = formattedDate.format(date);

            // Runs after the status colouring, so on a Sunday the blue text replaces the white
            // text set for an absent or holiday circle.
            if (DayOfWeek.equalsIgnoreCase("Sunday")) {
                gridcell.setTextColor(mContext.getResources().getColor(R.color.blue));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


        // Runs last, so padding cells end grey and disabled even on a Sunday; the reset at the top
        // re-enables a reused cell when it shows a day of the shown month.
        if (day_color[1].equals("PREV_NEXT_MONTH_DAY")) {
            gridcell.setTextColor(mContext.getResources().getColor(R.color.lightgray));
            gridcell.setEnabled(false);
            llStatus.setBackground(mContext.getResources().getDrawable(android.R.color.white));
        }

        return row;
    }

    private int getCurrentMonthOfYear() {
        return currentMonthOfYear;
    }

    private void setCurrentMonthOfYear(int currentMonthOfYear) {
        this.currentMonthOfYear = currentMonthOfYear;
    }

    private int getCurrentDayOfMonth() {
        return currentDayOfMonth;
    }

    private void setCurrentDayOfMonth(int currentDayOfMonth) {
        this.currentDayOfMonth = currentDayOfMonth;
    }

    private void setCurrentWeekDay(int currentWeekDay) {
        this.currentWeekDay = currentWeekDay;
    }

    public int getCurrentWeekDay() {
        return currentWeekDay;
    }

    private String getMonthAsString(int i) {
        // Expects a 0-based index from 0 to 11.
        return months[i];
    }

    private String getWeekDayAsString(int i) {
        return weekdays[i];
    }

    private int getNumberOfDaysOfMonth(int i) {
        return daysOfMonth[i];
    }

    private HashMap<String, Integer> findNumberOfEventsPerMonth(int year, int month) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();

        return map;
    }
}
