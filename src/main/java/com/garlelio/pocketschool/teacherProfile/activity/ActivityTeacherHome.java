/*
 * Shows the teacher's home screen: a three-column grid of nine service tiles built from parallel
 * icon, title and id arrays, under a header with the teacher's name, designation and photo. Each
 * time the screen resumes, getProfile posts a profile request through VolleyService. The callback
 * stores the returned fields, and a tap on the profile picture forwards them as extras to
 * ActivityTeacherProfile. The options menu opens announcements or settings, or asks to confirm
 * logout; on confirmation it shows a progress dialog and posts a logout request, and a success
 * clears the session and finishes the activity.
 */
package com.garlelio.pocketschool.teacherProfile.activity;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.teacherProfile.adapter.RVDashboardAdapter;
import com.garlelio.pocketschool.teacherProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.utils.CheckAppVersion;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This activity will display all the services for Teacher Home
 */
public class ActivityTeacherHome extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Supplies the login details map, and on a successful logout its logoutUser clears the
     * session.
     */
    private SessionManager sessionManager;
    /**
     * Login details read once in onCreate; this class uses the keys school_name, id, orgcode and
     * orgid.
     */
    private HashMap<String, String> userDetails;
    private URLList urlList;
    /**
     * Replaced by initVolleyCallback before every request, so the most recent request's callback
     * is the one held here.
     */
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    /**
     * Created only when logout is confirmed, and dismissed by the LOGOUT_USER branch of
     * notifySuccess.
     */
    private ProgressDialog progressDialog;

    /**
     * The launching intent's action string, handed unchanged to the dashboard adapter.
     */
    private String itemName;
    /**
     * One icon per tile: entry i pairs with title i of R.array.teacherDashMenu and with
     * menuids[i], and this array's length sets the tile count.
     */
    private int[] img = {R.drawable.ic_filled_attendance, R.drawable.ic_filled_announcement, R.drawable.ic_filled_study_material, R.drawable.ic_filled_gallery, R.drawable.ic_filled_time_table,
            R.drawable.ic_filled_salary, R.drawable.ic_filled_leave, R.drawable.ic_filled_calendar, R.drawable.ic_filled_feedback};
    /**
     * Id carried by each tile's model, matched by position to img, from 1 for the first tile to 9
     * for the last.
     */
    private int[] menuids = {1, 2, 3, 4, 5, 6, 7, 8, 9};
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    private RVDashboardAdapter rvDashboardAdapter;

    private Toolbar mToolbar;

    private TextView tvTeacherDesg, tvTeacherName;
    private ImageView ivProfilePic;
    private RecyclerView rvTeacherHome;

    /**
     * These fields are set only by a successful profile response (TEACHER_PROFILE). Until then they
     * are null, and the profile screen receives null extras.
     */
    private String firstName, middleName, lastName, photo, fullname, desg, userId, bgroup, dob, maritalStatus, address, mobileno, email;

    /**
     * Order matters: init creates sessionManager before the login details are read, the details
     * must exist before setupToolbar reads school_name, and itemName must be set before
     * setupDashboardMenu passes it to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_home);

        init();

        userDetails = sessionManager.getLoginDetails();

        setupToolbar();

        itemName = getIntent().getAction();

        setupDashboardMenu();

        ivProfilePic.setOnClickListener(this);

    }

    /**
     * Runs on first start and on every return to the foreground, so the header is refetched each
     * time, including after the profile screen closes.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // A CheckAppVersion is constructed for this activity on every resume.
        new CheckAppVersion(this);

        getProfile();
    }

    /**
     * onResume always follows onRestart, so a restarted screen sends two profile requests.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();

        getProfile();
    }

    /**
     * Only the profile picture registers this listener.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivProfilePic:
                // Sends the thirteen fields stored by the last successful profile response; the
                // extra keys must match those read in ActivityTeacherProfile.onCreate.
                Intent intent = new Intent(this, ActivityTeacherProfile.class);
                intent.putExtra("userId", userId);
                intent.putExtra("desg", desg);
                intent.putExtra("firstname", firstName);
                intent.putExtra("middlename", middleName);
                intent.putExtra("lastname", lastName);
                intent.putExtra("fullname", fullname);
                intent.putExtra("bgroup", bgroup);
                intent.putExtra("dob", dob);
                intent.putExtra("maritalStatus", maritalStatus);
                intent.putExtra("address", address);
                intent.putExtra("mobileno", mobileno);
                intent.putExtra("email", email);
                intent.putExtra("photo", photo);
                startActivity(intent);

                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true lets the inflated menu be shown.
        getMenuInflater().inflate(R.menu.teacher_home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Every branch falls through to the super call below, so its result is what is
            // returned.
            case R.id.menuNotify:
                startActivity(new Intent(this, ActivityViewAnnounce.class));
                break;

            case R.id.menuSettings:
                startActivity(new Intent(this, ActivityTeacherSettings.class));

                break;

            case R.id.menuLogout:
                // Logout needs confirmation; Cancel only closes the dialog and no request is sent.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.app_name)
                        .setMessage(getResources().getString(R.string.logout_dialog_title))
                        .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();

                                // Tapping outside does not close the progress dialog while the
                                // logout request runs.
                                progressDialog = new ProgressDialog(ActivityTeacherHome.this);
                                progressDialog.setTitle(getResources().getString(R.string.app_name));
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                                progressDialog.show();

                                logoutUser();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .setIcon(R.drawable.ic_logout);
                AlertDialog logoutDialog = alertDialogBuilder.create();
                logoutDialog.show();
                break;
        }
        // Runs for every item, including ones not matched above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * This method is used to setup the toolbar
     */
    private void setupToolbar()
    {
        // The title comes from the stored login details, not from the profile response.
        mToolbar.setTitle(userDetails.get("school_name"));
        setSupportActionBar(mToolbar);
    }

    /**
     * This method is used to setup the dashboard menu
     */
    private void setupDashboardMenu()
    {
        // Titles are matched to tiles by index, so this array needs at least img.length entries.
        String[] strmenu = getResources().getStringArray(R.array.teacherDashMenu);

        // Runs img.length times (nine). A shorter title array or menuids array throws
        // ArrayIndexOutOfBoundsException here.
        for (int i = 0; i < img.length; i++)
        {
            RVDashboardModel rvDashboardModel = new RVDashboardModel();
            rvDashboardModel.setImageId(img[i]);
            rvDashboardModel.setTitle(strmenu[i]);
            rvDashboardModel.setMenuId(menuids[i]);
            rvDashboardModelArrayList.add(rvDashboardModel);
        }
        // Three columns, so the nine tiles form three rows.
        rvTeacherHome.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        rvDashboardAdapter = new RVDashboardAdapter(this, rvDashboardModelArrayList, itemName);
        rvTeacherHome.setAdapter(rvDashboardAdapter);
    }

    /**
     * This function is used to fetch teacher profile details
     */
    private void getProfile()
    {
        // Each request builds a fresh callback and VolleyService. The request id (TEACHER_PROFILE or
        // LOGOUT_USER) tells notifySuccess which response arrived.
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, this);
        // The server identifies the teacher by the session's id sent as username, and by the
        // orgcode sent as Trustcode.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", userDetails.get("id"));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.TEACHER_PROFILE, urlList.getTeacherProfile, params);

    }

    /**
     * This function is used to logout the user
     */
    private void logoutUser()
    {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, this);
        // Logout sends orgid as well as the two fields sent by the profile request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", userDetails.get("id"));
        params.put("orgid", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.LOGOUT_USER, urlList.Logout, params);

    }

    /**
     * This method is used to perform volley call back
     */
    private void initVolleyCallback()
    {
        // Both request types share one callback body and are told apart by request id.
        mResultCallBack = new IResult()
        {
            @Override
            public void notifySuccess(int requestId, String response)
            {
                // Only LOGOUT_USER and TEACHER_PROFILE are handled. Any other id is ignored.
                if (requestId == ConstantVariables.LOGOUT_USER)
                {
                    try
                    {
                        // A response that is not JSON, or lacks an integer status, throws before
                        // the dismiss below and lands in the catch.
                        JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.getInt("status");
                        progressDialog.dismiss();

                        // Only status 1 counts as success. The session is cleared and this
                        // activity finished; any other status keeps the user logged in and shows a
                        // toast.
                        if (status == 1)
                        {
                            sessionManager.logoutUser();
                            finish();
                        } else
                        {
                            Toast.makeText(ActivityTeacherHome.this, getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else if (requestId == ConstantVariables.TEACHER_PROFILE)
                {
                    try
                    {
                        //Create the json object
                        JSONObject jsonObject = new JSONObject(response);

                        //First get the status
                        int status = jsonObject.getInt("status");
                        // A status other than 1 leaves the stored fields and the header as they
                        // were.
                        if (status == 1)
                        {
                            // getString throws if a key is missing. Fields assigned before the
                            // missing key keep their new values, the header is not updated, and
                            // the exception goes to the catch below.
                            JSONObject dataObject = jsonObject.getJSONObject("Data");
                            userId = dataObject.getString("UserCode");
                            firstName = dataObject.getString("FirstName");
                            middleName = dataObject.getString("MiddleName");
                            lastName = dataObject.getString("LastName");
                            fullname = dataObject.getString("fullname");
                            desg = dataObject.getString("Designation");
                            bgroup = dataObject.getString("BloodGroup");
                            dob = dataObject.getString("DOB");
                            maritalStatus = dataObject.getString("MaritalStatus");
                            address = dataObject.getString("PresentAddress");
                            mobileno = dataObject.getString("Mobile");
                            email = dataObject.getString("Email");
                            photo = dataObject.getString("Photo");

                            tvTeacherName.setText(fullname);
                            tvTeacherDesg.setText(desg);
                            // An empty photo URL skips loading, and the view keeps whatever image
                            // it already shows.
                            if (photo != null && !photo.equalsIgnoreCase(""))
                                Picasso.with(ActivityTeacherHome.this).load(photo).placeholder(R.drawable.profile_placeholder).into(ivProfilePic);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error)
            {
                // Errors are only logged; the fields and header keep their previous values.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
            }
        };
    }

    /**
     * This method is used for object initialization
     */
    private void init()
    {
        // Must run after setContentView, because the findViewById calls below look in the inflated
        // layout.
        sessionManager = new SessionManager(this);
        urlList = new URLList();

        rvDashboardModelArrayList = new ArrayList<>();

        ivProfilePic = findViewById(R.id.ivProfilePic);
        tvTeacherName = findViewById(R.id.tvTeacherName);
        tvTeacherDesg = findViewById(R.id.tvTeacherDesg);
        rvTeacherHome = findViewById(R.id.rvTeacherHome);

        // The home layout's toolbar has the id toolbarTransparent.
        mToolbar = findViewById(R.id.toolbarTransparent);
    }
}
