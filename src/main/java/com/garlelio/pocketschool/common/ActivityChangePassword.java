/*
 * Lets a signed-in user replace their password. The three fields are checked on the device, then
 * the old and new passwords are posted along with the account keys taken from the session. On a
 * status-1 reply the stored remember-me password is rewritten before the base class closes the
 * screen. onCreate must run init before reading the session, because init creates sessionManager.
 * The login details are read once in onCreate and reused for both the request and the remember-me
 * match.
 */
package com.garlelio.pocketschool.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.SessionManager;

import java.util.HashMap;

/**
 * Changes the signed-in user's password (old password, new password twice). Reached from the
 * settings screen of every profile.
 */
public class ActivityChangePassword extends ActivitySendForm {

    private EditText edtOldPassword, edtNewPassword, edtConfirmPassword;
    private Button btnChangePassword;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        init();

        setupToolbar((Toolbar) findViewById(R.id.toolbarPassword), R.string.common_change_password_title);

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

    /**
     * Checks the old, new and confirm fields, then whether they match, in that order, and stops at
     * the first failure with its own toast. Fields are not trimmed, so a password made only of
     * spaces passes the empty checks.
     */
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
        // Session values are renamed to the server's keys: id goes out as username and orgcode as
        // Trustcode. The old password is sent alongside the new one.
        HashMap<String, String> params = new HashMap<>();
        params.put("username", userDetails.get("id"));
        params.put("orgid", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        params.put("UserType", userDetails.get("usertype"));
        params.put("oldpassword", edtOldPassword.getText().toString());
        params.put("newpassword", edtNewPassword.getText().toString());

        send(ConstantVariables.CHANGE_PASSWORD, urlList.getChangePassword, params, R.string.common_updating_password);
    }

    @Override
    protected void onSent(String message) {
        // Runs before the base class finishes the screen, while the field still holds the new
        // password.
        updateRememberedPassword(edtNewPassword.getText().toString());
        Toast.makeText(ActivityChangePassword.this, R.string.common_password_changed, Toast.LENGTH_LONG).show();
    }

    /**
     * The sign-in screen fills its fields from remember-me; when they belong to this user they
     * must carry the new password from now on.
     */
    private void updateRememberedPassword(String newPassword) {
        // Nothing to update when remember-me is off.
        if (sessionManager.isRememberMe()) {
            HashMap<String, String> remember = sessionManager.getRememberMe();
            // Only rewrites a remember-me entry saved for this same account: the user id must
            // match exactly and the org code ignoring case, so "abc" matches "ABC".
            if (remember.get("remember_stud_id").equals(userDetails.get("id"))
                    && remember.get("remember_org_code").equalsIgnoreCase(userDetails.get("orgcode"))) {
                // Keeps the stored id, org id, org code and user type, and swaps in only the new
                // password.
                sessionManager.setRememberMe(remember.get("remember_stud_id"), remember.get("remember_org_id"),
                        remember.get("remember_org_code"), remember.get("remember_user_type"), newPassword);
            }
        }
    }

    private void init() {
        sessionManager = new SessionManager(ActivityChangePassword.this);

        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        btnChangePassword = findViewById(R.id.btnChangePassword);
    }
}
