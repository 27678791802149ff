/*
 * Shows a principal's attendance report for one date as a table built in code, with a horizontal
 * menu on top fed by lists from the fragment arguments. onCreateView binds the widgets, loads the
 * login details into hashMap, sets the date label and seletedDate to today and sends the first
 * request. Tapping the label opens a date picker, and each pick updates both and requests again.
 * Each call to getAttendanceData builds a new callback and VolleyService, shows the progress bar
 * and posts the organization id, date and trust code. A status 1 reply refills
 * rvAttendanceModelArrayList, and setDataInTable rebuilds the whole TableLayout from it; other
 * statuses and errors hide the table and show the no-data panel.
 */
package com.garlelio.pocketschool.principalProfile.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.adapter.RVDashMenuAdapter;
import com.garlelio.pocketschool.principalProfile.model.RVAttendanceModel;
import com.garlelio.pocketschool.principalProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPrincipalAttendance extends Fragment {

    private RecyclerView rvAttendanceDashMenu;
    /**
     * Wraps mTableLayout; status handling and errors toggle this wrapper's visibility, not the
     * table's.
     */
    private HorizontalScrollView hsvTable;
    private TableLayout mTableLayout;
    private LinearLayout llAttendanceNoData;
    private ProgressBar progressBar;
    private TextView tvSelectDate;

    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private ArrayList<RVDashboardModel> originalArrayList;
    /**
     * Created in init for each new view; notifySuccess clears and refills it, and setDataInTable
     * turns each entry into one table row.
     */
    private ArrayList<RVAttendanceModel> rvAttendanceModelArrayList;
    private View view;
    private SessionManager mSessionManager;
    /**
     * Login details read once per view in onCreateView; getAttendanceData takes orgid and orgcode
     * from it as text, unchanged.
     */
    private HashMap<String, String> hashMap;

    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private URLList urlList;
    /**
     * Pattern dd/MM/yyyy with Locale.ENGLISH, so the shown and sent date has a two-digit day and
     * month and a four-digit year, whatever the device locale.
     */
    private SimpleDateFormat sdfTextFormat;
    /**
     * The date string last shown in tvSelectDate; getAttendanceData sends it as Date.
     */
    private String seletedDate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_principal_attendance, container, false);
        // init reads its widgets from this view, so the inflate must come first.
        init();

        Bundle bundle = getArguments();
        if (bundle != null) {
            rvDashboardModelArrayList = bundle.getParcelableArrayList("dashMenuList");
            originalArrayList = bundle.getParcelableArrayList("originalMenuList");
        }

        hashMap = mSessionManager.getLoginDetails();

        rvAttendanceDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter rvDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvAttendanceDashMenu.setAdapter(rvDashMenuAdapter);

        // The label and the request value come from the same formatter, so the text shown always
        // matches the Date that is sent.
        sdfTextFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Calendar c = Calendar.getInstance();
        Date currentdate = c.getTime();
        String today = sdfTextFormat.format(currentdate);
        tvSelectDate.setText(today);
        seletedDate = sdfTextFormat.format(currentdate);
        getAttendanceData();


        tvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on today, not on the date picked before.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int selectYear, int selectMonth, int selectDay) {
                        Calendar cal1 = Calendar.getInstance();
                        cal1.set(Calendar.YEAR, selectYear);
                        cal1.set(Calendar.MONTH, selectMonth);
                        cal1.set(Calendar.DAY_OF_MONTH, selectDay);
                        tvSelectDate.setText(sdfTextFormat.format(cal1.getTime()));
                        seletedDate = sdfTextFormat.format(cal1.getTime());
                        // Each confirmed pick sends a new request; the previous date's table stays
                        // on screen until the reply rebuilds or hides it.
                        getAttendanceData();
                    }
                }, year, month, day);
                datePicker.show();
            }
        });
        return view;
    }

    /**
     * Posts OrgId, Date and Trustcode to the attendance report address with request id
     * ConstantVariables.ATTENDANCE_REPORT. A new callback and VolleyService are built for every
     * call, including each date change.
     */
    private void getAttendanceData() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> values = new HashMap<>();
        values.put("OrgId", hashMap.get("orgid"));
        values.put("Date", seletedDate);
        values.put("Trustcode", hashMap.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.ATTENDANCE_REPORT, urlList.AttendanceReport1, values);
        // Hidden again in notifySuccess after a parse without exceptions and in notifyError. After
        // a JSONException it stays visible.
        progressBar.setVisibility(View.VISIBLE);
    }

    private void initVolleyCallBack() {

        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // Replies that arrive after the fragment has left its activity are dropped before
                // any view or resource is touched.
                if (!isAdded()) return;
                try {

                    JSONObject result = new JSONObject(response);
                    int status = result.getInt("status");
                    JSONArray data;

                    // Only status 1 is treated as data; any other value hides the table and shows
                    // the no-data panel without reading AttendanceReport.
                    if (status == 1) {

                        // Cleared first so a new date's rows replace the old ones. A missing or
                        // wrongly typed key throws JSONException part way, leaving the list partly
                        // filled and the previous table on screen.
                        rvAttendanceModelArrayList.clear();
                        data = result.getJSONArray("AttendanceReport");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);

                            RVAttendanceModel model=new RVAttendanceModel();

                            model.setmDay(object.getString("Day"));
                            model.setmCourse(object.getString("Course"));
                            model.setmBranch(object.getString("Branch"));
                            model.setmClass(object.getString("Class"));
                            model.setmSubject(object.getString("Subject"));
                            model.setmTime(object.getString("Time"));
                            // presentStudent and TotalStudent are read as ints; the other six
                            // fields are read as strings.
                            model.setmPresentStud(object.getInt("presentStudent"));
                            model.setmTotalStud(object.getInt("TotalStudent"));
                            rvAttendanceModelArrayList.add(model);
                        }
                        //fill the table
                        setDataInTable();
                        // A status 1 reply with an empty array still shows the table, holding only
                        // the header row.
                        hsvTable.setVisibility(View.VISIBLE);
                        llAttendanceNoData.setVisibility(View.GONE);


                    } else {
                        hsvTable.setVisibility(View.GONE);
                        llAttendanceNoData.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void notifyError(int requestId, VolleyError error) {
                // A failed request hides the previous date's table, shows the no-data state and
                // tells the user.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (!isAdded()) return;
                hsvTable.setVisibility(View.GONE);
                llAttendanceNoData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }


    /**
     * Rebuilds the attendance table from rvAttendanceModelArrayList. The index starts at -1, so
     * the first pass writes the header and each later pass writes one entry. Every row has four
     * cells: day and time, class, subject and attendance. Each data row is followed by a divider
     * row, so n entries give 2n + 1 table children; three entries give seven.
     */
    private void setDataInTable() {

        // getDimension returns pixels, so every setTextSize below uses COMPLEX_UNIT_PX to keep
        // these sizes from being scaled a second time.
        int mFontSizeVerySmall=(int)getResources().getDimension(R.dimen.font_size_verysmall);
        int mFontSizeSmall=(int)getResources().getDimension(R.dimen.font_size_small);
        int mFontSizeMedium=(int)getResources().getDimension(R.dimen.font_size_medium);

        final int length = rvAttendanceModelArrayList.size();
        // Drops the previous rows so repeated calls do not stack one table on another.
        mTableLayout.removeAllViews();

        // row -1 is the header row
        for (int i = -1; i < length; i++) {

            // Stays null on the header pass; every read of it sits behind i > -1 or the else
            // branch of i == -1.
            RVAttendanceModel attendanceModel = null;
            if (i > -1) {
                attendanceModel = rvAttendanceModelArrayList.get(i);
            }

            //Day & time title and value
            TextView tvDatTime = new TextView(getContext());
            TableRow.LayoutParams DateTimeParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            tvDatTime.setLayoutParams(DateTimeParams);
            tvDatTime.setGravity(Gravity.LEFT);
            tvDatTime.setPadding(10, 15, 10, 15);
            if (i == -1) {
                tvDatTime.setText("Day_Time");
                tvDatTime.setTextColor(getResources().getColor(R.color.colorAccent));
                tvDatTime.setBackgroundColor(Color.parseColor("#f0f0f0"));
                tvDatTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeMedium);
            } else {
                tvDatTime.setBackgroundColor(Color.parseColor("#f8f8f8"));
                // Joins day and time with an underscore; Day "Mon" and Time "10:00" give
                // "Mon_10:00".
                tvDatTime.setText(attendanceModel.getmDay() + "_" + attendanceModel.getmTime());
                tvDatTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeSmall);
            }

            //Class title and value
            TextView TvClass = new TextView(getContext());
            TableRow.LayoutParams ClassParams;
            // The header cell fills the width with wrapped height, while data cells wrap their
            // width and fill the row's height.
            if (i == -1) {
                ClassParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                TvClass.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeMedium);
            } else {
                ClassParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                TvClass.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeVerySmall);
            }
            TvClass.setLayoutParams(ClassParams);
            TvClass.setGravity(Gravity.LEFT);
            TvClass.setPadding(10, 15, 10, 15);

            if (i == -1) {
                TvClass.setText("Class");
                TvClass.setTextColor(getResources().getColor(R.color.colorAccent));
                TvClass.setBackgroundColor(Color.parseColor("#f7f7f7"));

            } else {
                TvClass.setBackgroundColor(Color.parseColor("#ffffff"));
                TvClass.setTextColor(Color.parseColor("#000000"));
                // Course, branch and class are joined with underscores, for example "BSc", "CS"
                // and "A" give "BSc_CS_A".
                TvClass.setText(attendanceModel.getmCourse() + "_" + attendanceModel.getmBranch() + "_" + attendanceModel.getmClass());
            }


            //Subject title and value
            LinearLayout layoutSub = new LinearLayout(getContext());
            layoutSub.setOrientation(LinearLayout.VERTICAL);
            layoutSub.setPadding(0, 0, 0, 0);
            layoutSub.setBackgroundColor(Color.parseColor("#f8f8f8"));
            TextView TvSubject = new TextView(getContext());
            TableRow.LayoutParams SubParams;
            if (i == -1) {
                SubParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                TvSubject.setPadding(10, 15, 10, 15);
                TvSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeMedium);
            } else {
                SubParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                TvSubject.setPadding(10, 10, 10, 00);
                TvSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeSmall);
            }
            TvSubject.setLayoutParams(SubParams);
            TvSubject.setGravity(Gravity.TOP);

            if (i == -1) {
                TvSubject.setText("Subject");
                TvSubject.setTextColor(getResources().getColor(R.color.colorAccent));
                TvSubject.setBackgroundColor(Color.parseColor("#f0f0f0"));
                TvSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeMedium);

            } else {
                TvSubject.setBackgroundColor(Color.parseColor("#f8f8f8"));
                TvSubject.setTextColor(Color.parseColor("#000000"));
                TvSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeSmall);
                // An empty subject string is shown as NA.
                if (!attendanceModel.getmSubject().equalsIgnoreCase("")) {
                    TvSubject.setText(attendanceModel.getmSubject());
                } else {
                    TvSubject.setText("NA");
                }
            }
            layoutSub.addView(TvSubject);


            //Attendance title and value
            LinearLayout layoutAtt = new LinearLayout(getContext());
            layoutAtt.setOrientation(LinearLayout.VERTICAL);
            // Right gravity on both the wrapper and the text view keeps the count against the
            // cell's right edge.
            layoutAtt.setGravity(Gravity.RIGHT);
            layoutAtt.setPadding(0, 0, 0, 0);
            TableRow.LayoutParams layoutAttParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            layoutAtt.setLayoutParams(layoutAttParams);

            TextView TvAttendance = new TextView(getContext());
            TableRow.LayoutParams AttParams;
            if (i == -1) {
                AttParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                TvAttendance.setPadding(10, 15, 10, 15);
                layoutAtt.setBackgroundColor(Color.parseColor("#f7f7f7"));
            } else {
                AttParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                TvAttendance.setPadding(10, 10, 10, 10);
                layoutAtt.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            TvAttendance.setLayoutParams(AttParams);
            TvAttendance.setGravity(Gravity.RIGHT);


            if (i == -1) {
                TvAttendance.setText("Attendance");
                TvAttendance.setTextColor(getResources().getColor(R.color.colorAccent));
                TvAttendance.setBackgroundColor(Color.parseColor("#f7f7f7"));
                TvAttendance.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeMedium);
            } else {
                TvAttendance.setBackgroundColor(Color.parseColor("#ffffff"));
                TvAttendance.setTextColor(getResources().getColor(R.color.Red));
                // Shows present over total; 18 present of 25 gives "18/25".
                TvAttendance.setText(String.valueOf(attendanceModel.getmPresentStud()) + "/" + String.valueOf(attendanceModel.getmTotalStud()));
                TvAttendance.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizeVerySmall);
            }
            layoutAtt.addView(TvAttendance);


            TableRow row = new TableRow(getContext());
            // Row ids run from 0 for the header to length for the last data row.
            row.setId(i + 1);
            TableLayout.LayoutParams rowParms = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            rowParms.setMargins(0, 0, 0, 0);
            row.setPadding(0, 0, 0, 0);
            row.setLayoutParams(rowParms);
            row.addView(tvDatTime);
            row.addView(TvClass);
            row.addView(layoutSub);
            row.addView(layoutAtt);

            if (i > -1) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }

            mTableLayout.addView(row, rowParms);

            // 1px separator line below each data row
            if (i > -1) {
                TableRow tableRowDivider = new TableRow(getContext());
                TableLayout.LayoutParams tableRowDividerParams = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                tableRowDividerParams.setMargins(0, 0, 0, 0);
                tableRowDivider.setLayoutParams(tableRowDividerParams);

                TextView tvDivider = new TextView(getContext());
                TableRow.LayoutParams tvDividerParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                // A span of 4 lets the single divider cell stretch under all four columns of the
                // data row above it.
                tvDividerParams.span = 4;
                tvDivider.setLayoutParams(tvDividerParams);
                tvDivider.setBackgroundColor(Color.parseColor("#d9d9d9"));
                // The height is in pixels, giving a one-pixel line in the divider colour.
                tvDivider.setHeight(1);
                tableRowDivider.addView(tvDivider);

                mTableLayout.addView(tableRowDivider, tableRowDividerParams);
            }

        } // end for loop
    }

    /**
     * Must run after the inflate in onCreateView, since every widget is looked up in view; it also
     * gives this view a fresh, empty attendance list.
     */
    private void init() {

        mSessionManager = new SessionManager(getActivity());
        urlList=new URLList();
        rvAttendanceModelArrayList = new ArrayList<>();
        tvSelectDate = (TextView) view.findViewById(R.id.tvSelectDate);
        hsvTable = (HorizontalScrollView) view.findViewById(R.id.hsvTable);
        mTableLayout = (TableLayout) view.findViewById(R.id.tableAttendance);
        llAttendanceNoData = (LinearLayout) view.findViewById(R.id.llAttendanceNoData);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        rvAttendanceDashMenu = (RecyclerView) view.findViewById(R.id.rvAttendanceDashMenu);

    }

}
