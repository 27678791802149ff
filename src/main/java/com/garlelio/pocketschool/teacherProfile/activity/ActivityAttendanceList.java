/*
 * Shows the student list passed in the launching intent and sends the teacher's attendance marks
 * to the server. The adapter reports the current selection through MarkAttendanceListener, which
 * copies it into markAttendanceArrayList. The Save menu item then shows a blocking progress
 * dialog, turns that list into JSON and posts it through VolleyService, together with the class
 * ids, date, time and session login fields. The IResult callback built in initVolleyCallBack reads
 * the reply's status, closes the dialog, and either finishes the screen or keeps the selection for
 * another try.
 */
package com.garlelio.pocketschool.teacherProfile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.adapter.RVAttendanceListAdapter;
import com.garlelio.pocketschool.teacherProfile.listeners.MarkAttendanceListener;
import com.garlelio.pocketschool.teacherProfile.model.AttendanceListModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAttendanceList extends AppCompatActivity {

    private Toolbar mToolbar;
    private RecyclerView rvAttendanceList;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;
    private URLList urlList;
    private int courseId, branchId, classId, subjectId;
    private String date, time;
    private LinearLayout llAttendanceNoData;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    /**
     * studentList comes from the intent. markAttendanceArrayList is created once in init and
     * afterwards only refilled, so neither the listener nor the Save check meets a null from it.
     */
    private ArrayList<AttendanceListModel> studentList, markAttendanceArrayList;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_list);

        // init must run first, because setupToolbar needs mToolbar and the next line needs
        // sessionManager.
        init();
        setupToolbar();

        userDetails = sessionManager.getLoginDetails();

        Bundle bundle = getIntent().getExtras();
        // Without extras, the ids stay 0 and date, time and studentList stay null; Bundle.getInt
        // also yields 0 for a missing key.
        if (bundle != null) {
            courseId = bundle.getInt("courseId");
            branchId = bundle.getInt("branchId");
            classId = bundle.getInt("classId");
            subjectId = bundle.getInt("subjectId");
            date = bundle.getString("date");
            time = bundle.getString("time");
            studentList = bundle.getParcelableArrayList("studentList");
        }

        rvAttendanceList.setLayoutManager(new LinearLayoutManager(ActivityAttendanceList.this, LinearLayoutManager.VERTICAL, false));
        RVAttendanceListAdapter rvAttendanceListAdapter = new RVAttendanceListAdapter(ActivityAttendanceList.this, studentList, new MarkAttendanceListener() {
            @Override
            public void markAttendance(ArrayList<AttendanceListModel> attendanceArrayList) {
                // A null or empty report leaves the previous selection as it was. Otherwise the
                // activity's own list is cleared and refilled, so it is a separate list object
                // from the one the adapter passed.
                if (attendanceArrayList != null && attendanceArrayList.size() != 0) {
                    markAttendanceArrayList.clear();
                    markAttendanceArrayList.addAll(attendanceArrayList);
                }
            }
        });
        rvAttendanceList.setAdapter(rvAttendanceListAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.teacher_attendance_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuSave) {
            // The dialog is shown before the request is sent, so the callbacks always have a
            // dialog to dismiss.
            if (markAttendanceArrayList != null && markAttendanceArrayList.size() > 0) {
                showProgressDialog();
                markAttendance();
            } else {
                Toast.makeText(this, R.string.please_select_stud_list, Toast.LENGTH_SHORT).show();
            }
        }
        // Every item, Save included, still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void markAttendance() {
        String userCodeList = getStudentCodeList();

        // The callback must exist before VolleyService is built, since its constructor receives
        // the field's current value.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, ActivityAttendanceList.this);

        HashMap<String, String> params = new HashMap<>();
        params.put("CourseId", String.valueOf(courseId));
        params.put("BranchId", String.valueOf(branchId));
        params.put("ClassId", String.valueOf(classId));
        params.put("SubjectId", String.valueOf(subjectId));
        params.put("AttendanceDate", date);
        params.put("AttendanceTime", time);
        params.put("UserCodeList", userCodeList);
        // Sender, organisation and trust code come from the stored login details under the keys
        // id, orgid and orgcode. MARK_ATTENDANCE is the request id handed back to the callbacks.
        params.put("SenderID", userDetails.get("id"));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.MARK_ATTENDANCE, urlList.markAttendance, params);
    }

    private String getStudentCodeList() {

        // Builds a JSON array with one object per selected student; for example, two marks give
        // two objects, each with StudentID, StudentName and Status. An entry whose put throws is
        // left out, and the rest are still sent.
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < markAttendanceArrayList.size(); i++) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("StudentID", markAttendanceArrayList.get(i).getStudentId());
                jsonObject.put("StudentName", markAttendanceArrayList.get(i).getStudentName());
                jsonObject.put("Status", markAttendanceArrayList.get(i).getStudentAttendance());
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray.toString();
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(ActivityAttendanceList.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Neither back nor a touch outside the dialog closes it, so only the Volley callbacks
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.marking_attend));
        progressDialog.show();
    }

    private void initVolleyCallBack() {

        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int responseFlag = jsonObject.getInt("status");
                    // Status 1 clears the selection and closes the screen. Status 2, status 3 and
                    // any other value only show their message and keep the selection for another
                    // Save.
                    if (responseFlag == 1) {
                        markAttendanceArrayList.clear();
                        finish();
                        Toast.makeText(ActivityAttendanceList.this, R.string.marked_attendance, Toast.LENGTH_SHORT).show();
                    } else if (responseFlag == 2) {
                        Toast.makeText(ActivityAttendanceList.this, R.string.two_times_attendance_marked, Toast.LENGTH_SHORT).show();
                    } else if (responseFlag == 3){
                        Toast.makeText(ActivityAttendanceList.this, R.string.same_time_attendance_marked, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityAttendanceList.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // The user is told. The selection is kept, so Save can be tapped again after the
                // dialog closes.
                progressDialog.dismiss();
                Toast.makeText(ActivityAttendanceList.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        // The up arrow is handled by onSupportNavigateUp, which finishes this activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(getResources().getString(R.string.attendance_list));
    }


    /**
     * Called after setContentView, so the views exist for findViewById.
     */
    private void init() {
        sessionManager = new SessionManager(ActivityAttendanceList.this);
        urlList = new URLList();
        markAttendanceArrayList = new ArrayList<>();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        rvAttendanceList = (RecyclerView) findViewById(R.id.rvAttendanceList);
        llAttendanceNoData = (LinearLayout) findViewById(R.id.llAttendanceNoData);
    }
}
