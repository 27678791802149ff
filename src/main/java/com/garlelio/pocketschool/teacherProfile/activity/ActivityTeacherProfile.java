/*
 * Shows a teacher's profile from the extras sent by ActivityTeacherHome and lets the name, email
 * and mobile number be edited in place. Two scroll views take turns on screen. The Edit menu item
 * hides the details view and fills the form from the stored name parts and the shown email and
 * mobile, and Cancel switches back. Update validates the form, shows a progress dialog that cannot
 * be cancelled, and posts the edit through VolleyService. On status 1 the callback copies the form
 * into the stored names and the details view and switches back. The home screen picks up changes
 * by refetching its profile when it resumes.
 */
package com.garlelio.pocketschool.teacherProfile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONObject;

/**
 * This activity displays and edits the teacher profile
 */
public class ActivityTeacherProfile extends AppCompatActivity implements View.OnClickListener
{
    private SessionManager sessionManager;
    /**
     * Login details; only the keys id and orgcode are read.
     */
    private HashMap<String, String> userDetails;
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private URLList urlList;
    /**
     * Created afresh on each valid Update tap and dismissed by either callback method.
     */
    private ProgressDialog progressdialog;

    private Toolbar mToolbar;

    /**
     * The code keeps one of these two visible at a time: the menu shows the edit view, while
     * Cancel and a successful update show the details view.
     */
    private NestedScrollView nsvEditDetails, nsvProfileDetails;
    private EditText edtTeachFirstName, edtTeachMiddleName, edtTeachLastName, edtTeachEmail, edtTeachMobileNo;
    private Button btnUpdate;
    private TextView tvCancel, tvTeachId, tvTeachName, tvTeachDOB, tvTeachBloodGrp, tvTeachEmail, tvTeachMobileNo, tvTeachMarital, tvTeachAdress;
    private CircleImageView ivProfilePic;

    //Variable for edit part
    private android.app.AlertDialog alertDialog;
    /**
     * Kept separately because the details view shows only the full name. They are seeded from the
     * extras, replaced after a successful update, and used to refill the edit form.
     */
    private String firstName, middleName, lastName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_profile);

        // init must come first, since setupToolbar uses the toolbar it finds.
        init();

        setupToolbar();

        userDetails = sessionManager.getLoginDetails();

        // Null when the activity is started without extras; the views then keep their layout text
        // and the name fields stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            //Code for edit details
            firstName = bundle.getString("firstname");
            middleName = bundle.getString("middlename");
            lastName = bundle.getString("lastname");
            tvTeachId.setText(bundle.getString("userId"));
            tvTeachName.setText(bundle.getString("fullname"));
            tvTeachBloodGrp.setText(bundle.getString("bgroup"));
            tvTeachDOB.setText(bundle.getString("dob"));
            tvTeachMobileNo.setText(bundle.getString("mobileno"));
            tvTeachEmail.setText(bundle.getString("email"));
            tvTeachMarital.setText(bundle.getString("maritalStatus"));
            tvTeachAdress.setText(bundle.getString("address"));

            // A missing or empty photo extra skips loading and leaves the view's current image.
            if (bundle.getString("photo") != null && !bundle.getString("photo").equalsIgnoreCase(""))
                Picasso.with(ActivityTeacherProfile.this).load(bundle.getString("photo")).placeholder(R.drawable.profile_placeholder).into(ivProfilePic);
        }

        tvCancel.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Cancel discards edits only by switching views; the next Edit refills the form from
            // the stored values.
            case R.id.tvCancel:
                nsvEditDetails.setVisibility(View.GONE);
                nsvProfileDetails.setVisibility(View.VISIBLE);
                break;
            case R.id.btnUpdate:
                // An invalid form has already shown its own toast, so no dialog or request
                // follows.
                if (isValid())
                {
                    progressdialog = new ProgressDialog(this);
                    progressdialog.setMessage(getResources().getString(R.string.please_wait));
                    // Not cancelable, so the user cannot dismiss it while waiting. The
                    // TEACHER_EDIT_PROFILE handler and notifyError dismiss it.
                    progressdialog.setCancelable(false);
                    progressdialog.show();

                    updateProfile();
                }
                break;
        }
    }

    /**
     * This method is for validation
     */
    private boolean isValid()
    {
        // Checks run in order and stop at the first failure, so at most one toast appears. Only a
        // truly empty field fails the emptiness checks, so spaces pass. The middle name is
        // required.
        if (edtTeachFirstName.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(this, R.string.please_enter_first_name, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtTeachMiddleName.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(this, R.string.please_enter_middle_name, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtTeachLastName.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(this, R.string.please_enter_last_name, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtTeachEmail.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(this, R.string.enter_emailid, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!edtTeachEmail.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"))
        {
            Toast.makeText(this, R.string.valid_emailid, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtTeachMobileNo.getText().toString().equalsIgnoreCase(""))
        {
            Toast.makeText(this, R.string.enter_mobno, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!edtTeachMobileNo.getText().toString().matches("(0/91)?[7-9][0-9]{9}"))
        {
            Toast.makeText(this, R.string.valid_mobno, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * This function is used to update teacher profile
     */
    private void updateProfile()
    {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> params = new HashMap<String, String>();
        // The user is identified by the session's id, not by the userId extra shown on screen.
        params.put("UserCode", userDetails.get("id"));
        params.put("FirstName", edtTeachFirstName.getText().toString());
        params.put("MiddleName", edtTeachMiddleName.getText().toString());
        params.put("LastName", edtTeachLastName.getText().toString());
        params.put("Mobile", edtTeachMobileNo.getText().toString());
        params.put("Email", edtTeachEmail.getText().toString());
        params.put("Trustcode", userDetails.get("orgcode"));

        // TEACHER_EDIT_PROFILE is the id matched in notifySuccess.
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_EDIT_PROFILE, urlList.editTeacherProfile, params);

    }

    /**
     * This method is used to perform volley call back
     */
    private void initVolleyCallback()
    {
        mResultCallBack = new IResult()
        {
            @Override
            public void notifySuccess(int requestId, String response)
            {
                // Only the edit response is handled; other ids are ignored.
                if (requestId == ConstantVariables.TEACHER_EDIT_PROFILE)
                {
                    try
                    {
                        //Create the json object
                        JSONObject jsonObject = new JSONObject(response);

                        //First get the status
                        int status = jsonObject.getInt("status");

                        if (status == 1)
                        {
                            // The form values become the stored names, and the full name is
                            // rebuilt with single spaces. For example, A, B and C give "A B C".
                            firstName = edtTeachFirstName.getText().toString();
                            middleName = edtTeachMiddleName.getText().toString();
                            lastName = edtTeachLastName.getText().toString();
                            tvTeachName.setText(edtTeachFirstName.getText().toString() + " " + edtTeachMiddleName.getText().toString() + " " + edtTeachLastName.getText().toString());
                            tvTeachEmail.setText(edtTeachEmail.getText().toString());
                            tvTeachMobileNo.setText(edtTeachMobileNo.getText().toString());

                            nsvEditDetails.setVisibility(View.GONE);
                            nsvProfileDetails.setVisibility(View.VISIBLE);

                            Toast.makeText(ActivityTeacherProfile.this, R.string.profile_updated, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            Toast.makeText(ActivityTeacherProfile.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                        }
                        // Reached after both status branches, and the catch dismisses it too, so a
                        // finished response always closes the dialog.
                        progressdialog.dismiss();
                    } catch (Exception e)
                    {
                        progressdialog.dismiss();
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error)
            {
                // The dialog is closed and the user told. The edit panel stays open, so Update can
                // be tapped again.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // The edit panel stays open, so the user can tap Update again.
                progressdialog.dismiss();
                Toast.makeText(ActivityTeacherProfile.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.teacher_profile_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menuEdit:
                nsvProfileDetails.setVisibility(View.GONE);
                nsvEditDetails.setVisibility(View.VISIBLE);
                // Email and mobile come from the displayed text, so after a successful update the
                // form shows the saved values.
                edtTeachFirstName.setText(firstName);
                edtTeachMiddleName.setText(middleName);
                edtTeachLastName.setText(lastName);
                edtTeachMobileNo.setText(tvTeachMobileNo.getText().toString());
                edtTeachEmail.setText(tvTeachEmail.getText().toString());
                break;
        }
        // The Edit branch falls through here, so the result comes from super.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        // Closes this screen; the home screen then refetches the profile through its restart and
        // resume callbacks.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * This method is used to setup the toolbar
     */
    private void setupToolbar()
    {
        setSupportActionBar(mToolbar);
        // getSupportActionBar is set by the line above, so these calls must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(getResources().getString(R.string.profile));
    }

    /**
     * This method is used for object initialization
     */
    private void init()
    {
        // Must run after setContentView, because every view below is looked up in the inflated
        // layout.
        sessionManager = new SessionManager(this);
        urlList = new URLList();

        mToolbar = findViewById(R.id.toolbar);

        //Objects for edit profile part
        nsvEditDetails = findViewById(R.id.nsvEditDetails);
        edtTeachFirstName = findViewById(R.id.edtTeachFirstName);
        edtTeachMiddleName = findViewById(R.id.edtTeachMiddleName);
        edtTeachLastName = findViewById(R.id.edtTeachLastName);
        edtTeachEmail = findViewById(R.id.edtTeachEmail);
        edtTeachMobileNo = findViewById(R.id.edtTeachMobileNo);
        tvCancel = findViewById(R.id.tvCancel);
        btnUpdate = findViewById(R.id.btnUpdate);

        //Objects for Profile Part
        nsvProfileDetails = findViewById(R.id.nsvProfileDetails);
        ivProfilePic = findViewById(R.id.ivProfilePic);
        tvTeachId = findViewById(R.id.tvTeachId);
        tvTeachDOB = findViewById(R.id.tvTeachDOB);
        tvTeachBloodGrp = findViewById(R.id.tvTeachBloodGrp);
        tvTeachName = findViewById(R.id.tvTeachName);
        tvTeachEmail = findViewById(R.id.tvTeachEmail);
        tvTeachMobileNo = findViewById(R.id.tvTeachMobileNo);
        tvTeachMarital = findViewById(R.id.tvTeachMarital);
        tvTeachAdress = findViewById(R.id.tvTeachAdress);
    }
}
