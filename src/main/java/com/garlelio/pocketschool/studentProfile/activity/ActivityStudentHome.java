/*
 * Shows the signed-in student's home screen: a three-column grid of nine dashboard tiles, a header
 * with name, id and birth date, and a toolbar menu for notifications and logout. onCreate builds
 * the views and reads the session map, then fills the grid once. Every onResume posts a profile
 * request, whose response fills the header and stores the profile fields that a tap on the profile
 * picture forwards to the profile screen. Logout goes through a confirm dialog, a progress dialog
 * and a request whose success clears the session and closes the activity. Both requests share one
 * kind of callback that branches on the request id.
 */
package com.garlelio.pocketschool.studentProfile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.studentProfile.adapter.RVDashboardAdapter;
import com.garlelio.pocketschool.studentProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.utils.CheckAppVersion;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStudentHome extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created in init. userDetails is the login map read once in onCreate; it supplies the keys
     * id, orgcode, orgid and school_name used by the requests and the toolbar title.
     */
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;

    //view objects
    private ImageView ivProfilePic;
    private TextView tvStudentId, tvStudentName, tvStudentDob;
    private RecyclerView rvDashboard;
    private Toolbar mToolbar;
    private ProgressDialog progressDialog;

    private RVDashboardAdapter rvDashboardAdapter;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;

    /**
     * The action of the starting Intent, read in onCreate and passed to the dashboard adapter; it
     * is null when the Intent carries no action.
     */
    private String itemName;

    //Student Details
    private String name, fname, mname, lname, gender, bgroup, course, branch,
            classname, dob, mobileno, address, photo;

    /**
     * Parallel to menuids and to the studentDashMenu string array: tile i gets img[i], menus[i]
     * and menuids[i]. The three must stay in the same order, and the string array must hold at
     * least img.length (9) entries.
     */
    private int[] img = {R.drawable.ic_filled_attendance,
            R.drawable.ic_filled_study_material,
            R.drawable.ic_filled_payment,
            R.drawable.ic_filled_result,
            R.drawable.ic_filled_gallery,
            R.drawable.ic_filled_calendar,
            R.drawable.ic_filled_time_table,
            R.drawable.ic_filled_feedback,
            R.drawable.ic_settings_dashboard};

    /**
     * Ids 1 to 9 tag the tiles in icon order and reach the adapter through each model.
     */
    private int[] menuids = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    //Volley objects
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private URLList urlList;

    /**
     * Order matters here. init must follow setContentView because it looks up views and creates
     * sessionManager. userDetails must be read before setupToolbar uses school_name, and itemName
     * must be set before setDashboardMenu hands it to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_home);

        init();
        userDetails = sessionManager.getLoginDetails();
        setupToolbar();
        itemName = getIntent().getAction();

        setDashboardMenu();

        ivProfilePic.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is fetched on every resume, not only at creation, so the header and the
        // forwarded fields are requested again each time the user comes back, for example from the
        // profile screen.
        getProfile();
        new CheckAppVersion(this);
    }

    /**
     * Appends one model per icon to the list that init creates empty. It is called once, from
     * onCreate; a second call would append another nine tiles.
     */
    private void setDashboardMenu() {
        String[] menus = getResources().getStringArray(R.array.studentDashMenu);

        for (int i = 0; i < img.length; i++) {
            RVDashboardModel rvDashboardModel = new RVDashboardModel();
            rvDashboardModel.setImageId(img[i]);
            rvDashboardModel.setTitle(menus[i]);
            rvDashboardModel.setMenuId(menuids[i]);
            rvDashboardModelArrayList.add(rvDashboardModel);
        }
        // Three columns for nine tiles give three full rows.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        rvDashboard.setLayoutManager(mLayoutManager);
        rvDashboardAdapter = new RVDashboardAdapter(this, rvDashboardModelArrayList, itemName);
        rvDashboard.setAdapter(rvDashboardAdapter);
    }

    private void setupToolbar() {
        mToolbar.setTitle(userDetails.get("school_name"));
        setSupportActionBar(mToolbar);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the profile picture has this activity as its click listener, so any other id does
        // nothing.
        if (id == R.id.ivProfilePic) {
            // The student id comes from the login map rather than the profile response, so it is
            // set even before the profile loads.
            Intent intentProfile = new Intent(this, ActivityStudentProfile.class);
            // The profile fields stay null until the first STUDENT_PROFILE response is parsed, so a tap
            // before then sends null extras.
            intentProfile.putExtra("studid", userDetails.get("id"));
            intentProfile.putExtra("name", name);
            intentProfile.putExtra("fname", fname);
            intentProfile.putExtra("mname", mname);
            intentProfile.putExtra("lname", lname);
            intentProfile.putExtra("gender", gender);
            intentProfile.putExtra("bgroup", bgroup);
            intentProfile.putExtra("course", course);
            intentProfile.putExtra("branch", branch);
            intentProfile.putExtra("classname", classname);
            intentProfile.putExtra("dob", dob);
            intentProfile.putExtra("mobileno", mobileno);
            intentProfile.putExtra("address", address);
            intentProfile.putExtra("photo", photo);
            startActivity(intentProfile);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The notification and logout items of this menu are handled in onOptionsItemSelected.
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.stud_home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items, and any other item, still return the superclass result after their
        // own action.
        switch (item.getItemId()) {
            case R.id.menuNotify:
                Intent i = new Intent(this, ActivityStudentNotification.class);
                startActivity(i);
                break;
            case R.id.menuLogout:
                // Logout needs confirmation. Cancelling, or dismissing the dialog by back or
                // outside tap, sends no request.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name)
                        .setMessage(getResources().getString(R.string.logout_dialog_title))
                        .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // progressDialog is created only here. The LOGOUT_USER response dismisses
                                // it, so a logout request must go through this path.
                                progressDialog = new ProgressDialog(ActivityStudentHome.this);
                                progressDialog.setTitle(getResources().getString(R.string.app_name));
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                                progressDialog.show();
                                logoutUser();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .setIcon(R.drawable.ic_logout);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getProfile() {
        // Each request builds a new callback and a new VolleyService. Every callback from
        // initVolleyCallback handles both request ids the same way.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> parmas = new HashMap<>();
        // The session id is sent as usercode and orgcode as Trustcode; the logout request sends
        // the same id under username.
        parmas.put("usercode", userDetails.get("id"));
        parmas.put("Trustcode", userDetails.get("orgcode"));
        // STUDENT_PROFILE is handled by the profile branch of the callback.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUDENT_PROFILE, urlList.getStudentProfile, parmas);
    }

    private void logoutUser() {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, this);
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("username", userDetails.get("id"));
        parmas.put("orgid", userDetails.get("orgid"));
        parmas.put("Trustcode", userDetails.get("orgcode"));
        // LOGOUT_USER is handled by the logout branch of the callback.
        mVolleyService.postDataVolleyParameters(ConstantVariables.LOGOUT_USER, urlList.Logout, parmas);
    }

    private void initVolleyCallback() {
        // Dispatches on requestId. An id other than LOGOUT_USER or STUDENT_PROFILE is ignored on
        // success and only logged on error.
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                switch (requestId) {
                    case ConstantVariables.LOGOUT_USER:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.getInt("status");
                            // Dismissed before checking the status, so the dialog closes on both
                            // outcomes. If the status cannot be read, the catch below closes it.
                            progressDialog.dismiss();
                            // Status 1 means the server accepted the logout: the session is
                            // cleared and this activity finishes. Any other status keeps the user
                            // signed in and shows a toast.
                            if (status == 1) {
                                sessionManager.logoutUser();
                                finish();
                            } else {
                                Toast.makeText(ActivityStudentHome.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                        break;
                    case ConstantVariables.STUDENT_PROFILE:
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Any missing key below throws JSONException, which stops parsing
                            // before saveOrgDetails and the header updates. Fields already
                            // assigned keep their new values, and the error is only printed.
                            if (jsonObject.getInt("status") == 1) {
                                JSONObject data = jsonObject.getJSONObject("Data");

                                name = data.getString("fullname");
                                fname = data.getString("Fname");
                                mname = data.getString("Mname");
                                lname = data.getString("Lname");
                                gender = data.getString("gender");
                                bgroup = data.getString("bgroup");
                                course = data.getString("course");
                                branch = data.getString("branch");
                                classname = data.getString("classname");
                                dob = data.getString("dob");
                                mobileno = data.getString("mobileno");
                                address = data.getString("address");
                                photo = data.getString("photo");

                                // The course, branch and class ids are stored in the session, not
                                // in fields of this activity.
                                sessionManager.saveOrgDetails(data.getString("courseid"),
                                        data.getString("branchid"),
                                        data.getString("classid"));

                                tvStudentName.setText(name);
                                // The id shown is the session id under the student_id label. The
                                // date shows dob exactly as the server sent it, with no
                                // formatting.
                                tvStudentId.setText(getResources().getString(R.string.student_id) + " : " + userDetails.get("id"));
                                tvStudentDob.setText(getResources().getString(R.string.birth_date) + " : " + dob);

                                // An empty photo URL skips Picasso and leaves whatever image the
                                // view already shows. The placeholder appears only while a
                                // non-empty URL is loading.
                                if (photo != null && !photo.equalsIgnoreCase("")) {
                                    Picasso.with(ActivityStudentHome.this).load(photo).placeholder(R.drawable.profile_placeholder).into(ivProfilePic);
                                }
                            } else {
                                // A non-1 status leaves the stored fields and the header as they
                                // were.
                                Toast.makeText(getApplicationContext(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError volleyError) {
                // A failed logout closes its progress dialog and says so; the user stays signed in.
                // A failed profile load is only logged.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(volleyError));
                if (requestId == ConstantVariables.LOGOUT_USER) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivityStudentHome.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void init() {
        // Must run after setContentView, since every findViewById here depends on the inflated
        // layout. The dashboard list is created empty for setDashboardMenu to fill.
        sessionManager = new SessionManager(this);
        urlList = new URLList();
        ivProfilePic = (ImageView) findViewById(R.id.ivProfilePic);
        tvStudentId = (TextView) findViewById(R.id.tvStudentId);
        tvStudentName = (TextView) findViewById(R.id.tvStudentName);
        tvStudentDob = (TextView) findViewById(R.id.tvStudentDob);
        rvDashboard = (RecyclerView) findViewById(R.id.rvDashboard);
        mToolbar = (Toolbar) findViewById(R.id.toolbarTransparent);
        rvDashboardModelArrayList = new ArrayList<>();
    }
}
