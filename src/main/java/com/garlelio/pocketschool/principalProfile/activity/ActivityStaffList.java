/*
 * Lets a user pick a department and then a designation from spinners filled by the server and, on
 * Go, loads and lists the matching staff. Three POST requests go out through VolleyService. Each
 * is built from the login details in userDetails and tagged with a ConstantVariables request id.
 * One IResult callback, rebuilt before every request, switches on that id to fill the department,
 * designation or staff list. Choosing a department triggers the designation request, and the ids
 * picked in the two spinners are held in fields that the Go check and the staff request both read.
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
import com.garlelio.pocketschool.common.DepartmentModel;
import com.garlelio.pocketschool.common.DesignationModel;
import com.garlelio.pocketschool.principalProfile.adapter.RVStaffListAdapter;
import com.garlelio.pocketschool.principalProfile.model.StaffModel;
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

public class ActivityStaffList extends AppCompatActivity {

    private Toolbar mToolbar;
    private SearchableSpinner spDepartrment, spDesignation;
    private Button btnGo;
    private RecyclerView rvStaffList;
    private LinearLayout llNoData;

    private SessionManager mSessionManager;
    /**
     * Login details read once in onCreate. The keys orgid, orgcode and id feed the request
     * parameters, so every request method needs this map set first.
     */
    private HashMap<String, String> userDetails;
    private URLList urlList;
    /**
     * Backing lists for the two spinners and the staff view. Each is cleared and refilled when a
     * successful reply for it arrives, and spinner positions index straight into them.
     */
    private ArrayList<DepartmentModel> arrayListDepartment;
    private ArrayList<DesignationModel> arrayListDesignation;
    private ArrayList<StaffModel> arrayListStaff;

    /**
     * Ids picked in the spinners, 0 until a choice is made. isValid treats 0 as no choice, and the
     * staff request sends both ids as strings.
     */
    private int selectedDeptId;
    private int selectedDesignationId;

    private VolleyService mVolleyService;
    /**
     * Callback shared by all three requests. initVolleyCallBack replaces it before each one, and
     * it tells replies apart only by request id.
     */
    private IResult mResultCallBack;
    /**
     * Made anew on each valid Go press by showProgressDialog. The staff-list reply or error
     * dismisses it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_list);

        // init must run first, because setupToolbar needs mToolbar and the next line needs
        // mSessionManager.
        init();
        setupToolbar();

        // Read before SelectDepartment, whose parameters come from this map.
        userDetails = mSessionManager.getLoginDetails();

        // Only the department list is fetched at start. Designations wait until a department is
        // chosen.
        SelectDepartment();

        spDepartrment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arrayListDepartment because DepartmentAdapter binds the spinner
                // to that list. For example, position 2 picks the third department received and
                // stores its DepartmentId.
                selectedDeptId = arrayListDepartment.get(position).getDepartmentId();

                // Each department choice sends a fresh designation request for that id. A
                // successful reply replaces the designation spinner's list.
                SelectDesignation();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spDesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only stores the id. No request follows until Go is pressed.
                selectedDesignationId = arrayListDesignation.get(position).getDesignationId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With both ids set, for example department 4 and designation 9, the dialog shows
                // and the staff request goes out. Otherwise isValid shows a toast and nothing is
                // sent.
                if (isValid()) {
                    // The dialog comes before the request because the reply handlers dismiss
                    // progressDialog, so it must exist before any reply can arrive.
                    showProgressDialog();
                    getStaffList();
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow simply closes this screen.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Posts the orgid value and the orgcode value, sent as Trustcode. The reply is handled under
     * SELECT_DEPARTMENT in notifySuccess.
     */
    private void SelectDepartment() {

        // The callback and the service are rebuilt for every request, and the other two request
        // methods do the same. The service built here gets the new callback instance.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, this);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orgid", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));

        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_DEPARTMENT, urlList.getDepartment, params);

    }

    /**
     * Sends the chosen department id as a string, so 7 becomes "7", with the Trustcode. If the
     * reply's status is not 1, the designation spinner is emptied.
     */
    private void SelectDesignation() {

        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, this);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("departmentid", String.valueOf(selectedDeptId));
        params.put("Trustcode", userDetails.get("orgcode"));

        mVolleyService.postDataVolleyParameters(ConstantVariables.SELECT_DESIGNATION, urlList.getDesignation, params);
    }

    /**
     * Sends both chosen ids, the org id, the user's id from the login map as UserCode, and the
     * Trustcode. The reply is handled under GET_TEACHER_LIST.
     */
    private void getStaffList() {
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, this);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("DepartmentId", String.valueOf(selectedDeptId));
        params.put("DesignationID", String.valueOf(selectedDesignationId));
        params.put("OrgId", userDetails.get("orgid"));
        params.put("UserCode", userDetails.get("id"));
        params.put("Trustcode", userDetails.get("orgcode"));

        mVolleyService.postDataVolleyParameters(ConstantVariables.GET_TEACHER_LIST, urlList.getTeacherListForAnnouncement, params);
    }

    /**
     * Builds the callback that all three request methods hand to their VolleyService. Departments,
     * designations and staff each get their own branch, so one instance serves any reply.
     */
    private void initVolleyCallBack() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {

                // SELECT_DEPARTMENT = departments, SELECT_DESIGNATION = designations,
                // GET_TEACHER_LIST = staff list. Any other id is ignored. A missing "status" or
                // "Data" key throws JSONException, which is printed; for the staff list the dialog
                // is still dismissed.
                switch (requestId) {
                    case ConstantVariables.SELECT_DEPARTMENT:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only status 1 counts as success. Any other value leaves the current
                            // department list and spinner untouched and just shows a toast.
                            if (jsonObject.getInt("status") == 1) {
                                llNoData.setVisibility(View.GONE);
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // Cleared so a repeat reply replaces the list instead of appending
                                // to it.
                                arrayListDepartment.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    DepartmentModel departmentModel = new DepartmentModel();

                                    departmentModel.setDepartmentId(jsonObject1.getInt("DepartmentId"));
                                    departmentModel.setDepartmentName(jsonObject1.getString("DepartmentName"));

                                    arrayListDepartment.add(departmentModel);
                                }

                                // A new adapter is set on every success so the spinner shows the
                                // refilled list.
                                DepartmentAdapter();
                            } else {
                                Toast.makeText(ActivityStaffList.this, R.string.no_dept_available, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.SELECT_DESIGNATION:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                llNoData.setVisibility(View.GONE);
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // Cleared so the designations of an earlier department don't stay
                                // mixed in with the new ones.
                                arrayListDesignation.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    DesignationModel designationModel = new DesignationModel();

                                    designationModel.setDesignationId(jsonObject1.getInt("DesignationId"));
                                    designationModel.setDesignationName(jsonObject1.getString("DesignationName"));

                                    arrayListDesignation.add(designationModel);
                                }

                                DesignationAdapter();
                            } else {
                                // Removing the adapter drops the designations of the department
                                // chosen earlier. Resetting the id makes isValid block Go until a
                                // designation is chosen again.
                                spDesignation.setAdapter(null);
                                selectedDesignationId = 0;
                                Toast.makeText(ActivityStaffList.this, R.string.no_desg_available, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case ConstantVariables.GET_TEACHER_LIST:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                // Refilled on each success. Staff ids are kept as the usercode
                                // strings, not parsed as numbers.
                                arrayListStaff.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    StaffModel staffModel = new StaffModel();

                                    staffModel.setStaffId(jsonObject1.getString("usercode"));
                                    staffModel.setStaffName(jsonObject1.getString("fullname"));

                                    arrayListStaff.add(staffModel);
                                }

                                // The layout manager and adapter are made fresh on each successful
                                // reply, so the view shows only the latest list.
                                rvStaffList.setLayoutManager(new LinearLayoutManager(ActivityStaffList.this, LinearLayoutManager.VERTICAL, false));
                                RVStaffListAdapter rvStaffListAdapter = new RVStaffListAdapter(ActivityStaffList.this, arrayListStaff);
                                rvStaffList.setNestedScrollingEnabled(false);
                                rvStaffList.setAdapter(rvStaffListAdapter);

                                rvStaffList.setVisibility(View.VISIBLE);
                                llNoData.setVisibility(View.GONE);
                            } else {
                                // A status other than 1 hides the list view and shows the no-data
                                // view, even when an earlier list had been shown.
                                llNoData.setVisibility(View.VISIBLE);
                                rvStaffList.setVisibility(View.GONE);
                            }

                            // The non-cancelable progress dialog is dismissed here, in the catch
                            // below and in notifyError.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                        break;
                }

            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // A failed staff list closes its dialog and, with no list shown, shows the
                // no-data view. Every failure is told to the user.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                if (requestId == ConstantVariables.GET_TEACHER_LIST) {
                    progressDialog.dismiss();
                    // After a failed refresh, a list that loaded earlier stays on screen. The
                    // no-data view appears only when nothing was loaded.
                    if (arrayListStaff.isEmpty()) {
                        llNoData.setVisibility(View.VISIBLE);
                        rvStaffList.setVisibility(View.GONE);
                    }
                }
                Toast.makeText(ActivityStaffList.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Labels come from each DesignationModel's toString, as ArrayAdapter renders items that way.
     * Spinner positions match the indexes of arrayListDesignation, which the selection listener
     * relies on.
     */
    private void DesignationAdapter() {
        ArrayAdapter<DesignationModel> adapter = new ArrayAdapter<DesignationModel>(ActivityStaffList.this,
                android.R.layout.simple_spinner_item, arrayListDesignation);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDesignation.setAdapter(adapter);
    }

    /**
     * Same binding for departments. The department listener reads arrayListDepartment by the
     * selected position, so this adapter must wrap that list.
     */
    private void DepartmentAdapter() {
        ArrayAdapter<DepartmentModel> adapter = new ArrayAdapter<DepartmentModel>(ActivityStaffList.this,
                android.R.layout.simple_spinner_item, arrayListDepartment);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDepartrment.setAdapter(adapter);
    }

    private void showProgressDialog() {
        // A new dialog is made on each press and the field then points to it, so the staff reply
        // dismisses the latest one.
        progressDialog = new ProgressDialog(ActivityStaffList.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancelable by back or outside touch. It stays until the GET_TEACHER_LIST reply or error
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.fetch_list));
        progressDialog.show();
    }

    /**
     * The department is checked first, so with both ids at 0 only the department toast appears.
     * For example, department 3 with designation 0 returns false and shows the designation toast.
     */
    private boolean isValid() {
        boolean flag = true;

        if (selectedDeptId == 0) {
            Toast.makeText(ActivityStaffList.this, R.string.please_select_dept, Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (selectedDesignationId == 0) {
            Toast.makeText(ActivityStaffList.this, R.string.please_select_desg, Toast.LENGTH_SHORT).show();
            flag = false;
        }

        return flag;
    }

    /**
     * Needs init to have found mToolbar. The home button enabled here is handled by
     * onSupportNavigateUp.
     */
    private void setupToolbar() {
        mToolbar.setTitle(getResources().getString(R.string.teacher_list));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
    }

    /**
     * Creates the empty backing lists and looks up the views. It must run before any spinner
     * callback or request, since all of them use these fields.
     */
    private void init() {
        mSessionManager = new SessionManager(this);

        urlList = new URLList();
        arrayListDepartment = new ArrayList<>();
        arrayListDesignation = new ArrayList<>();
        arrayListStaff = new ArrayList<>();

        mToolbar = findViewById(R.id.toolbar);
        spDepartrment = findViewById(R.id.spDepartrment);
        spDesignation = findViewById(R.id.spDesignation);
        btnGo = findViewById(R.id.btnGo);
        rvStaffList = findViewById(R.id.rvStaffList);
        llNoData = findViewById(R.id.llNoData);
    }
}
