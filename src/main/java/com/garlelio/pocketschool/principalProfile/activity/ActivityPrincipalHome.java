/*
 * Shows the principal's home screen: a three-column grid of nine dashboard entries, student and
 * staff totals fetched from the server, and a menu for settings and logout. onCreate loads the
 * stored login details early, because the toolbar title and both requests read them. It then
 * builds the grid from paired icon, title and id arrays and posts the count request. Replies come
 * back through one IResult callback that branches on the request id, either filling the two count
 * labels or, for logout, clearing the session and closing the screen. Tapping either total opens
 * the student or staff list.
 */
package com.garlelio.pocketschool.principalProfile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.adapter.RVDashboardAdapter;
import com.garlelio.pocketschool.principalProfile.model.RVDashboardModel;
import com.garlelio.pocketschool.utils.CheckAppVersion;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPrincipalHome extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private SessionManager sessionManager;
    private HashMap<String, String> hashMap;
    private URLList urlList;
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    private ProgressDialog progressDialog;
    private TextView tvTotalStudent, tvTotalTeacher;
    private LinearLayout llTotalStudent, llTotalStaff;
    private RecyclerView rvPrincipalHome;
    private ArrayList<RVDashboardModel> rvDashboardModelArrayList;
    /**
     * Icons, titles from R.array.principalDashMenu and menuids are paired by index, so all three
     * must hold at least img.length entries in the same order.
     */
    private int[] img= {R.drawable.ic_filled_multiple_users,R.drawable.ic_filled_attendance_dash,R.drawable.ic_filled_cubes,
            R.drawable.ic_filled_student_graduation,R.drawable.ic_filled_money,R.drawable.ic_filled_inventory,
            R.drawable.ic_filled_announcement,R.drawable.ic_filled_manager,R.drawable.ic_filled_feedback};

    /**
     * These values 1 to 9 are the same cases that ActivityDashboardMenu.LoadFragment switches on.
     */
    private int[] menuids={1,2,3,4,5,6,7,8,9};
    /**
     * The launching intent's action string, passed unchanged to the grid adapter; it is null if
     * the intent has no action.
     */
    private String itemName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_home);
        // init must come first, because it creates sessionManager and the list and finds the views
        // that every later step uses.
        init();
        // Login details are loaded before setupToolbar and getStudStaffCount, which read
        // school_name, usertype, orgid and orgcode from this map.
        hashMap = sessionManager.getLoginDetails();
        setupToolbar();
        itemName=getIntent().getAction();
        setDashboardMenu();
        getStudStaffCount();

        llTotalStudent.setOnClickListener(this);
        llTotalStaff.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A CheckAppVersion is constructed on every resume, including the first one right after
        // onCreate.
        new CheckAppVersion(this);

    }

//  Handle options menu
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.trustee_home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Logout asks for confirmation first; cancelling or dismissing the dialog sends no
            // request.
            case R.id.trusteeLogout:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name)
                        .setMessage(getResources().getString(R.string.logout_dialog_title))
                        .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                // The progress dialog is created only after logout is confirmed.
                                // It is dismissed by the LOGOUT_USER reply or error.
                                progressDialog = new ProgressDialog(ActivityPrincipalHome.this);
                                progressDialog.setTitle(getResources().getString(R.string.app_name));
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                                progressDialog.show();
                                logoutUser();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .setIcon(R.drawable.ic_logout);
                builder.create().show();

                break;
            case R.id.trusteeSettings:
                // Settings opens on top of this screen, so back returns here.
                startActivity(new Intent(ActivityPrincipalHome.this, ActivityPrincipalSettings.class));
                break;
        }
        // Both handled items still fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

//  Handle Click
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.llTotalStudent:
                startActivity(new Intent(ActivityPrincipalHome.this, ActivityStudentList.class));
                break;

            case R.id.llTotalStaff:
                startActivity(new Intent(ActivityPrincipalHome.this, ActivityStaffList.class));
                break;
        }
    }

    private void setDashboardMenu(){

        String[] dashMenu=getResources().getStringArray(R.array.principalDashMenu);

        // The loop is bounded by img.length, which is 9, so the three-column grid shows three rows
        // of three.
        for(int i=0;i<img.length;i++){
            RVDashboardModel dashboardModel=new RVDashboardModel();
            dashboardModel.setImageId(img[i]);
            dashboardModel.setTitle(dashMenu[i]);
            dashboardModel.setMenuId(menuids[i]);
            rvDashboardModelArrayList.add(dashboardModel);
        }

        rvPrincipalHome.setLayoutManager(new GridLayoutManager(ActivityPrincipalHome.this,3,LinearLayoutManager.VERTICAL,false));
        // The list is created fresh in init on each onCreate, so a recreated activity does not
        // duplicate entries.
        RVDashboardAdapter rvDashboardAdapter=new RVDashboardAdapter(ActivityPrincipalHome.this,rvDashboardModelArrayList,itemName);
        rvPrincipalHome.setAdapter(rvDashboardAdapter);

    }

//  Get Staff & Student Count
    private void getStudStaffCount() {

        // Each request rebuilds the callback and the service. The request id (STUD_TEACHER_LIST or LOGOUT_USER) is
        // what routes the response in notifySuccess.
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, ActivityPrincipalHome.this);
        HashMap<String, String> map = new HashMap<>();
        // Keys sent to the server differ from the session keys: usertype goes as UserType and
        // orgcode goes as Trustcode.
        map.put("UserType", hashMap.get("usertype"));
        map.put("orgid", hashMap.get("orgid"));
        map.put("Trustcode", hashMap.get("orgcode"));
        // The reply arrives under STUD_TEACHER_LIST in notifySuccess, which fills the two count
        // labels.
        mVolleyService.postDataVolleyParameters(ConstantVariables.STUD_TEACHER_LIST, urlList.getOrgStusStaffCount, map);

    }

//    Logout
    private void logoutUser() {
        // Reads the login details again into a local map that shadows the field; the user's id is
        // sent as username.
        HashMap<String, String> hashMap = sessionManager.getLoginDetails();
        initVolleyCallBack();
        mVolleyService = new VolleyService(mResultCallBack, ActivityPrincipalHome.this);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", hashMap.get("id"));
        map.put("orgid", hashMap.get("orgid"));
        map.put("Trustcode", hashMap.get("orgcode"));
        // progressDialog is already showing when this runs, since the only caller creates it in
        // the confirm handler.
        mVolleyService.postDataVolleyParameters(ConstantVariables.LOGOUT_USER, urlList.Logout, map);
    }

//    Volley Callback
    private void initVolleyCallBack() {

        mResultCallBack = new IResult() {

            @Override
            public void notifySuccess(int requestId, String response) {

                switch (requestId) {

//                    Get Staff & Student Count
                    case ConstantVariables.STUD_TEACHER_LIST:
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only status 1 shows the server's counts; any other status puts the
                            // not-available text in both labels.
                            if (obj.getInt("status") == 1) {
                                tvTotalStudent.setText(obj.getString("Student"));
                                tvTotalTeacher.setText(obj.getString("Staff"));
                            } else {
                                tvTotalStudent.setText(getResources().getText(R.string.not_available));
                                tvTotalTeacher.setText(getResources().getText(R.string.not_available));
                            }
                        } catch (JSONException e) {
                            // On malformed JSON or a missing key, any label not yet set keeps what
                            // it showed before.
                            e.printStackTrace();
                        }
                        break;

//  Logout
                    case ConstantVariables.LOGOUT_USER:
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getInt("status") == 1) {
                                // On success the session is cleared and this screen finishes.
                                sessionManager.logoutUser();
                                finish();
                            } else {
                                Toast.makeText(ActivityPrincipalHome.this, getResources().getString(R.string.something_went_wrong),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // The dialog closes in both branches, and in the catch below if
                            // parsing throws.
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

                // A failed logout closes its dialog; every failure is told to the user.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // Only the logout request has a progress dialog, so only it is dismissed; a failed
                // count request leaves the labels unchanged.
                if (requestId == ConstantVariables.LOGOUT_USER) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ActivityPrincipalHome.this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();

            }
        };
    }

    private void setupToolbar(){
        // The title comes from the session's school_name, so hashMap must be loaded before this
        // runs.
        mToolbar.setTitle(hashMap.get("school_name"));
        setSupportActionBar(mToolbar);
    }

    /**
     * Creates the helpers and the list and looks up the views; it must follow setContentView,
     * since findViewById searches the inflated layout.
     */
    private void init() {
        sessionManager = new SessionManager(ActivityPrincipalHome.this);
        urlList = new URLList();
        rvDashboardModelArrayList = new ArrayList<>();
        mToolbar = (Toolbar) findViewById(R.id.toolbarTransparent);
        rvPrincipalHome = (RecyclerView) findViewById(R.id.rvPrincipalHome);
        tvTotalStudent = (TextView) findViewById(R.id.tv_total_student);
        tvTotalTeacher = (TextView) findViewById(R.id.tv_total_teacher);
        llTotalStudent = (LinearLayout) findViewById(R.id.llTotalStudent);
        llTotalStaff = (LinearLayout) findViewById(R.id.llTotalStaff);
    }
}
