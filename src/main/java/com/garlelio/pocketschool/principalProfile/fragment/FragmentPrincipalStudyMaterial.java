/*
 * Shows a school's academic report for one chosen date as a table built in code, beneath a
 * horizontal menu strip. onCreateView inflates the layout, calls init to bind views and helpers,
 * and fills the menu from the fragment arguments. It then stores today's date in two formats and
 * calls getTimeTableService. Tapping the date opens a picker whose choice repeats that request.
 * Each request sends organisation id, date and trust code from the session. Its callback parses
 * the "Data" array into arraylistAcademicreport and calls setDataInTable, which rebuilds the whole
 * TableLayout from that list.
 */
package com.garlelio.pocketschool.principalProfile.fragment;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.garlelio.pocketschool.principalProfile.model.RVAcademicModel;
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

/**
 * Keeps views and request state for the life of the fragment's view; fields set in init and
 * onCreateView are reused by every later request and callback.
 */
public class FragmentPrincipalStudyMaterial extends Fragment {

    private RecyclerView rvTimetableDashMenu;
    /**
     * Both lists come from the fragment arguments and are handed as they are to RVDashMenuAdapter;
     * they stay null when no arguments were set.
     */
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList, originalArrayList;
    /**
     * Rows of the last successful report; created once in init, cleared and refilled on every
     * status-1 response, and read only by setDataInTable.
     */
    private ArrayList<RVAcademicModel> arraylistAcademicreport;
    private TextView tvSelectDate;
    private LinearLayout llTimeTableNoData;
    private ProgressBar progressBar;
    private HorizontalScrollView hsvTable;
    private TableLayout mTableLayout;
    /**
     * Root of the inflated layout, kept so init can look up the child views.
     */
    private View view;
    /**
     * Two formats of the same date: the month-first one is sent to the service, the day-first one
     * is shown to the user.
     */
    private SimpleDateFormat sdfWebserviceFormat, sdfTextFormat;

    //Service
    private HashMap<String, String> hashMap;
    /**
     * Replaced with a fresh instance before each request by initVolleyCallBack.
     */
    private IResult mResultCallBack;
    private VolleyService mVolleyService;

    private SessionManager mSessionManager;
    private URLList urlList;
    /**
     * Month-first date sent as the "Date" parameter; always updated together with the text in
     * tvSelectDate so the two describe the same day.
     */
    private String seletedDate;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Must come before init, because init finds every child view through this field.
        view = inflater.inflate(R.layout.fragment_principal_study_material, container, false);

        init();

        // Without arguments both menu lists stay null and are still passed to the adapter below.
        Bundle args = getArguments();
        if (args!=null){
            rvDashboardModelArrayList = args.getParcelableArrayList("dashMenuList");
            originalArrayList = args.getParcelableArrayList("originalMenuList");
        }

        // Menu strip scrolls sideways.
        rvTimetableDashMenu.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        RVDashMenuAdapter mRVDashMenuAdapter = new RVDashMenuAdapter(getContext(), rvDashboardModelArrayList, originalArrayList);
        rvTimetableDashMenu.setAdapter(mRVDashMenuAdapter);

        // Login details saved by the session; getTimeTableService reads the "orgid" and "orgcode"
        // keys, so this must be loaded before the first request below.
        hashMap = mSessionManager.getLoginDetails();

        sdfWebserviceFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH); //Date format convert date like in (06/19/2018)
        sdfTextFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH); //Date format text like in (19/06/2018)

        // One instant is formatted twice. For 19 June 2018 the text shows 19/06/2018 and the
        // request sends 06/19/2018.
        Date currentDate = Calendar.getInstance().getTime();
        String DateToStr = sdfTextFormat.format(currentDate);
        tvSelectDate.setText(DateToStr);
        seletedDate = sdfWebserviceFormat.format(currentDate);

        // First load, for today's date.
        getTimeTableService();

        tvSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on today's date, not on the date chosen last.
                final Calendar currentDate = Calendar.getInstance();
                int mYear = currentDate.get(Calendar.YEAR);
                int mMonth = currentDate.get(Calendar.MONTH);
                int mDay = currentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datepicker, int year, int monthOfYear, int dayOfMonth) {
                        // Starts from the current moment, so the time of day is kept, but both
                        // formats print only day, month and year. The picker's zero-based month
                        // matches Calendar.MONTH, so it is set directly.
                        Calendar choseDate = Calendar.getInstance();
                        choseDate.set(Calendar.YEAR, year);
                        choseDate.set(Calendar.MONTH, monthOfYear);
                        choseDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        tvSelectDate.setText(sdfTextFormat.format(choseDate.getTime()));
                        // Both values are updated before the request so the new request and the
                        // visible date agree.
                        seletedDate = sdfWebserviceFormat.format(choseDate.getTime());
                        getTimeTableService();
                    }

                }, mYear, mMonth, mDay);
                mDatePicker.show();
            }
        });

        return view;
    }

    /**
     * Builds a new callback and a new VolleyService for every call, then posts organisation id,
     * selected date and trust code as form parameters.
     */
    private void getTimeTableService() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, getActivity());
        HashMap<String, String> params = new HashMap<>();
        // Session key "orgid" becomes "OrgId" and "orgcode" becomes "Trustcode" in the request.
        params.put("OrgId", hashMap.get("orgid"));
        params.put("Date", seletedDate);
        params.put("Trustcode", hashMap.get("orgcode"));
        // The request id ACADEMIC_REPORT is passed back to the callback, which does not read it.
        mVolleyService.postDataVolleyParameters(ConstantVariables.ACADEMIC_REPORT, urlList.AcademicReport1, params);
        // Hidden again in notifySuccess once parsing finishes, and in notifyError.
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Success parses the response. Status 1 loads the rows and shows the table. Any other status
     * shows the no-data panel. Both callbacks return early once the fragment is detached, because
     * the views and getResources need an attached fragment.
     */
    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                if (!isAdded()) return;
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getInt("status") == 1) {
                        // Cleared first so rows from a previously chosen date do not pile up with
                        // the new ones.
                        arraylistAcademicreport.clear();

                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            RVAcademicModel mRVAcademicModel = new RVAcademicModel();

                            // Every key is read with getString, which throws JSONException when a
                            // key is missing, so one incomplete entry stops the loop and skips the
                            // rest of the block.
                            mRVAcademicModel.setmDay(object.getString("Day"));
                            mRVAcademicModel.setmTime(object.getString("Time"));
                            mRVAcademicModel.setmCourse(object.getString("Course"));
                            mRVAcademicModel.setmBranch(object.getString("Branch"));
                            mRVAcademicModel.setmClass(object.getString("Class"));
                            mRVAcademicModel.setmSubject(object.getString("Subject"));
                            mRVAcademicModel.setmTeacher(object.getString("Teacher"));
                            // The "HomeWork" value is stored as the status; setDataInTable turns
                            // it into Sent or Not Sent.
                            mRVAcademicModel.setmStatus(object.getString("HomeWork"));

                            arraylistAcademicreport.add(mRVAcademicModel);
                        }

                        // The table is rebuilt before it is made visible.
                        setDataInTable();
                        llTimeTableNoData.setVisibility(View.GONE);
                        hsvTable.setVisibility(View.VISIBLE);
                    } else {
                        // The list keeps the previous rows here, but they are hidden until a later
                        // status-1 response rebuilds the table.
                        hsvTable.setVisibility(View.GONE);
                        llTimeTableNoData.setVisibility(View.VISIBLE);

                    }

                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // A parse failure is only printed; the visibility changes after the failing
                    // line do not run.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // A failed request hides the previous date's table, shows the no-data state and
                // tells the user.
                Log.d("VolleyRequestId", String.valueOf(requestId));
                Log.d("VolleyError", String.valueOf(error));
                // Logging happens first, so errors are recorded even after the fragment is
                // detached.
                if (!isAdded()) return;
                hsvTable.setVisibility(View.GONE);
                llTimeTableNoData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Rebuilds the table from arraylistAcademicreport: one header row, then each entry's row
     * followed by a divider row. With n entries the table holds 1 + 2n rows, so 3 entries give 7
     * rows.
     */
    private void setDataInTable() {
        // getDimension returns pixels, so every setTextSize below uses COMPLEX_UNIT_PX to avoid
        // scaling the size a second time.
        int mSmallFontSize = (int) getResources().getDimension(R.dimen.font_size_small);
        int mMediumFontSize = (int) getResources().getDimension(R.dimen.font_size_medium);
        int mVerySmallFontSize = (int) getResources().getDimension(R.dimen.font_size_verysmall);


        int count = arraylistAcademicreport.size();
        // Clears the table so a rebuild replaces the earlier rows instead of adding to them.
        mTableLayout.removeAllViews();

       // index -1 builds the header row
       for (int i = -1; i < count; i++) {
            // Stays null for the header pass; every use of it sits behind a check that i is not
            // -1.
            RVAcademicModel mRVAcademicModel = null;

            if (i > -1) {
                mRVAcademicModel = arraylistAcademicreport.get(i);
            }

            TextView tvDayTime = new TextView(getContext());
            tvDayTime.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            tvDayTime.setGravity(Gravity.LEFT);
            tvDayTime.setPadding(10, 15, 10, 15);
            if (i == -1) {
                tvDayTime.setText("Day_Time");
                tvDayTime.setTextColor(getResources().getColor(R.color.colorAccent));
                tvDayTime.setBackgroundColor(Color.parseColor("#f0f0f0"));
                tvDayTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMediumFontSize);
            } else {
                tvDayTime.setBackgroundColor(Color.parseColor("#f8f8f8"));
                // Joins day and time, so Day "Mon" and Time "9:00" show as "Mon_9:00".
                tvDayTime.setText(mRVAcademicModel.getmDay() + "_" + mRVAcademicModel.getmTime());
                tvDayTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSmallFontSize);
            }

            TextView tvClass = new TextView(getContext());
            if (i == -1) {
                tvClass.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                tvClass.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMediumFontSize);
            } else {
                tvClass.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
                tvClass.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVerySmallFontSize);
            }
            tvClass.setGravity(Gravity.LEFT);
            tvClass.setPadding(10, 15, 10, 15);
            if (i == -1) {
                tvClass.setText("Class");
                tvClass.setTextColor(getResources().getColor(R.color.colorAccent));
                tvClass.setBackgroundColor(Color.parseColor("#f7f7f7"));
            } else {
                tvClass.setBackgroundColor(Color.parseColor("#ffffff"));
                tvClass.setTextColor(Color.parseColor("#000000"));
                // Shows course, branch and class joined by underscores, e.g. "BSc_CS_A".
                tvClass.setText(mRVAcademicModel.getmCourse() + "_" + mRVAcademicModel.getmBranch() + "_" + mRVAcademicModel.getmClass());
            }

            // Stacks the teacher on top and, for data rows only, the subject under it in smaller
            // grey right-aligned text.
            LinearLayout llTeacherSubject = new LinearLayout(getContext());
            llTeacherSubject.setOrientation(LinearLayout.VERTICAL);
            llTeacherSubject.setPadding(0, 0, 0, 0);
            llTeacherSubject.setBackgroundColor(Color.parseColor("#f8f8f8"));

            TextView tvTeacherSubject = new TextView(getContext());
            if (i == -1) {
                tvTeacherSubject.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                tvTeacherSubject.setPadding(10, 15, 10, 15);
                tvTeacherSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMediumFontSize);
            } else {
                tvTeacherSubject.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                tvTeacherSubject.setPadding(10, 10, 10, 0);
                tvTeacherSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSmallFontSize);
            }
            tvTeacherSubject.setGravity(Gravity.TOP);
            if (i == -1) {
                tvTeacherSubject.setText("Teacher_Subject");
                tvTeacherSubject.setTextColor(getResources().getColor(R.color.colorAccent));
                tvTeacherSubject.setBackgroundColor(Color.parseColor("#f0f0f0"));
                tvTeacherSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMediumFontSize);
            } else {
                tvTeacherSubject.setBackgroundColor(Color.parseColor("#f8f8f8"));
                tvTeacherSubject.setTextColor(Color.parseColor("#000000"));
                tvTeacherSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSmallFontSize);
                // Only an exactly empty teacher name becomes "NA"; a name made of spaces is shown
                // as it is.
                if (!mRVAcademicModel.getmTeacher().equalsIgnoreCase("")) {
                    tvTeacherSubject.setText(mRVAcademicModel.getmTeacher());
                } else {
                    tvTeacherSubject.setText("NA");
                }
            }
            llTeacherSubject.addView(tvTeacherSubject);

            // The header cell has only its title line, so the subject view is added only for data
            // rows.
            if (i > -1) {
                TextView tvSubject = new TextView(getContext());
                tvSubject.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                tvSubject.setGravity(Gravity.RIGHT);
                tvSubject.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVerySmallFontSize);
                tvSubject.setPadding(10, 0, 10, 10);
                tvSubject.setTextColor(Color.parseColor("#aaaaaa"));
                tvSubject.setBackgroundColor(Color.parseColor("#f8f8f8"));
                tvSubject.setText(mRVAcademicModel.getmSubject());
                llTeacherSubject.addView(tvSubject);
            }

            // Holds the status text aligned to the right; the header uses a grey background and
            // data rows a white one.
            LinearLayout llStatus = new LinearLayout(getContext());
            llStatus.setOrientation(LinearLayout.VERTICAL);
            llStatus.setGravity(Gravity.RIGHT);
            llStatus.setPadding(0, 0, 0, 0);
            llStatus.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));

            TextView tvStatus = new TextView(getContext());
            if (i == -1) {
                tvStatus.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT));
                tvStatus.setPadding(10, 15, 10, 15);
                llStatus.setBackgroundColor(Color.parseColor("#f7f7f7"));
            } else {
                tvStatus.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                tvStatus.setPadding(10, 10, 10, 10);
                llStatus.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            tvStatus.setGravity(Gravity.RIGHT);
            if (i == -1) {
                tvStatus.setText("Status");
                tvStatus.setTextColor(getResources().getColor(R.color.colorAccent));
                tvStatus.setBackgroundColor(Color.parseColor("#f7f7f7"));
                tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMediumFontSize);
            } else {
                tvStatus.setBackgroundColor(Color.parseColor("#ffffff"));
                tvStatus.setTextColor(Color.parseColor("#000000"));
                // The match ignores case, so "Yes" or "YES" shows a green "Sent". Any other value,
                // including "No" or an empty string, shows a red "Not Sent".
                if (mRVAcademicModel.getmStatus().equalsIgnoreCase("Yes")) {
                    tvStatus.setText("Sent");
                    tvStatus.setTextColor(getResources().getColor(R.color.Green));
                } else {
                    tvStatus.setText("Not Sent");
                    tvStatus.setTextColor(getResources().getColor(R.color.Red));
                }
                tvStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, mVerySmallFontSize);
            }
            llStatus.addView(tvStatus);

            TableRow tableRow = new TableRow(getContext());
            // Ids follow the list index: the header gets 0 and entry i gets i + 1, so the third
            // entry (i = 2) gets 3; divider rows get no id.
            tableRow.setId(i + 1);
            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            tableRowParams.setMargins(0, 0, 0, 0);
            tableRow.setPadding(0, 0, 0, 0);
            tableRow.setLayoutParams(tableRowParams);

            //add textview to row
            tableRow.addView(tvDayTime);
            tableRow.addView(tvClass);
            tableRow.addView(llTeacherSubject);
            tableRow.addView(llStatus);

            //row on click
            if (i > -1) {
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            mTableLayout.addView(tableRow, tableRowParams);

            //add row divider
            if (i > -1) {
                // Each divider is a grey row one pixel high, placed after its data row.
                final TableRow tableRowDivder = new TableRow(getContext());
                TableLayout.LayoutParams tableRowDividerParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tableRowDividerParams.setMargins(0, 0, 0, 0);
                tableRowDivder.setLayoutParams(tableRowDividerParams);

                final TextView tvDivider = new TextView(getContext());
                TableRow.LayoutParams tvDividerParams = new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

                // Four matches the four cells added to every row (day and time, class, teacher and
                // subject, status), so the line runs the full table width.
                tvDividerParams.span = 4; //span means column count
                tvDivider.setLayoutParams(tvDividerParams);
                tvDivider.setBackgroundColor(Color.parseColor("#d9d9d9"));
                // setHeight takes pixels, so the line is one physical pixel thick at any density.
                tvDivider.setHeight(1);

                //add textview to row
                tableRowDivder.addView(tvDivider);
                mTableLayout.addView(tableRowDivder, tableRowDividerParams);
            }
        }
    }

    /**
     * Must run after the layout is inflated; it creates the session helper, the URL holder and the
     * empty report list, then binds every view that later methods use.
     */
    private void init(){
        mSessionManager = new SessionManager(getActivity());
        urlList = new URLList();
        arraylistAcademicreport = new ArrayList<>();

        tvSelectDate = view.findViewById(R.id.tvSelectDate);
        hsvTable = view.findViewById(R.id.hsvTable);
        mTableLayout = view.findViewById(R.id.tableStudy);
        llTimeTableNoData = view.findViewById(R.id.llTimeTableNoData);
        progressBar = view.findViewById(R.id.progressBar);
        rvTimetableDashMenu = view.findViewById(R.id.rvTimetableDashMenu);
    }
}
