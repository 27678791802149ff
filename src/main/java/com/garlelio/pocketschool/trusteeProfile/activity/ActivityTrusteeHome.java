/*
 * Runs the trustee home screen. It loads the stored login details, titles the toolbar with the
 * school name and asks the server for a count shown in tv_total_school. When a report tile is
 * tapped, it opens ActivityDashboardMenu with a menu id and title. Logout goes through a confirm
 * dialog, then a progress dialog, then a server request. Both requests follow one pattern:
 * initVolleyCallabck builds a fresh IResult and a new VolleyService is made with it. notifySuccess
 * and notifyError then use the request id to pick the branch.
 */
package com.garlelio.pocketschool.trusteeProfile.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.utils.CheckAppVersion;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all seven tiles, so a tile id absent from the onClick switch does
 * nothing when tapped.
 */
public class ActivityTrusteeHome extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private LinearLayout llAdmissionReport, llPlacementReport,
            llInventoryReport, llFeesReport, llSalaryReport, llLogout, llSetting;
    private SessionManager sessionManager;
    /**
     * Login details from SessionManager. usertype, orgid, orgcode, id and school_name are read
     * from it, so it must be loaded before the toolbar or any request uses it.
     */
    private HashMap<String, String> hashMap;
    private IResult mResultCallBack;
    private VolleyService mVolleyService;
    /**
     * Created only in the logout dialog, and only the LOGOUT_USER branches dismiss it.
     */
    private ProgressDialog progressDialog;
    private URLList urlList;
    private TextView tvTotalSchool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trustee_home);
        // init creates sessionManager, so it must come before getLoginDetails. hashMap in turn
        // must be loaded before setupToolbar and getOrgCount read from it.
        init();
        hashMap = sessionManager.getLoginDetails();
        setupToolbar();
        // The count request goes out on every onCreate, so a recreated activity asks again.
        getOrgCount();

        llAdmissionReport.setOnClickListener(this);
        llPlacementReport.setOnClickListener(this);
        llInventoryReport.setOnClickListener(this);
        llFeesReport.setOnClickListener(this);
        llSalaryReport.setOnClickListener(this);
        llSetting.setOnClickListener(this);
        llLogout.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new CheckAppVersion is built on every resume, including the first one right after
        // onCreate.
        new CheckAppVersion(ActivityTrusteeHome.this);
    }

    @Override
    public void onClick(View v) {
        // Each tile sends a menu id that ActivityDashboardMenu maps to a fragment: 1 admission, 2
        // placement, 3 inventory, 4 fees, 5 salary, 6 settings.
        switch (v.getId()) {
            case R.id.linear_fees:
                callMenuActivity(4, getResources().getString(R.string.fees_report));
                break;
            case R.id.linear_inventory:
                callMenuActivity(3, getResources().getString(R.string.inventory));
                break;
            case R.id.linear_placement:
                callMenuActivity(2, getResources().getString(R.string.placement));
                break;
            case R.id.linear_salary:
                callMenuActivity(5, getResources().getString(R.string.salary));
                break;
            case R.id.llOptionFirst:
                callMenuActivity(1, getResources().getString(R.string.admission));
                break;
            case R.id.lllogout:
                // Logout asks for confirmation first. Only the positive button sends the request;
                // cancel or back just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTrusteeHome.this);
                builder.setTitle(R.string.app_name)
                        .setMessage(getResources().getString(R.string.logout_dialog_title))
                        .setPositiveButton(R.string.logout, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                // The progress dialog is created just before the logout request.
                                // The LOGOUT_USER reply, or its failure, dismisses it.
                                progressDialog = new ProgressDialog(ActivityTrusteeHome.this);
                                progressDialog.setTitle(getResources().getString(R.string.app_name));
                                // A tap outside will not close it while the request runs.
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setMessage(getResources().getString(R.string.please_wait));
                                progressDialog.show();
                                logoutUser();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true).setIcon(R.drawable.ic_logout);
                AlertDialog alert = builder.create();
                alert.show();
                break;
            case R.id.llinear_setting:
                callMenuActivity(6, getResources().getString(R.string.settings));
                break;

        }
    }

    private void callMenuActivity(int menuId, String menuTitle) {
        // The extras keys menuId and menuTitle are the ones ActivityDashboardMenu reads in
        // onCreate.
        Intent intent = new Intent(ActivityTrusteeHome.this, ActivityDashboardMenu.class);
        intent.putExtra("menuId", menuId);
        intent.putExtra("menuTitle", menuTitle);
        startActivity(intent);
    }

    /**
     * The session keys usertype, orgid and orgcode are sent as UserType, orgid and Trustcode.
     * Request id TUSTEE_SCHOOL routes the reply to the count branch of the callback.
     */
    private void getOrgCount() {
        // A new callback and VolleyService are made for each request, so the fields hold the most
        // recent ones.
        initVolleyCallabck();
        mVolleyService = new VolleyService(mResultCallBack, ActivityTrusteeHome.this);
        HashMap<String, String> params = new HashMap<>();
        // A key absent from the session map gives null, which is put into params as is.
        params.put("UserType", hashMap.get("usertype"));
        params.put("orgid", hashMap.get("orgid"));
        params.put("Trustcode", hashMap.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.TUSTEE_SCHOOL,
                urlList.getOrgStusStaffCount, params);
    }

    /**
     * The session key id is sent as username, and orgcode as Trustcode. Request id LOGOUT_USER routes the
     * reply to the logout branch.
     */
    private void logoutUser() {
        initVolleyCallabck();
        mVolleyService = new VolleyService(mResultCallBack, ActivityTrusteeHome.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", hashMap.get("id"));
        // orgid is sent here as well, under the same name as in getOrgCount.
        params.put("orgid", hashMap.get("orgid"));
        params.put("Trustcode", hashMap.get("orgcode"));
        mVolleyService.postDataVolleyParameters(ConstantVariables.LOGOUT_USER,
                urlList.Logout, params);
    }

    private void initVolleyCallabck() {
        // Each call replaces mResultCallBack, and the new object is the one the next VolleyService
        // receives.
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                switch (requestId) {
                    // logout request
                    case ConstantVariables.LOGOUT_USER:
                        try {
                            JSONObject object = new JSONObject(response);
                            int status = object.getInt("status");
                            // The dialog is dismissed before the status check, so both outcomes
                            // close it.
                            progressDialog.dismiss();
                            // On status 1, sessionManager.logoutUser() runs and this screen
                            // finishes. Any other status keeps the session and shows a toast.
                            if (status == 1) {
                                sessionManager.logoutUser();
                                finish();
                            } else
                                Toast.makeText(ActivityTrusteeHome.this,
                                        getResources().getString(R.string.something_went_wrong),
                                        Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // organisation count request
                    case ConstantVariables.TUSTEE_SCHOOL:
                        // On status 1, the Organization value from the reply becomes the text of
                        // tv_total_school. Any other status leaves the text unchanged.
                        JSONObject object = null;
                        try {
                            object = new JSONObject(response);
                            int status = object.getInt("status");
                            if (status == 1) {
                                tvTotalSchool.setText(object.getString("Organization"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Failures of either request are logged under their request id; a failed logout
                // also closes its dialog and tells the user, who stays logged in.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                // A failed count request is only logged, so tv_total_school keeps its previous
                // text.
                if (requestId == ConstantVariables.LOGOUT_USER) {
                    progressDialog.dismiss();
                    Toast.makeText(ActivityTrusteeHome.this,
                            getResources().getString(R.string.something_went_wrong),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private void setupToolbar() {
        // school_name comes from the stored login details. The title is set on the Toolbar before
        // it becomes the action bar.
        mToolbar.setTitle(hashMap.get("school_name"));
        setSupportActionBar(mToolbar);
    }

    private void init() {
        sessionManager = new SessionManager(ActivityTrusteeHome.this);
        urlList = new URLList();
        mToolbar = findViewById(R.id.toolbarTransparent);
        // The admission tile has id llOptionFirst, unlike the linear_ ids of the other report
        // tiles. onClick switches on these same ids.
        llAdmissionReport = findViewById(R.id.llOptionFirst);
        llPlacementReport = findViewById(R.id.linear_placement);
        llInventoryReport = findViewById(R.id.linear_inventory);
        llFeesReport = findViewById(R.id.linear_fees);
        llSalaryReport = findViewById(R.id.linear_salary);
        llLogout = findViewById(R.id.lllogout);
        llSetting = findViewById(R.id.llinear_setting);
        tvTotalSchool = findViewById(R.id.tv_total_school);
    }
}
