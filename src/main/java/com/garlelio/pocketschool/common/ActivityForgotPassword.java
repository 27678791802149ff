package com.garlelio.pocketschool.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sets a new password for the account typed on the sign-in screen. The org/trust code, org id
 * and username arrive as the extras orgName, orgId and userName.
 */
public class ActivityForgotPassword extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView tvForgotAccount;
    private EditText edtNewPassword, edtConfirmPassword;
    private Button btnResetPassword;
    private ProgressDialog progressDialog;
    private URLList urlList;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;
    private String orgName, orgId, userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        init();

        setupToolbar();

        orgName = getIntent().getStringExtra("orgName");
        orgId = getIntent().getStringExtra("orgId");
        userName = getIntent().getStringExtra("userName");
        if (orgName == null) orgName = "";
        if (orgId == null) orgId = "";
        if (userName == null) userName = "";

        tvForgotAccount.setText(getResources().getString(R.string.common_forgot_password_info)
                + "\n" + orgName + " / " + orgId + " / " + userName);

        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    resetPassword();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private boolean isValid() {
        if (edtNewPassword.getText().toString().equals("")) {
            Toast.makeText(ActivityForgotPassword.this, R.string.common_enter_new_password, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtConfirmPassword.getText().toString().equals("")) {
            Toast.makeText(ActivityForgotPassword.this, R.string.common_enter_confirm_password, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!edtNewPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
            Toast.makeText(ActivityForgotPassword.this, R.string.common_password_not_match, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void resetPassword() {
        showProgressDialog();
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, ActivityForgotPassword.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("orgid", orgId);
        params.put("Trustcode", orgName);
        params.put("newpassword", edtNewPassword.getText().toString());

        mVolleyService.postDataVolleyParameters(ConstantVariables.FORGET_PASSWORD, urlList.getForgetPassword, params);
    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("Message", "");
                    if (jsonObject.getInt("status") == 1) {
                        if (message.equals("")) {
                            Toast.makeText(ActivityForgotPassword.this, R.string.common_password_reset, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivityForgotPassword.this, message, Toast.LENGTH_LONG).show();
                        }
                        finish();
                    } else {
                        if (message.equals("")) {
                            Toast.makeText(ActivityForgotPassword.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivityForgotPassword.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityForgotPassword.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                dismissProgressDialog();
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                Toast.makeText(ActivityForgotPassword.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        };
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(ActivityForgotPassword.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.common_updating_password));
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(R.string.common_forgot_password_title);
    }

    private void init() {
        urlList = new URLList();

        mToolbar = findViewById(R.id.toolbar);
        tvForgotAccount = findViewById(R.id.tvForgotAccount);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnResetPassword = findViewById(R.id.btnResetPassword);
    }
}
