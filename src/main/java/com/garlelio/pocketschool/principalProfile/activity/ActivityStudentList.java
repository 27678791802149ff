/*
 * Lets the user narrow a school's students by course, then branch, then class, and then lists the
 * students of that class. The course list is requested as soon as the screen opens. Picking a
 * course requests its branches, and picking a branch requests its classes. The Go button checks
 * that all three were picked and then requests the students. Every request is a POST built from
 * the session's login details plus the chosen ids. Its response comes back to one shared callback,
 * which matches it by request id, refills the matching list and rebuilds the spinner or the
 * recycler view.
 */
package com.garlelio.pocketschool.principalProfile.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.BranchModel;
import com.garlelio.pocketschool.common.ClassModel;
import com.garlelio.pocketschool.common.CourseModel;
import com.garlelio.pocketschool.principalProfile.adapter.RVStudentListAdapter;
import com.garlelio.pocketschool.principalProfile.model.StudentModel;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SearchableSpinner;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStudentList extends AppCompatActivity {

    private LinearLayout llNoData;
    private Toolbar mToolbar;
    private SessionManager mSessionManager;
    private RecyclerView rvStudentList;
    private SearchableSpinner spCourse, spBranch, spClass;
    private Button btnGo;
    private HashMap<String, String> userDetails;
    private URLList urlList;
    private ProgressDialog progressDialog;
    /**
     * Server ids of the current spinner choices, sent by getStudentList. The branch and class ids
     * are reset to 0 when a branch or class lookup returns no data.
     */
    private int selectedCourseId, selectedBranchId, selectedClassId;
    /**
     * Display text of the choices. These are set only in the item-selected listeners, and isValid
     * tests only these, not the ids, for null.
     */
    private String selectedCourse, selectedBranch, selectedClass;
    /**
     * Each list is cleared and refilled in place by the callback, and each spinner adapter is
     * built directly over its list. So a spinner position is also an index into the matching list.
     */
    private ArrayList<CourseModel> arrayListCourse;
    private ArrayList<BranchModel> arrayListBranch;
    private ArrayList<ClassModel> arrayListClass;
    private ArrayList<StudentModel> arrayListStudent;
    /**
     * Both are replaced with new instances before every request, so each request gets a fresh
     * service bound to a fresh callback.
     */
    private VolleyService mVolleyService;
    private IResult mResultCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_list);

        // init must run first: setupToolbar uses mToolbar and the next line uses mSessionManager,
        // and both are assigned there.
        init();
        setupToolbar();
        // Loaded before the first request, because every request reads orgid or orgcode from this
        // map.
        userDetails = mSessionManager.getLoginDetails();
        // The request ids SELECT_COURSE, SELECT_BRANCH, SELECT_CLASS and GET_STUDENT_LIST are the
        // only way the shared callback tells the responses apart. A new request type needs its own
        // id and its own case in initVolleyCallBack().
        selectCourse(ConstantVariables.SELECT_COURSE);

        spCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCourse = spCourse.getSelectedItem().toString();
                // The position indexes arrayListCourse directly because CourseAdapter built the
                // spinner over that list. For example, picking the third row reads element 2.
                selectedCourseId = arrayListCourse.get(position).getCourseId();
                // Each new course choice starts a branch request. Its response replaces the branch
                // spinner, or clears both lower spinners if there are no branches.
                selectBranch(selectedCourseId, ConstantVariables.SELECT_BRANCH);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedBranch = spBranch.getSelectedItem().toString();
                selectedBranchId = arrayListBranch.get(position).getBranchId();
                selectClass(selectedBranchId, ConstantVariables.SELECT_CLASS);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedClass = spClass.getSelectedItem().toString();
                // Picking a class only records it. No request is sent until Go is pressed.
                selectedClassId = arrayListClass.get(position).getClassId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown only on this path. So only the GET_STUDENT_LIST response or error is
                // expected to dismiss it.
                if (isValid()) {
                    showProgressDialog();
                    getStudentList();
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen before the superclass handles the up action.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Asks for the organisation's courses, sending orgid and the org code under the key Trustcode,
     * both taken from the login details.
     */
    private void selectCourse(int requestId) {
        // The callback must exist before the service is built, since the service is constructed
        // with it.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put("orgid", userDetails.get("orgid"));
        mMap.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(requestId, urlList.getCourse, mMap);
    }

    /**
     * Sends the chosen course id as a decimal string, so course id 7 becomes courseid "7". The org
     * code goes along as Trustcode.
     */
    private void selectBranch(int mCourseId, int requestId) {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put("courseid", String.valueOf(mCourseId));
        mMap.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(requestId, urlList.getBranch, mMap);
    }

    /**
     * Same pattern as selectBranch, but keyed by branchid and answered under SELECT_CLASS.
     */
    private void selectClass(int mBranchId, int requestId) {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put("branchid", String.valueOf(mBranchId));
        mMap.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(requestId, urlList.getClass, mMap);
    }

    /**
     * Sends the three stored ids and the org id and code. The key names are capitalised here,
     * unlike the lower-case orgid and courseid used by the lookups. If the branch lookup came back
     * empty, selectedBranchId is 0, so BranchId is sent as "0".
     */
    private void getStudentList() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> mMap = new HashMap<String, String>();
        mMap.put("CourseId", String.valueOf(selectedCourseId));
        mMap.put("BranchId", String.valueOf(selectedBranchId));
        mMap.put("ClassId", String.valueOf(selectedClassId));
        mMap.put("OrgId", userDetails.get("orgid"));
        mMap.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.GET_STUDENT_LIST, urlList.getStudentList, mMap);
    }

    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                // SELECT_COURSE: courses, SELECT_BRANCH: branches, SELECT_CLASS: classes, GET_STUDENT_LIST: students
                switch (requestId) {
                    case ConstantVariables.SELECT_COURSE:
                        try {
                            JSONObject mMainObject = new JSONObject(response);
                            // Only a status of 1 is treated as having data. Any other value shows
                            // a toast and leaves the course spinner as it was.
                            if (mMainObject.getInt("status") == 1) {
                                JSONArray mDataArray = mMainObject.getJSONArray("Data");
                                // Cleared before the loop so repeated responses replace the list
                                // instead of adding to it.
                                arrayListCourse.clear();
                                for (int i = 0; i < mDataArray.length(); i++) {
                                    JSONObject mDataObject = mDataArray.getJSONObject(i);
                                    CourseModel mCourseModel = new CourseModel();
                                    mCourseModel.setCourseId(mDataObject.getInt("CourseId"));
                                    mCourseModel.setCourseName(mDataObject.getString("CourseName"));
                                    arrayListCourse.add(mCourseModel);
                                }
                                // A new adapter is set over the refilled list, so the spinner
                                // shows exactly the entries just parsed.
                                CourseAdapter();
                            } else {
                                Toast.makeText(ActivityStudentList.this, R.string.no_course_available, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.SELECT_BRANCH:
                        try {
                            JSONObject mMainObject = new JSONObject(response);
                            if (mMainObject.getInt("status") == 1) {
                                JSONArray mDataArray = mMainObject.getJSONArray("Data");
                                // Cleared only on status 1, so the old branches stay in the list
                                // when the spinner is emptied in the else branch.
                                arrayListBranch.clear();
                                for (int i = 0; i < mDataArray.length(); i++) {
                                    JSONObject mDataObject = mDataArray.getJSONObject(i);
                                    BranchModel mBranchModel = new BranchModel();
                                    mBranchModel.setBranchId(mDataObject.getInt("BranchId"));
                                    mBranchModel.setBranchName(mDataObject.getString("BranchName"));
                                    arrayListBranch.add(mBranchModel);
                                }
                                BranchAdapter();
                            } else {
                                // The branch and class spinners are emptied and their ids set to
                                // 0 when the chosen course has no branches, so the previous
                                // course's branch and class ids are not sent with the student
                                // request.
                                spBranch.setAdapter(null);
                                selectedBranchId = 0;
                                spClass.setAdapter(null);
                                selectedClassId = 0;
                                Toast.makeText(ActivityStudentList.this, R.string.no_branch_available, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.SELECT_CLASS:
                        try {
                            JSONObject mMainObject = new JSONObject(response);
                            if (mMainObject.getInt("status") == 1) {
                                arrayListClass.clear();
                                JSONArray mDataArray = mMainObject.getJSONArray("Data");
                                for (int i = 0; i < mDataArray.length(); i++) {
                                    JSONObject mDataObject = mDataArray.getJSONObject(i);
                                    ClassModel mClassModel = new ClassModel();
                                    mClassModel.setClassId(mDataObject.getInt("ClassId"));
                                    mClassModel.setClassName(mDataObject.getString("ClassName"));
                                    // The class code is kept in the model as well, though the
                                    // spinner and request use only the id and the text.
                                    mClassModel.setClassCode(mDataObject.getString("ClassCode"));
                                    arrayListClass.add(mClassModel);
                                }
                                ClassAdapter();
                            } else {
                                spClass.setAdapter(null);
                                selectedClassId = 0;
                                Toast.makeText(ActivityStudentList.this, R.string.no_class_available, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ConstantVariables.GET_STUDENT_LIST:
                        // This case catches Exception rather than only JSONException, so any
                        // failure while parsing or building the list still reaches the dismiss
                        // call in the catch.
                        try {
                            JSONObject mMainObject = new JSONObject(response);
                            if (mMainObject.getInt("status") == 1) {
                                // Cleared only when data arrives. On another status the old
                                // students stay in the list, but the view is hidden below.
                                arrayListStudent.clear();
                                JSONArray mDataArray = mMainObject.getJSONArray("Data");
                                for (int i = 0; i < mDataArray.length(); i++) {
                                    JSONObject mDataObject = mDataArray.getJSONObject(i);
                                    StudentModel mStudentModel = new StudentModel();
                                    mStudentModel.setRollNo(mDataObject.getInt("RollNo"));
                                    mStudentModel.setStudentId(mDataObject.getString("UserCode"));
                                    mStudentModel.setStudentName(mDataObject.getString("StudentName"));
                                    arrayListStudent.add(mStudentModel);
                                }
                                // A new vertical, non-reversed layout manager and a new adapter
                                // are set on every successful response, so the view always
                                // reflects the just-filled list.
                                rvStudentList.setLayoutManager(new LinearLayoutManager(ActivityStudentList.this, LinearLayoutManager.VERTICAL, false));
                                RVStudentListAdapter mRVStudentListAdapter = new RVStudentListAdapter(ActivityStudentList.this, arrayListStudent);
                                // Nested scrolling is turned off for the recycler view.
                                rvStudentList.setNestedScrollingEnabled(false);
                                rvStudentList.setAdapter(mRVStudentListAdapter);
                                rvStudentList.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                            } else {
                                rvStudentList.setVisibility(View.GONE);
                                llNoData.setVisibility(View.VISIBLE);
                                Toast.makeText(ActivityStudentList.this, R.string.stud_list_not_present, Toast.LENGTH_SHORT).show();
                            }
                            // Placed after both branches so the dialog closes whether or not
                            // students were found.
                            progressDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Both the request id and the error are logged, so a failing lookup can be
                // identified in the log.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // Only the student request shows the progress dialog, so only its error dismisses
                // it and, with no list shown, shows the no-data view. The null check covers an
                // error arriving before any dialog was created. Every failure is told to the user.
                if (requestId == ConstantVariables.GET_STUDENT_LIST && progressDialog != null) {
                    progressDialog.dismiss();
                    // If an earlier fetch succeeded, its list stays on screen, and the no-data
                    // view is shown only when nothing has been loaded.
                    if (arrayListStudent.isEmpty()) {
                        rvStudentList.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                    }
                }
                Toast.makeText(ActivityStudentList.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * An ArrayAdapter shows each item's toString() text, which is also the text the course
     * listener stores in selectedCourse.
     */
    private void CourseAdapter() {
        ArrayAdapter<CourseModel> arrayAdapter = new ArrayAdapter<CourseModel>(this,
                android.R.layout.simple_spinner_item, arrayListCourse);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCourse.setAdapter(arrayAdapter);
    }

    /**
     * Builds the branch spinner the same way over arrayListBranch, so branch positions match list
     * indexes.
     */
    private void BranchAdapter() {
        ArrayAdapter<BranchModel> arrayAdapter = new ArrayAdapter<BranchModel>(this,
                android.R.layout.simple_spinner_item, arrayListBranch);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBranch.setAdapter(arrayAdapter);
    }

    /**
     * Builds the class spinner the same way over arrayListClass.
     */
    private void ClassAdapter() {
        ArrayAdapter<ClassModel> arrayAdapter = new ArrayAdapter<ClassModel>(this,
                android.R.layout.simple_spinner_item, arrayListClass);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClass.setAdapter(arrayAdapter);
    }

    private void showProgressDialog() {
        // A new dialog is created on each Go press, and the field then points to it, so the
        // callback dismisses the most recent one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable by back or by an outside touch, so it stays up until a GET_STUDENT_LIST response or
        // error arrives.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The title is the app name and the message tells the user that students are being
        // fetched.
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.fetch_student));
        progressDialog.show();
    }

    /**
     * Checks course, then branch, then class, and stops at the first one not yet picked with a
     * matching toast. Each name stays null until its spinner has reported a selection at least
     * once.
     */
    private boolean isValid() {
        if (selectedCourse == null) {
            Toast.makeText(this, R.string.please_select_course, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedBranch == null) {
            Toast.makeText(this, R.string.please_select_branch, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (selectedClass == null) {
            Toast.makeText(this, R.string.please_select_class, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void setupToolbar() {
        mToolbar.setTitle(getResources().getString(R.string.student_list));
        // getSupportActionBar() is called only after setSupportActionBar, so the toolbar is
        // installed as the action bar before the up arrow and its white back icon are set.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
    }

    /**
     * The four lists are created empty here, before any request can answer, so the callback and
     * the listeners can clear and add to them without null checks.
     */
    private void init() {
        mSessionManager = new SessionManager(this);
        urlList = new URLList();
        arrayListCourse = new ArrayList<CourseModel>();
        arrayListBranch = new ArrayList<BranchModel>();
        arrayListClass = new ArrayList<ClassModel>();
        arrayListStudent = new ArrayList<StudentModel>();
        mToolbar = findViewById(R.id.toolbar);
        spCourse = findViewById(R.id.spCourse);
        spBranch = findViewById(R.id.spBranch);
        spClass = findViewById(R.id.spClass);
        btnGo = findViewById(R.id.btnGo);
        rvStudentList = findViewById(R.id.rvStudentList);
        llNoData = findViewById(R.id.llNoData);
    }

}
