package com.garlelio.pocketschool.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Changes the signed-in user's password (old password, new password twice). Reached from the
 * settings screen of every profile.
 */
public class ActivityChangePassword extends AppCompatActivity {

    private Toolbar mToolbar;
    private EditText edtOldPassword, edtNewPassword, edtConfirmPassword;
    private Button btnChangePassword;
    private ProgressDialog progressDialog;
    private URLList urlList;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        init();

        setupToolbar();

        userDetails = sessionManager.getLoginDetails();

        btnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    changePassword();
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
        if (edtOldPassword.getText().toString().equals("")) {
            Toast.makeText(ActivityChangePassword.this, R.string.common_enter_old_password, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtNewPassword.getText().toString().equals("")) {
            Toast.makeText(ActivityChangePassword.this, R.string.common_enter_new_password, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtConfirmPassword.getText().toString().equals("")) {
            Toast.makeText(ActivityChangePassword.this, R.string.common_enter_confirm_password, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!edtNewPassword.getText().toString().equals(edtConfirmPassword.getText().toString())) {
            Toast.makeText(ActivityChangePassword.this, R.string.common_password_not_match, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void changePassword() {
        showProgressDialog();
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, ActivityChangePassword.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userDetails.get("id"));
        params.put("orgid", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        params.put("UserType", userDetails.get("usertype"));
        params.put("oldpassword", edtOldPassword.getText().toString());
        params.put("newpassword", edtNewPassword.getText().toString());

        mVolleyService.postDataVolleyParameters(ConstantVariables.CHANGE_PASSWORD, urlList.getChangePassword, params);
    }

    /**
     * The sign-in screen fills its fields from remember-me; when they belong to this user they
     * must carry the new password from now on.
     */
    private void updateRememberedPassword(String newPassword) {
        if (sessionManager.isRememberMe()) {
            HashMap<String, String> remember = sessionManager.getRememberMe();
            if (remember.get("remember_stud_id").equals(userDetails.get("id"))
                    && remember.get("remember_org_code").equalsIgnoreCase(userDetails.get("orgcode"))) {
                sessionManager.setRememberMe(remember.get("remember_stud_id"), remember.get("remember_org_id"),
                        remember.get("remember_org_code"), remember.get("remember_user_type"), newPassword);
            }
        }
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
                        updateRememberedPassword(edtNewPassword.getText().toString());
                        Toast.makeText(ActivityChangePassword.this, R.string.common_password_changed, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        if (message.equals("")) {
                            Toast.makeText(ActivityChangePassword.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivityChangePassword.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityChangePassword.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                dismissProgressDialog();
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                Toast.makeText(ActivityChangePassword.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        };
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(ActivityChangePassword.this);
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
        getSupportActionBar().setTitle(R.string.common_change_password_title);
    }

    private void init() {
        sessionManager = new SessionManager(ActivityChangePassword.this);
        urlList = new URLList();

        mToolbar = findViewById(R.id.toolbarPassword);
        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnChangePassword = findViewById(R.id.btnChangePassword);
    }
}
