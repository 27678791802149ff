/*
 * Shows one student's profile, whose id arrives in the intent extras, and lets the user edit it
 * and post the changes back. onCreate wires the views and listeners, then getStudentDetails posts
 * a profile request; the callback built by initVolleyCallBack fills the fields and keeps a copy of
 * each loaded value. The edit menu item unlocks the inputs and swaps the blood-group text for a
 * spinner. Update validates the inputs and posts them through updateStudent, and a successful save
 * locks the form and reloads it. Cancel restores the saved copies, and dates are shown as
 * dd/MM/yyyy but sent as MM/dd/yyyy.
 */
package com.garlelio.pocketschool.principalProfile.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.Map;

import org.json.JSONObject;

public class ActivityStudentUpdate extends AppCompatActivity implements View.OnClickListener{

    private Toolbar mToolbar;
    private SessionManager mSessionManager;
    /**
     * Session login details; only the "orgcode" entry is read, and it is sent as "Trustcode" with
     * both requests.
     */
    private HashMap<String, String> userDetails;
    private EditText edtStudId,edtGRno,edtFName,edtMName,edtLName,edtAddress,edtMbno,edtEmailId,edtAadharCard,edtDOB;
    private RadioGroup rdgGender;
    private RadioButton rdbMale,rdbFemale;
    /**
     * Read-only view of the blood group; it is visible whenever the spinner below is hidden, and
     * the menu, Cancel and a successful save swap the two.
     */
    private EditText edtBloodGrp;
    private SearchableSpinner spnBloodGrp;
    private Button btnStudUpdate;
    private TextView tvCancel;

    private URLList urlList;
    private VolleyService mVolleyService;
    /**
     * Replaced by a new instance on every request, since initVolleyCallBack runs at the start of
     * both getStudentDetails and updateStudent.
     */
    private IResult mResultCallBack;

    /**
     * Holds only the most recently created dialog, because showProgressDialog builds a new one
     * each time; every dismiss call acts on that latest one.
     */
    private ProgressDialog progressDialog;

    /**
     * studentId comes from the intent; studId through gender hold the last values loaded from the
     * server and are what Cancel restores; the three selected fields hold the user's current
     * choices and are sent by updateStudent.
     */
    private String studentId,studId,grNo,fName,mName,lName,address,mobileNo,emailId,aadharNo,bgGrp,gender,dob,selectedGender,selectedBloodGrp,selectedDOB;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_update);
        // init must run before setupToolbar and the session read below, because it creates
        // mToolbar and mSessionManager.
        init();
        setupToolbar();

        userDetails = mSessionManager.getLoginDetails();

        // With no extras, studentId stays null and null is put as the "usercode" value of both
        // requests.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            studentId = mBundle.getString("studentId");
        }

        // Spinner View load
        String[] bloodGroup = new String[]{"A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-","NA"};

        // Loading finds the server's group in this array with getPosition, so a group spelled
        // differently from these entries is not found.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, bloodGroup);
        spnBloodGrp.setAdapter(dataAdapter);

        spnBloodGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This is the only place selectedBloodGrp is set. Loading the profile moves the
                // spinner to the loaded group, so an unchanged group is posted as it was.
                selectedBloodGrp = spnBloodGrp.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Radio Button Select
        rdgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                 // Any checked id other than rdbMale, including -1 when the group is cleared, is
                 // recorded as "Female".
                 if (radioGroup.getCheckedRadioButtonId() == R.id.rdbMale){
                     selectedGender = "Male";
                 }else {
                     selectedGender = "Female";
                 }
            }
        });

        // The activity handles clicks on these three views itself and tells them apart by view id
        // in onClick.
        tvCancel.setOnClickListener(this);
        btnStudUpdate.setOnClickListener(this);
        edtDOB.setOnClickListener(this);

        // The load is started last, so the listeners above are already attached when the response
        // moves the spinner and checks a radio button.
        getStudentDetails();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Cancel puts the form back into read-only mode, making the same enabled and
            // visibility changes as a successful save, and then refills the fields from the values
            // of the last load.
            case R.id.tvCancel:

                edtStudId.setEnabled(false);
                edtGRno.setEnabled(false);
                edtFName.setEnabled(false);
                edtMName.setEnabled(false);
                edtLName.setEnabled(false);
                edtAddress.setEnabled(false);
                edtMbno.setEnabled(false);
                edtEmailId.setEnabled(false);
                edtAadharCard.setEnabled(false);
                edtDOB.setEnabled(false);
                rdbMale.setEnabled(false);
                rdbFemale.setEnabled(false);
                edtBloodGrp.setVisibility(View.VISIBLE);
                spnBloodGrp.setVisibility(View.GONE);
                btnStudUpdate.setVisibility(View.GONE);
                tvCancel.setVisibility(View.GONE);
                // Without this, a date picked before Cancel would still be sent on the next
                // update, even though the field now shows the loaded date.
                selectedDOB = null;

                // Before any successful load these values are null, and setText(null) leaves the
                // field empty.
                edtStudId.setText(studId);
                edtGRno.setText(grNo);
                edtFName.setText(fName);
                edtMName.setText(mName);
                edtLName.setText(lName);
                edtAddress.setText(address);
                edtMbno.setText(mobileNo);
                edtEmailId.setText(emailId);
                edtAadharCard.setText(aadharNo);
                edtDOB.setText(dob);
                edtBloodGrp.setText(bgGrp);

                // gender comes from the last successful profile load. Anything other than "Male",
                // in any case, checks Female. With no profile loaded (null) the radios are left.
                if ("Male".equalsIgnoreCase(gender)){
                    rdgGender.check(R.id.rdbMale);
                }else if (gender != null) {
                    rdgGender.check(R.id.rdbFemale);
                }

                break;

            case R.id.btnStudUpdate:

                // The progress dialog is shown only when validation passes and the request has
                // been started.
                if (isValid()){

                    updateStudent();

                    showProgressDialog(getResources().getString(R.string.updating_profile));
                }

                break;

            case R.id.edtDOB:

                // The picker always opens on today's date, not on the date already in the field.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                DatePickerDialog datePickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        // Only the date fields are replaced, so the current time of day is kept.
                        // The month is zero-based, as DatePicker reports it: picking 5 March 2012
                        // gives month 2, the field shows "05/03/2012" and selectedDOB becomes
                        // "03/05/2012".
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.YEAR, year);
                        cal.set(Calendar.MONTH, month);
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

                        // set selected date into textview
                        edtDOB.setText(sdf.format(cal.getTime()));
                        selectedDOB = sdf1.format(cal.getTime());

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.show();

                break;
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen before the default up navigation runs.
        finish();
        return super.onSupportNavigateUp();
    }

    // To create menu for Update Profile
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.edit_profile_menu, menu);
        return true;
    }

    // Menu Item Click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Unlocks every input and shows the spinner; any other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.menuEdit) {

            edtStudId.setEnabled(true);
            edtGRno.setEnabled(true);
            edtFName.setEnabled(true);
            edtMName.setEnabled(true);
            edtLName.setEnabled(true);
            edtAddress.setEnabled(true);
            edtMbno.setEnabled(true);
            edtEmailId.setEnabled(true);
            edtAadharCard.setEnabled(true);
            edtDOB.setEnabled(true);
            rdbMale.setEnabled(true);
            rdbFemale.setEnabled(true);
            edtBloodGrp.setVisibility(View.GONE);
            spnBloodGrp.setVisibility(View.VISIBLE);
            btnStudUpdate.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call builds a new callback and service and posts usercode and Trustcode under the
     * STUDENT_PROFILE id. It runs once from onCreate and again after every successful save.
     */
    private void getStudentDetails(){

        initVolleyCallBack();

        mVolleyService = new VolleyService(mResultCallBack, this);

        Map<String,String> params=new HashMap<>();

        params.put("usercode",studentId);
        params.put("Trustcode",userDetails.get("orgcode"));

        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_PROFILE, urlList.getStudentProfile, params);
        // The dialog opened here is dismissed in notifySuccess or notifyError.
        showProgressDialog(getResources().getString(R.string.getting_student_profile));

    }

    /**
     * Text fields are trimmed before sending, while gender and blood group come from the selection
     * fields, not from any text.
     */
    private void updateStudent(){

        initVolleyCallBack();

        mVolleyService = new VolleyService(mResultCallBack, this);

        Map<String,String> params=new HashMap<>();

        params.put("usercode",studentId);
        params.put("GRNo",edtGRno.getText().toString().trim());
        params.put("fname",edtFName.getText().toString().trim());
        params.put("mname",edtMName.getText().toString().trim());
        params.put("lname",edtLName.getText().toString().trim());
        // This is null only if neither a profile load nor a radio change has set it.
        params.put("gender",selectedGender);
        params.put("bgroup",selectedBloodGrp);
        params.put("address",edtAddress.getText().toString().trim());
        params.put("mobileno",edtMbno.getText().toString().trim());
        params.put("EmailId",edtEmailId.getText().toString().trim());
        params.put("AdharNo",edtAadharCard.getText().toString().trim());
        params.put("Trustcode",userDetails.get("orgcode"));
        // A null selectedDOB means no date is picked (or Cancel dropped it), so the date shown
        // in the field is converted instead. For example, "25/12/2010" becomes "12/25/2010". If
        // the text does not parse as dd/MM/yyyy, the exception is only logged and no "dob" key is
        // sent.
        if (selectedDOB==null){

            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(edtDOB.getText().toString().trim());
                params.put("dob",new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH).format(date));

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }else{
            params.put("dob",selectedDOB);
        }

        // The blank test uses the untrimmed text, so an id of only spaces passes it and is sent
        // trimmed as an empty string, not "0".
        if (edtStudId.getText().toString().equalsIgnoreCase("")){
            params.put("StudentId","0");
        }else{
            params.put("StudentId",edtStudId.getText().toString().trim());
        }

        // No dialog is opened here; the Update click handler shows it after this call.
        mVolleyService.postDataVolleyParameters(ConstantVariables.UPDATE_STUDENT_PROFILE, urlList.adminUpdateStudent, params);


    }

    /**
     * One callback serves both requests, and notifySuccess branches on the request id.
     */
    private void initVolleyCallBack() {

        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                JSONObject jsonObject,mDataJsonObject;
                // These request ids must match the ones passed to postDataVolleyParameters: STUDENT_PROFILE
                // for loading the profile and UPDATE_STUDENT_PROFILE for saving it. A response with any other id
                // is ignored.
                switch (requestId){

                    case ConstantVariables.STUDENT_PROFILE:

                        try {
                            jsonObject = new JSONObject(response);

                            // Any status other than 1 shows a toast. A missing "status" key throws
                            // instead, so the catch dismisses the dialog and shows no toast.
                            if (jsonObject.getInt("status") == 1) {

                                mDataJsonObject = jsonObject.getJSONObject("Data");

                                // getString throws when a key is missing. Because all cached
                                // values are assigned before any view is updated, a partial
                                // response can change some cached values while the screen keeps
                                // showing the old ones.
                                studId = mDataJsonObject.getString("StudentId");
                                grNo = mDataJsonObject.getString("GRNo");
                                fName = mDataJsonObject.getString("Fname");
                                mName = mDataJsonObject.getString("Mname");
                                lName = mDataJsonObject.getString("Lname");
                                address = mDataJsonObject.getString("address");
                                mobileNo = mDataJsonObject.getString("mobileno");
                                emailId = mDataJsonObject.getString("EmailId");
                                aadharNo = mDataJsonObject.getString("AdharNo");
                                dob = mDataJsonObject.getString("dob");
                                bgGrp = mDataJsonObject.getString("bgroup");
                                gender = mDataJsonObject.getString("gender");

                                edtStudId.setText(studId);
                                edtGRno.setText(grNo);
                                edtFName.setText(fName);
                                edtMName.setText(mName);
                                edtLName.setText(lName);
                                edtAddress.setText(address);
                                edtMbno.setText(mobileNo);
                                edtEmailId.setText(emailId);
                                edtAadharCard.setText(aadharNo);
                                edtDOB.setText(dob);
                                edtBloodGrp.setText(bgGrp);
                                // The cast holds because onCreate set an ArrayAdapter<String> on
                                // this spinner.
                                spnBloodGrp.setSelection(((ArrayAdapter<String>) spnBloodGrp.getAdapter()).getPosition(bgGrp));

                                // The server's exact text is stored first. check() triggers the
                                // gender listener only when the checked button actually changes,
                                // so a value such as "male" can stay in this lowercase form.
                                selectedGender = gender;

                                if (gender.equalsIgnoreCase("Male")){
                                    rdgGender.check(R.id.rdbMale);
                                }else {
                                    rdgGender.check(R.id.rdbFemale);
                                }

                            } else {

                                Toast.makeText(ActivityStudentUpdate.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();

                            }
                            // The dialog is dismissed for both the success and the status-failure
                            // paths; the catch below covers parse errors.
                            progressDialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                        break;

                    case ConstantVariables.UPDATE_STUDENT_PROFILE:

                        try {

                            jsonObject = new JSONObject(response);

                            if (jsonObject.getInt("status") == 1) {

                                // A save locks the form exactly as Cancel does, then reloads it,
                                // so the fields and cached copies reflect what the server stored.
                                edtStudId.setEnabled(false);
                                edtGRno.setEnabled(false);
                                edtFName.setEnabled(false);
                                edtMName.setEnabled(false);
                                edtLName.setEnabled(false);
                                edtAddress.setEnabled(false);
                                edtMbno.setEnabled(false);
                                edtEmailId.setEnabled(false);
                                edtAadharCard.setEnabled(false);
                                edtDOB.setEnabled(false);
                                rdbMale.setEnabled(false);
                                rdbFemale.setEnabled(false);
                                edtBloodGrp.setVisibility(View.VISIBLE);
                                spnBloodGrp.setVisibility(View.GONE);
                                btnStudUpdate.setVisibility(View.GONE);
                                tvCancel.setVisibility(View.GONE);

                                // The dialog is dismissed before the reload, because
                                // getStudentDetails opens its own new dialog.
                                progressDialog.dismiss();

                                getStudentDetails();

                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(ActivityStudentUpdate.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                        break;

                }

            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Errors are only logged; the user sees no message, only the dialog closing.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // The null check covers the case where no dialog has been created yet.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        };

    }

    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Since the user cannot cancel the dialog, the screen stays blocked until one of the
        // callback methods dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(message);
        progressDialog.show();

    }

    private boolean isValid() {
        // Checks run in screen order and stop at the first empty field with its own toast. The
        // text is not trimmed, so a field of only spaces passes. Student Id, date of birth and
        // gender are not checked.
        if (edtGRno.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStudentUpdate.this, R.string.please_enter_grno, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtFName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStudentUpdate.this, R.string.please_enter_first_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtMName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStudentUpdate.this, R.string.please_enter_middle_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtLName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStudentUpdate.this, R.string.please_enter_last_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtAddress.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStudentUpdate.this, R.string.please_enter_address, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtMbno.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStudentUpdate.this, R.string.please_enter_mobile_no, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtEmailId.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStudentUpdate.this, R.string.please_enter_email_id, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtAadharCard.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStudentUpdate.this, R.string.please_enter_aadhar_no, Toast.LENGTH_SHORT).show();
            return false;
        }
        // This is null only until the spinner first reports a selection.
        if (selectedBloodGrp==null) {
            Toast.makeText(ActivityStudentUpdate.this, R.string.please_select_blood_group, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    // Toolbar setup
    private void setupToolbar() {

        mToolbar.setTitle(getResources().getString(R.string.student_details));
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just installed the
        // toolbar; the up arrow leads to onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);

    }

    // For Initialization all View
    private void init() {

        mSessionManager = new SessionManager(ActivityStudentUpdate.this);

        urlList = new URLList();
        // These lookups need the layout set in onCreate's setContentView, which runs before init.
        mToolbar = findViewById(R.id.toolbar);
        edtStudId = findViewById(R.id.edtStudId);
        edtGRno = findViewById(R.id.edtGRno);
        edtFName = findViewById(R.id.edtFName);
        edtMName = findViewById(R.id.edtMName);
        edtLName = findViewById(R.id.edtLName);
        edtAddress = findViewById(R.id.edtAddress);
        edtMbno = findViewById(R.id.edtMbno);
        edtEmailId = findViewById(R.id.edtEmailId);
        edtAadharCard = findViewById(R.id.edtAadharCard);
        edtDOB = findViewById(R.id.edtDOB);
        rdgGender = findViewById(R.id.rdgGender);
        rdbMale = findViewById(R.id.rdbMale);
        rdbFemale = findViewById(R.id.rdbFemale);
        edtBloodGrp = findViewById(R.id.edtBloodGrp);
        spnBloodGrp = findViewById(R.id.spnBloodGrp);
        btnStudUpdate = findViewById(R.id.btnStudUpdate);
        tvCancel = findViewById(R.id.tvCancel);

    }

}
