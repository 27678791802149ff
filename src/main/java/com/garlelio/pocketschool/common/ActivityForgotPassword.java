/*
 * Sets a new password for an account that is not signed in, using only the identity passed in the
 * launching intent. The two password fields are checked on the device, then the username, org id,
 * trust code and new password are posted. The reply is shown as a toast before the base class
 * closes the screen. No old password is asked for or sent.
 */
package com.garlelio.pocketschool.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.utils.ConstantVariables;

import java.util.HashMap;

/**
 * Sets a new password for the account typed on the sign-in screen. The org/trust code, org id
 * and username arrive as the extras orgName, orgId and userName.
 */
public class ActivityForgotPassword extends ActivitySendForm {

    private TextView tvForgotAccount;
    private EditText edtNewPassword, edtConfirmPassword;
    private Button btnResetPassword;
    private String orgName, orgId, userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        init();

        setupToolbar((Toolbar) findViewById(R.id.toolbar), R.string.common_forgot_password_title);

        orgName = getIntent().getStringExtra("orgName");
        orgId = getIntent().getStringExtra("orgId");
        userName = getIntent().getStringExtra("userName");
        // A missing extra becomes an empty string, so the info line shows a blank instead of the
        // word "null" and the request sends an empty value.
        if (orgName == null) orgName = "";
        if (orgId == null) orgId = "";
        if (userName == null) userName = "";

        // The account is shown under the info text as code / id / username, for example "ABC / 001
        // / S123".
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

    /**
     * Same checks as the change-password form minus the old password: new, confirm, then an exact
     * match, stopping at the first failure. Nothing is trimmed.
     */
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
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("orgid", orgId);
        // The orgName extra carries the org/trust code and is sent as Trustcode.
        params.put("Trustcode", orgName);
        params.put("newpassword", edtNewPassword.getText().toString());

        send(ConstantVariables.FORGET_PASSWORD, urlList.getForgetPassword, params, R.string.common_updating_password);
    }

    @Override
    protected void onSent(String message) {
        // An empty Message means the server gave no text, so the app's own success string is
        // shown. Otherwise the server's wording is shown as is.
        if (message.equals("")) {
            Toast.makeText(ActivityForgotPassword.this, R.string.common_password_reset, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(ActivityForgotPassword.this, message, Toast.LENGTH_LONG).show();
        }
    }

    private void init() {

        tvForgotAccount = findViewById(R.id.tvForgotAccount);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnResetPassword = findViewById(R.id.btnResetPassword);
    }
}
