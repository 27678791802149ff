/*
 * Shows a student's monthly attendance as a calendar grid and a present/absent/holiday pie chart,
 * under a horizontal dashboard menu built from the fragment arguments. onCreateView wires the
 * views through init and posts the student id, organization id and trust code from the session to
 * the attendance endpoint. It then records the current month and year. The success callback turns
 * each month in the response into a StudAttendanceModel with its absent and holiday date lists,
 * then renders the recorded month through setGridCellAdapterToDate. The previous and next arrows
 * step the month and render again from the already loaded list, with no new request.
 */
package com.garlelio.pocketschool.studentProfile.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.adapter.AttendanceCalendarAdapter;
import com.garlelio.pocketschool.studentProfile.adapter.RVStudDashMenuAdapter;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.studentProfile.model.StudAttendanceModel;
import com.garlelio.pocketschool.studentProfile.valueFormatter.AttendanceValueFormatter;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentStudAttendance extends Fragment implements View.OnClickListener {


    private PieChart pieChartAttendance;
    private View view;
    private ProgressBar progressBar;
    /**
     * Pie entries and labels are reused across months; callAttendance clears and refills both on
     * each draw.
     */
    private ArrayList<Entry> entries;
    private ArrayList<String> labels;
    private LinearLayout llNoData, llCalendar;
    private RecyclerView rvAttendanceDashMenu;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private SessionManager sessionManager;
    private URLList urlList;
    private HashMap<String, String> userDetails;
    private Calendar mCalendar;
    /**
     * month is 1-based (1 to 12), the same scale as the Month values compared against it; it
     * becomes 0-based only when set on mCalendar.
     */
    private int month, year;
    private ImageView prevMonth, nextMonth;
    private TextView currentMonth;
    private GridView gvCalendar;

    /**
     * Filled by the attendance response and read on every month change; it is empty until that
     * response is handled.
     */
    private ArrayList<StudAttendanceModel> studAttendanceModelArrayList;
    private ArrayList<String> absentArrayList, holidayArrayList;
    private AttendanceCalendarAdapter attendanceCalendarAdapter;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_stud_attendance, container, false);
        // init must run first, because it finds every view and creates the session, calendar and
        // model list used below.
        init();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments both menu lists stay null, and the menu adapter receives null.
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }
        rvAttendanceDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVStudDashMenuAdapter rvStudDashMenuAdapter = new RVStudDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvAttendanceDashMenu.setAdapter(rvStudDashMenuAdapter);
        userDetails = sessionManager.getLoginDetails();
        // The request is sent before month and year are set, and the success callback reads them,
        // so they must hold the current month by the time the response is handled.
        getAttendance();
        month = mCalendar.get(Calendar.MONTH) + 1;
        year = mCalendar.get(Calendar.YEAR);
        prevMonth.setOnClickListener(this);
        nextMonth.setOnClickListener(this);
        return view;
    }

    private void getAttendance() {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, getContext());
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("studentid", userDetails.get("id"));
        hashMap.put("OrgId", userDetails.get("orgid"));
        hashMap.put("Trustcode", userDetails.get("orgcode"));
        // The id STUDENT_ATTENDANCE comes back in both callbacks, but neither callback branches on it.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_ATTENDANCE, urlList.getStudentAttendance, hashMap);
    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // Only status 1 is handled; any other status draws nothing and leaves the
                    // progress bar as it is.
                    int statusCode = response.getInt("status");
                    if (statusCode == 1) {
                        JSONArray jsonArray = response.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // New lists for each month give each model its own absent and holiday
                            // dates; one shared list would leave every model pointing at the same
                            // accumulated dates.
                            absentArrayList = new ArrayList<>();
                            holidayArrayList = new ArrayList<>();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            StudAttendanceModel studAttendanceModel = new StudAttendanceModel();
                            studAttendanceModel.setMonth(jsonObject.getInt("Month"));
                            studAttendanceModel.setYear(jsonObject.getInt("Year"));
                            studAttendanceModel.setPresentCount(jsonObject.getInt("PresentCount"));
                            studAttendanceModel.setAbsentCount(jsonObject.getInt("AbsentCount"));
                            studAttendanceModel.setHolidayCount(jsonObject.getInt("HolidayCount"));
                            // getJSONArray throws if AbsentList is missing, and the catch below
                            // takes it, so months parsed before it stay in the list and
                            // setGridCellAdapterToDate is not called.
                            JSONArray absentArray = jsonObject.getJSONArray("AbsentList");
                            if (absentArray != null && absentArray.length() > 0) {
                                for (int j = 0; j < absentArray.length(); j++) {
                                    JSONObject absentObject = absentArray.getJSONObject(j);
                                    absentArrayList.add(absentObject.getString("Date"));
                                }
                            }
                            JSONArray holidayArray = jsonObject.getJSONArray("HolidayList");
                            if (holidayArray != null && holidayArray.length() > 0) {
                                for (int k = 0; k < holidayArray.length(); k++) {
                                    JSONObject holidayObject = holidayArray.getJSONObject(k);
                                    holidayArrayList.add(holidayObject.getString("Date"));
                                }
                            }
                            studAttendanceModel.setAbsentArrayList(absentArrayList);
                            studAttendanceModel.setHolidayArrayList(holidayArrayList);
                            studAttendanceModelArrayList.add(studAttendanceModel);
                        }
                        // Draws the month held in the fields rather than a month from the
                        // response; if that month is not in the data, the no-data view is shown.
                        setGridCellAdapterToDate(month, year);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // The fragment may be detached by the time the error arrives, and the toast needs
                // its context.
                if (!isAdded()) return;
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }


    @Override
    public void onClick(View v) {
        // Stepping back from month 1 gives month 12 of the previous year; otherwise the month
        // drops by one.
        if (v == prevMonth) {
            if (month <= 1) {
                month = 12;
                year--;
            } else {
                month--;
            }
            setGridCellAdapterToDate(month, year);
        }
        if (v == nextMonth) {
            // Month 12 wraps to month 1 and the year goes up by one; months 1 to 11 just go up by
            // one.
            if (month > 11) {
                month = 1;
                year++;
            } else {
                month++;
            }
            setGridCellAdapterToDate(month, year);
        }
    }

    private void setGridCellAdapterToDate(int month, int year) {
        // A new adapter is built for each month shown, and it receives the full model list to mark
        // that month's days.
        attendanceCalendarAdapter = new AttendanceCalendarAdapter(getContext(), R.id.calendar_day_gridcell, month, year,
                studAttendanceModelArrayList);
        // Calendar months are 0-based, so month 3 is passed as 2. Day 1, so a shorter month does
        // not roll over into the next one.
        mCalendar.set(year, month - 1, 1);
        currentMonth.setText(DateFormat.format("MMMM yyyy", mCalendar.getTime()));
        attendanceCalendarAdapter.notifyDataSetChanged();
        gvCalendar.setAdapter(attendanceCalendarAdapter);
        // Hides the spinner on the first render; later calls from the arrows find it already
        // hidden.
        progressBar.setVisibility(View.GONE);
        llCalendar.setVisibility(View.VISIBLE);
        // The loop stops at the first model with the same month and year and charts its counts,
        // while each non-matching model before it switches to the no-data view. With an empty list
        // the loop never runs, so the chart and no-data views keep whatever visibility they had.
        for (int i = 0; i < studAttendanceModelArrayList.size(); i++) {
            if (month == studAttendanceModelArrayList.get(i).getMonth() && year == studAttendanceModelArrayList.get(i).getYear()) {
                String[] array = new String[]{String.valueOf(studAttendanceModelArrayList.get(i).getPresentCount()), String.valueOf(studAttendanceModelArrayList.get(i).getAbsentCount()), String.valueOf(studAttendanceModelArrayList.get(i).getHolidayCount())};
                callAttendance(array);
                pieChartAttendance.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);
                break;
            } else {
                pieChartAttendance.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    private void init() {
        sessionManager = new SessionManager(getContext());
        urlList = new URLList();
        entries = new ArrayList<>();
        labels = new ArrayList<>();
        studAttendanceModelArrayList = new ArrayList<>();
        mCalendar = Calendar.getInstance(Locale.getDefault());
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        llCalendar = (LinearLayout) view.findViewById(R.id.llCalendar);
        rvAttendanceDashMenu = (RecyclerView) view.findViewById(R.id.rvAttendanceDashMenu);
        prevMonth = (ImageView) view.findViewById(R.id.prevMonth);
        currentMonth = (TextView) view.findViewById(R.id.currentMonth);
        // The header shows the current month until the first render sets it again.
        currentMonth.setText(DateFormat.format("MMMM yyyy", mCalendar.getTime()));
        nextMonth = (ImageView) view.findViewById(R.id.nextMonth);
        gvCalendar = (GridView) view.findViewById(R.id.gvCalendar);
        pieChartAttendance = (PieChart) view.findViewById(R.id.piechart);
        llNoData = (LinearLayout) view.findViewById(R.id.llNoData);
    }

    private void callAttendance(String[] status) {
        entries.clear();
        for (int i = 0; i < status.length; i++) {
            // Counts arrive as strings, and appending "f" turns "12" into "12f", which
            // Float.parseFloat reads as 12.0. Index i is the slice position: 0 present, 1 absent
            // and 2 holiday, in the order built in setGridCellAdapterToDate.
            entries.add(new Entry(Float.parseFloat(status[i] + "f"), i));
        }
        String[] attendStatus = getContext().getResources().getStringArray(R.array.attendStatus);
        // Three slice colors in the same order as the three entries, reused for the custom legend
        // below.
        int[] attendColors = new int[]{Color.rgb(106, 150, 31), Color.rgb(231, 65, 50), Color.rgb(245, 199, 0)};
        PieDataSet attendDataSet = new PieDataSet(entries, "Status");
        pieChartAttendance.animateY(5000);
        pieChartAttendance.setTouchEnabled(false);
        attendDataSet.setValueFormatter(new AttendanceValueFormatter());
        attendDataSet.setColors(attendColors);
        attendDataSet.setValueTextColor(getResources().getColor(android.R.color.white));
        pieChartAttendance.setDrawSliceText(false);
        pieChartAttendance.animateX(1000);
        pieChartAttendance.setDescription("");
        pieChartAttendance.setCenterText(getContext().getResources().getString(R.string.attendance));
        pieChartAttendance.setDescriptionColor(getContext().getResources().getColor(R.color.mediumRed));

        labels.clear();
        for (int i = 0; i < attendStatus.length; i++) {
            labels.add(attendStatus[i]);
        }

        Legend l = pieChartAttendance.getLegend();
        // The custom legend pairs each color with the attendStatus string at the same index, so
        // that string array must follow the present, absent, holiday order.
        l.setCustom(attendColors, attendStatus);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(9f);
        l.setTextSize(12f);
        l.setXEntrySpace(6f);
        // The labels serve as the pie's x values, one per entry index.
        PieData attendData = new PieData(labels, attendDataSet);
        attendData.setValueTextSize(12f);
        pieChartAttendance.setData(attendData);
        if (pieChartAttendance != null) {
            // redraw the chart
            pieChartAttendance.notifyDataSetChanged();
            pieChartAttendance.invalidate();
        }

    }
}
