/*
 * Shows a student's profile from the launching intent's extras and lets the user change the first,
 * middle and last name in a modal dialog. The edit menu item opens the dialog. Its update button
 * validates the three fields, shows a progress dialog and posts them with the session's user id
 * and organisation code through VolleyService. The IResult callback, built just before each
 * request, closes both dialogs when the status is 1. It then writes the joined name into the
 * header and keeps the new parts so the next dialog opens prefilled.
 */
package com.garlelio.pocketschool.studentProfile.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityStudentProfile extends AppCompatActivity {

    private Toolbar mToolbar;
    private HashMap<String, String> userDetails;
    private URLList urlList;
    private SessionManager sessionManager;
    private CircleImageView ivProfilePic;
    /**
     * Header views filled once in onCreate from the extras; only tvStudName changes later, after a
     * successful update.
     */
    private TextView tvStudName, tvStudId, tvStudGender, tvStudBloodGroup, tvStudCourse, tvStudBranch, tvStudClass, tvStudDOB, tvStudMobileNo, tvStudAddress;
    private Dialog updateDialog;
    /**
     * Point to the fields of the dialog most recently built by showUpdateDialog; isValid,
     * updateProfile and the success callback all read them.
     */
    private TextInputEditText edtFirstName, edtMiddleName, edtLastName;
    private IResult mResultCallBack = null;
    private VolleyService mVolleyService;
    /**
     * Name parts kept apart from the shown full name so the edit dialog can be prefilled; they
     * start from the extras and are replaced only when the server reports status 1.
     */
    private String fname, mname, lname;
    /**
     * Created on each accepted update click and dismissed by whichever callback method runs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stud_profile);

        // init must run first: it creates sessionManager and finds mToolbar and the text views
        // that the following lines use.
        init();
        setupToolbar();

        userDetails = sessionManager.getLoginDetails();

        // Without extras the text views keep what the layout sets and the three name parts stay
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            fname = bundle.getString("fname");
            mname = bundle.getString("mname");
            lname = bundle.getString("lname");

            tvStudName.setText(bundle.getString("name"));
            tvStudId.setText(bundle.getString("studid"));
            tvStudGender.setText(bundle.getString("gender"));
            tvStudBloodGroup.setText(bundle.getString("bgroup"));
            tvStudCourse.setText(bundle.getString("course"));
            tvStudBranch.setText(bundle.getString("branch"));
            tvStudClass.setText(bundle.getString("classname"));
            tvStudDOB.setText(bundle.getString("dob"));
            tvStudMobileNo.setText(bundle.getString("mobileno"));
            tvStudAddress.setText(bundle.getString("address"));

            // The photo is requested only for a non-empty value; otherwise the image view keeps
            // what the layout sets.
            if (bundle.getString("photo") != null && !bundle.getString("photo").equalsIgnoreCase("")) {

                Picasso.with(ActivityStudentProfile.this)
                        .load(bundle.getString("photo"))
                        .placeholder(R.drawable.profile_placeholder)
                        .into(ivProfilePic);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's back arrow closes this screen.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stud_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the edit item is acted on here; every item, this one included, still goes on to the
        // superclass.
        if (item.getItemId() == R.id.menuEdit) {
            showUpdateDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showUpdateDialog() {

        // A new dialog is built on each menu tap, so the field references set below always point
        // to the latest one.
        updateDialog = new Dialog(ActivityStudentProfile.this);
        updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps are ignored; the dialog closes only through the close icon
        // or after a status of 1.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setContentView(R.layout.update_profile_dialog);

        // Widens the dialog to the full window width while its height follows the content.
        updateDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        ImageView ivCloseDialog = (ImageView) updateDialog.findViewById(R.id.ivCloseDialog);
        edtFirstName = (TextInputEditText) updateDialog.findViewById(R.id.edtFirstName);
        edtMiddleName = (TextInputEditText) updateDialog.findViewById(R.id.edtMiddleName);
        edtLastName = (TextInputEditText) updateDialog.findViewById(R.id.edtLastName);
        Button btnUpdate = (Button) updateDialog.findViewById(R.id.btnUpdate);
        // Prefills from the cached parts, which after a successful update hold the trimmed values
        // just sent.
        edtFirstName.setText(fname);
        edtMiddleName.setText(mname);
        edtLastName.setText(lname);

        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog appears only after validation passes. The callback dismisses
                // it for every outcome.
                if (isValid()) {
                    progressDialog = new ProgressDialog(ActivityStudentProfile.this);
                    progressDialog.setTitle(getResources().getString(R.string.app_name));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    progressDialog.show();

                    updateProfile();
                }
            }
        });
        updateDialog.show();
    }

    /**
     * Checks first, middle and last in that order and stops at the first empty field, showing one
     * toast for it, so all three are required.
     */
    public boolean isValid() {

        if (edtFirstName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStudentProfile.this, getResources().getText(R.string.please_enter_first_name), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtMiddleName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStudentProfile.this, getResources().getText(R.string.please_enter_middle_name), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (edtLastName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivityStudentProfile.this, getResources().getText(R.string.please_enter_last_name), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void updateProfile() {

        // A fresh callback and VolleyService are made per request; the callback must exist first
        // because it is handed to the service's constructor.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, ActivityStudentProfile.this);

        // usercode comes from the session's "id" entry and Trustcode from its "orgcode" entry; the
        // name parts are trimmed before sending.
        Map<String, String> params = new HashMap<String, String>();
        params.put("usercode", userDetails.get("id"));
        params.put("fname", edtFirstName.getText().toString().trim());
        params.put("mname", edtMiddleName.getText().toString().trim());
        params.put("lname", edtLastName.getText().toString().trim());
        params.put("Trustcode", userDetails.get("orgcode"));

        // STUDENT_UPDATE_PROFILE is the id the service hands back to the callback as requestId.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_UPDATE_PROFILE, urlList.updateStudentProfile, params);
    }

    private void initVolleyCallback() {

        mResultCallBack = new IResult() {

            @Override
            public void notifySuccess(int requestId, String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // Success is only a "status" of exactly 1; a missing or non-numeric status
                    // throws and lands in the catch below.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        progressDialog.dismiss();
                        updateDialog.dismiss();

                        // Rebuilds the header from the dialog fields joined by single spaces, e.g.
                        // " A ", "B" and "C " give "A B C".
                        tvStudName.setText(edtFirstName.getText().toString().trim() + " " + edtMiddleName.getText().toString().trim() + " " + edtLastName.getText().toString().trim());
                        // Caching the trimmed parts makes the next dialog open with the values the
                        // server accepted.
                        fname = edtFirstName.getText().toString().trim();
                        mname = edtMiddleName.getText().toString().trim();
                        lname = edtLastName.getText().toString().trim();

                    } else {
                        // Any other status leaves the edit dialog open with the user's input so
                        // the update can be retried.
                        progressDialog.dismiss();
                        Toast.makeText(ActivityStudentProfile.this, getResources().getText(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // A response that is not JSON or lacks a status only closes the progress
                    // dialog; no toast appears and the edit dialog stays open.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {

                // On a network or server failure both values are logged, then the user gets the
                // same generic toast as for a status other than 1.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                progressDialog.dismiss();
                Toast.makeText(ActivityStudentProfile.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setupToolbar() {

        // After this call getSupportActionBar returns the toolbar-backed bar that the next lines
        // configure.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(getResources().getString(R.string.profile));
    }

    private void init() {
        // Runs after setContentView, so the findViewById calls below search the
        // activity_stud_profile layout.
        sessionManager = new SessionManager(this);
        urlList = new URLList();

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        ivProfilePic = (CircleImageView) findViewById(R.id.ivProfilePic);
        tvStudName = (TextView) findViewById(R.id.tvStudName);
        tvStudId = (TextView) findViewById(R.id.tvStudId);
        tvStudGender = (TextView) findViewById(R.id.tvStudGender);
        tvStudBloodGroup = (TextView) findViewById(R.id.tvStudBloodGroup);
        tvStudCourse = (TextView) findViewById(R.id.tvStudCourse);
        tvStudBranch = (TextView) findViewById(R.id.tvStudBranch);
        tvStudClass = (TextView) findViewById(R.id.tvStudClass);
        tvStudDOB = (TextView) findViewById(R.id.tvStudDOB);
        tvStudMobileNo = (TextView) findViewById(R.id.tvStudMobileNo);
        tvStudAddress = (TextView) findViewById(R.id.tvStudAddress);
    }
}
