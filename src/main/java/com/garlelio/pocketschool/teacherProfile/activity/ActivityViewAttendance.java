/*
 * Fetches the attendance recorded for one course, branch, class, subject and date and shows it
 * grouped by period. onCreate reads those five values from the intent extras and sends one
 * request. The response handler turns each period in Data into a ViewAttendanceModel holding its
 * own list of SpecificViewAttendanceModel students, and only then builds the layout manager and
 * adapter. A status other than 1, an empty Data array or a failed request shows the no-data view
 * instead.
 */
package com.garlelio.pocketschool.teacherProfile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.adapter.RVViewAttendanceAdapter;
import com.garlelio.pocketschool.teacherProfile.model.SpecificViewAttendanceModel;
import com.garlelio.pocketschool.teacherProfile.model.ViewAttendanceModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityViewAttendance extends AppCompatActivity {

    private RecyclerView rvViewAttendance;
    /**
     * Student list for the period being parsed; it is replaced with a new list for each period so
     * that each ViewAttendanceModel keeps its own students, not one list shared by all.
     */
    private ArrayList<SpecificViewAttendanceModel> specificViewAttendanceModelArrayList;
    /**
     * Collects one model per period across the whole response; the adapter is built from it.
     */
    private ArrayList<ViewAttendanceModel> viewAttendanceModelArrayList;
    private ProgressBar progressBar;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;
    private URLList urlList;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private Toolbar mToolbar;
    private LinearLayout llNoData;

    /**
     * Filter values from the intent; without extras they stay 0, attendanceDate stays null, and
     * they are sent that way.
     */
    private int courseId, branchId, classId, subjectId;
    private String attendanceDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_attendance);

        init();
        setupToolbar();

        // The login details supply UserCode, OrgId and Trustcode for the request.
        userDetails = sessionManager.getLoginDetails();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            courseId = bundle.getInt("CourseId");
            branchId = bundle.getInt("BranchId");
            classId = bundle.getInt("ClassId");
            subjectId = bundle.getInt("SubjectId");
            attendanceDate = bundle.getString("AttendanceDate");
        }
        // Only one request is made for each activity instance, so viewAttendanceModelArrayList is
        // filled once.
        viewAttendance();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void viewAttendance() {
        // The callback is created first because the service is constructed with it.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, ActivityViewAttendance.this);

        HashMap<String, String> map = new HashMap<String, String>();
        // The ids are sent as decimal strings; the date is passed on exactly as the caller put it
        // in the extras.
        map.put("CourseId", String.valueOf(courseId));
        map.put("BranchId", String.valueOf(branchId));
        map.put("ClassId", String.valueOf(classId));
        map.put("SubjectId", String.valueOf(subjectId));
        map.put("AttendanceDate", attendanceDate);
        map.put("UserCode", userDetails.get("id"));
        map.put("OrgId", userDetails.get("orgid"));
        map.put("Trustcode", userDetails.get("orgcode"));

        mVolleyService.postDataVolleyParameters(ConstantVariables.VIEW_ATTENDANCE, urlList.viewAttendance, map);
    }

    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("status") == 1) {
                        JSONArray getArray = object.getJSONArray("Data");
                        // Example: Data with two periods of 30 and 28 students yields two
                        // ViewAttendanceModel entries, each labelled with its Time value, the
                        // first holding 30 students and the second 28.
                        for (int i = 0; i < getArray.length(); i++) {
                            JSONObject dataObject = getArray.getJSONObject(i);
                            String period = dataObject.getString("Time");

                            ViewAttendanceModel viewAttendanceModel = new ViewAttendanceModel();
                            viewAttendanceModel.setAttendanceTime(period);

                            JSONArray attendanceArray = dataObject.getJSONArray("AttendanceList");
                            specificViewAttendanceModelArrayList = new ArrayList<>();
                            for (int j = 0; j < attendanceArray.length(); j++) {
                                JSONObject studentObject = attendanceArray.getJSONObject(j);

                                SpecificViewAttendanceModel specificViewAttendanceModel = new SpecificViewAttendanceModel();
                                // RollNo is read as an int and StudentId as a string; a missing or
                                // mistyped key throws, and the catch below then leaves the screen
                                // as it was.
                                specificViewAttendanceModel.setRollNo(studentObject.getInt("RollNo"));
                                specificViewAttendanceModel.setStudentId(studentObject.getString("StudentId"));
                                specificViewAttendanceModel.setStudentName(studentObject.getString("StudentName"));
                                specificViewAttendanceModel.setAttendanceStatus(studentObject.getString("Status"));

                                specificViewAttendanceModelArrayList.add(specificViewAttendanceModel);
                            }
                            viewAttendanceModel.setSpecificViewAttendanceModelArrayList(specificViewAttendanceModelArrayList);
                            viewAttendanceModelArrayList.add(viewAttendanceModel);
                        }

                        // A status-1 response with an empty Data array also reaches the no-data
                        // branch, since no models were added.
                        if (viewAttendanceModelArrayList != null && viewAttendanceModelArrayList.size() > 0) {
                            // The layout manager and adapter are set here, not in onCreate, so the
                            // RecyclerView has no adapter until a non-empty response arrives.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(ActivityViewAttendance.this, RecyclerView.VERTICAL, false);
                            rvViewAttendance.setLayoutManager(layoutManager);
                            RVViewAttendanceAdapter rvViewAttendanceAdapter = new RVViewAttendanceAdapter(ActivityViewAttendance.this, viewAttendanceModelArrayList);
                            rvViewAttendance.setAdapter(rvViewAttendanceAdapter);
                            rvViewAttendance.setVisibility(View.VISIBLE);
                            llNoData.setVisibility(View.GONE);
                        } else {
                            rvViewAttendance.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rvViewAttendance.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }
                    // The progress bar is hidden for both the list and the no-data outcomes; a
                    // parse exception skips this line and only prints the stack trace.
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // A failed request shows the no-data state, as a failed answer does, and tells the
                // user.
                rvViewAttendance.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ActivityViewAttendance.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(getResources().getString(R.string.view_attendance));
    }

    private void init() {
        // init runs after setContentView so that findViewById can find the views; it also creates
        // the list that notifySuccess appends to.
        sessionManager = new SessionManager(this);
        urlList = new URLList();
        viewAttendanceModelArrayList = new ArrayList<>();

        mToolbar = findViewById(R.id.toolbar);
        rvViewAttendance = findViewById(R.id.rvViewAttendance);
        progressBar = findViewById(R.id.progressBar);
        llNoData = findViewById(R.id.llNoData);
    }
}
