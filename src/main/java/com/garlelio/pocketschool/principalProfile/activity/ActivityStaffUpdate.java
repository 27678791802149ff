/*
 * Shows one staff member's profile, fetched by the staff id passed in the launch extras, and lets
 * the user edit and post it back to the server. Fields start disabled; the menu edit item unlocks
 * them and swaps the marital status text for a spinner, while Cancel or a successful update locks
 * them again. Both network calls go through VolleyService with a shared IResult callback that
 * routes replies by request id. A successful update triggers a fresh profile fetch, which refills
 * the fields and the cached values Cancel restores from. Each request opens a non-cancelable
 * progress dialog that the callback closes.
 */
package com.garlelio.pocketschool.principalProfile.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SearchableSpinner;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ActivityStaffUpdate extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private EditText edtFName, edtMName, edtLName, edtMbno, edtEmailId, edtDOB, edtAddress, edtMaritalStatus;
    private SearchableSpinner spnMaritalStatus;
    private Button btnStaffUpdate;
    private TextView tvCancel;

    //Others
    private String staffId, selectedDOB, selectedMaritalStatus, fName, mName, lName, mobileNo, emailId, dob, address, mStatus;
    /**
     * Session login details; only the "orgcode" entry is read, and it is sent as Trustcode with
     * both requests.
     */
    private HashMap<String, String> userDetails;
    private SessionManager mSessionManager;
    private URLList urlList;
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    /**
     * Always points at the most recently shown dialog, because showProgressDialog replaces it on
     * each call; that is the one the callbacks dismiss.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_update);

        // init must run first: it finds the views and creates mSessionManager and urlList, which
        // setupToolbar and the lines below use.
        init();
        setupToolbar();

        userDetails = mSessionManager.getLoginDetails();

        // Without extras staffId stays null, and that null is what both requests send as the user
        // key.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            staffId = bundle.getString("staffId");
        }

        String[] maritalStatusList = {"Unmarried", "Married"};
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, maritalStatusList);
        spnMaritalStatus.setAdapter(adapter);
        // selectedMaritalStatus stays null until this listener has run at least once, and isValid
        // refuses the update while it is null.
        spnMaritalStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedMaritalStatus = spnMaritalStatus.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Runs after staffId is read and the spinner adapter is set, because the request sends
        // staffId and its reply looks up the status position in that adapter.
        getStaffProfile();

        edtDOB.setOnClickListener(this);
        btnStaffUpdate.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnStaffUpdate:
                // Validation runs first, so an empty required field shows a toast and sends
                // nothing.
                if (isValid()) {
                    updateStaff();
                    // The dialog is opened after the request is handed to VolleyService; both
                    // reply branches and notifyError dismiss it.
                    showProgressDialog(getResources().getString(R.string.updating_profile));
                }
                break;
            case R.id.edtDOB:
                // The picker opens on today's date rather than the date already in the field.
                Calendar mCurrentDate = Calendar.getInstance();
                int mYear = mCurrentDate.get(Calendar.YEAR);
                int mMonth = mCurrentDate.get(Calendar.MONTH);
                int mDay = mCurrentDate.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    // Calendar months are zero-based, and set plus format keep that consistent:
                    // month index 2 with day 5 shows 05/03/yyyy in the field and stores 03/05/yyyy
                    // in selectedDOB, the order the update request sends.
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(Calendar.YEAR, selectedyear);
                        myCalendar.set(Calendar.MONTH, selectedmonth);
                        myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
                        edtDOB.setText(sdf.format(myCalendar.getTime()));
                        selectedDOB = sdf1.format(myCalendar.getTime());
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.show();
                break;
            // Cancel leaves edit mode and puts back the values from the last fetch, throwing away
            // unsaved edits in the text fields and a picked date.
            case R.id.tvCancel:
                edtFName.setEnabled(false);
                edtMName.setEnabled(false);
                edtLName.setEnabled(false);
                edtMbno.setEnabled(false);
                edtEmailId.setEnabled(false);
                edtDOB.setEnabled(false);
                edtAddress.setEnabled(false);

                edtMaritalStatus.setVisibility(View.VISIBLE);
                spnMaritalStatus.setVisibility(View.GONE);
                btnStaffUpdate.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                selectedDOB = null;

                edtFName.setText(fName);
                edtMName.setText(mName);
                edtLName.setText(lName);
                edtMbno.setText(mobileNo);
                edtEmailId.setText(emailId);
                edtDOB.setText(dob);
                edtAddress.setText(address);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes the screen before the default up handling runs, so the previous activity
        // is shown regardless of what super does.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Enters edit mode, the exact reverse of what Cancel and a successful update do to the
            // same views.
            case R.id.menuEdit:
                edtFName.setEnabled(true);
                edtMName.setEnabled(true);
                edtLName.setEnabled(true);
                edtMbno.setEnabled(true);
                edtEmailId.setEnabled(true);
                edtDOB.setEnabled(true);
                edtAddress.setEnabled(true);

                edtMaritalStatus.setVisibility(View.GONE);
                spnMaritalStatus.setVisibility(View.VISIBLE);
                btnStaffUpdate.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.VISIBLE);
                break;
        }
        // Returns the superclass result, so the edit item is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call builds a fresh callback and VolleyService, so a later request never reuses an
     * older service object. The profile is looked up by staffId under the session's organisation
     * code.
     */
    private void getStaffProfile() {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", staffId);
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_PROFILE, urlList.getTeacherProfile, params);
        showProgressDialog(getResources().getString(R.string.get_teacher_profile));
    }

    /**
     * Sends trimmed text from every field plus the staff id and organisation code. Marital status
     * comes from the spinner selection, not the hidden text field.
     */
    private void updateStaff() {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> params = new HashMap<>();
        params.put("UserCode", staffId);
        params.put("FirstName", edtFName.getText().toString().trim());
        params.put("MiddleName", edtMName.getText().toString().trim());
        params.put("LastName", edtLName.getText().toString().trim());
        params.put("PresentAddress", edtAddress.getText().toString().trim());
        params.put("Mobile", edtMbno.getText().toString().trim());
        params.put("Email", edtEmailId.getText().toString().trim());
        params.put("Trustcode", userDetails.get("orgcode"));
        // With no date picked, the field text is converted from dd/MM/yyyy to MM/dd/yyyy, for
        // example 05/03/yyyy becomes 03/05/yyyy. If the text does not parse in that pattern, no
        // date is added and the request is still sent.
        if (selectedDOB == null) {
            try {
                String inputPattern = "dd/MM/yyyy";
                String outputPattern = "MM/dd/yyyy";
                SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
                SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
                Date date = inputFormat.parse(edtDOB.getText().toString().trim());
                params.put("DOB", outputFormat.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // A picked date is already in MM/dd/yyyy, so it is sent without conversion.
            params.put("dob", selectedDOB);
        }
        params.put("MaritalStatus", selectedMaritalStatus);
        mVolleyService.postDataVolleyParameters(ConstantVariables.UPDATE_STAFF_PROFILE, urlList.adminUpdateStaff, params);
    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            // Responses are routed by request id: UPDATE_STAFF_PROFILE is the update and TEACHER_PROFILE is the profile
            // fetch. These must match the ids passed to postDataVolleyParameters.
            @Override
            public void notifySuccess(int requestId, String response) {
                switch (requestId) {
                    case ConstantVariables.UPDATE_STAFF_PROFILE:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            // Only status 1 counts as success; any other value, or a reply that is
                            // not JSON or has no status, leaves edit mode on and the typed values
                            // in place.
                            if (status == 1) {
                                edtFName.setEnabled(false);
                                edtMName.setEnabled(false);
                                edtLName.setEnabled(false);
                                edtAddress.setEnabled(false);
                                edtMbno.setEnabled(false);
                                edtEmailId.setEnabled(false);
                                edtDOB.setEnabled(false);

                                edtMaritalStatus.setVisibility(View.VISIBLE);
                                spnMaritalStatus.setVisibility(View.GONE);
                                btnStaffUpdate.setVisibility(View.GONE);
                                tvCancel.setVisibility(View.GONE);

                                // The dialog is closed before the refetch, because getStaffProfile
                                // opens its own dialog and overwrites the field.
                                progressDialog.dismiss();
                                getStaffProfile();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(ActivityStaffUpdate.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                        break;
                    case ConstantVariables.TEACHER_PROFILE:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            // JSONObject.getString throws when a key is absent, so one missing
                            // field sends the whole reply to the catch block and leaves all views
                            // and cached values unchanged.
                            if (status == 1) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                                fName = jsonObject1.getString("FirstName");
                                mName = jsonObject1.getString("MiddleName");
                                lName = jsonObject1.getString("LastName");
                                mobileNo = jsonObject1.getString("Mobile");
                                emailId = jsonObject1.getString("Email");
                                dob = jsonObject1.getString("DOB");
                                address = jsonObject1.getString("PresentAddress");
                                mStatus = jsonObject1.getString("MaritalStatus");

                                edtFName.setText(fName);
                                edtMName.setText(mName);
                                edtLName.setText(lName);
                                edtMbno.setText(mobileNo);
                                edtEmailId.setText(emailId);
                                edtDOB.setText(dob);
                                edtAddress.setText(address);
                                edtMaritalStatus.setText(mStatus);
                                // Moves the spinner to the fetched status so that entering edit
                                // mode shows it preselected. A status that matches neither adapter
                                // entry gives position -1 from getPosition.
                                spnMaritalStatus.setSelection(((ArrayAdapter) spnMaritalStatus.getAdapter()).getPosition(mStatus));
                            } else {
                                Toast.makeText(ActivityStaffUpdate.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                            }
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
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // The progress dialog is not cancelable, so close it when the request fails
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        };
    }

    /**
     * The dialog blocks the back button and outside touches, so only the request callbacks can
     * close it.
     */
    private void showProgressDialog(String msg) {
        progressDialog = new ProgressDialog(ActivityStaffUpdate.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Checks fields in screen order and stops at the first empty one, showing its own toast. Text
     * is compared untrimmed, while updateStaff trims it before sending. The date of birth is not
     * checked.
     */
    private boolean isValid() {
        if (edtFName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStaffUpdate.this, R.string.please_enter_first_name, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtMName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStaffUpdate.this, R.string.please_enter_middle_name, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtLName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStaffUpdate.this, R.string.please_enter_last_name, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtMbno.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStaffUpdate.this, R.string.please_enter_mobile_no, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtEmailId.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStaffUpdate.this, R.string.please_enter_email_id, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtAddress.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStaffUpdate.this, R.string.please_enter_address, Toast.LENGTH_SHORT).show();
            return false;
        } else if (selectedMaritalStatus == null) {
            Toast.makeText(ActivityStaffUpdate.this, R.string.please_enter_maital_status, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * getSupportActionBar is only non-null after setSupportActionBar, so the toolbar must be
     * installed before the up arrow is set.
     */
    private void setupToolbar() {
        mToolbar.setTitle(getResources().getString(R.string.teacher_details));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
    }

    /**
     * The view lookups need setContentView to have run already, which onCreate does before calling
     * this.
     */
    private void init() {
        mSessionManager = new SessionManager(ActivityStaffUpdate.this);
        urlList = new URLList();

        mToolbar = findViewById(R.id.toolbar);
        edtFName = findViewById(R.id.edtFName);
        edtMName = findViewById(R.id.edtMName);
        edtLName = findViewById(R.id.edtLName);
        edtAddress = findViewById(R.id.edtAddress);
        edtMbno = findViewById(R.id.edtMbno);
        edtEmailId = findViewById(R.id.edtEmailId);
        edtDOB = findViewById(R.id.edtDOB);
        edtMaritalStatus = findViewById(R.id.edtMaritalStatus);
        spnMaritalStatus = findViewById(R.id.spnMaritalStatus);
        btnStaffUpdate = findViewById(R.id.btnStaffUpdate);
        tvCancel = findViewById(R.id.tvCancel);
    }
}
