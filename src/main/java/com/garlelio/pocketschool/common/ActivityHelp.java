/*
 * Collects a support request from someone who is not signed in, checks every field on the device,
 * and posts it under the SEND_HELP_SUPPORT request id to sendSupport1. isValid and sendHelp each
 * read and trim the fields, so the values sent are the ones that passed the checks. Nothing comes
 * from the session: the school is identified by the typed org code and org id. The reply's status
 * alone decides success.
 */
package com.garlelio.pocketschool.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.utils.ConstantVariables;

import java.util.HashMap;

/**
 * Help request from the sign-in screen, for a user who is not signed in: the school (org/trust
 * code and org id), who is asking, how to reach them and the message.
 */
public class ActivityHelp extends ActivitySendForm {

    private EditText edtHelpOrgCode, edtHelpOrgId, edtHelpName, edtHelpMobile, edtHelpEmail, edtHelpMessage;
    private Button btnSendHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        init();

        setupToolbar((Toolbar) findViewById(R.id.toolbar), R.string.common_help_title);

        btnSendHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    sendHelp();
                }
            }
        });
    }

    /**
     * Fields are trimmed before checking, so "  ab " counts as two characters. The checks run top
     * to bottom, and the first failure shows its toast and stops.
     */
    private boolean isValid() {
        String orgCode = edtHelpOrgCode.getText().toString().trim();
        String orgId = edtHelpOrgId.getText().toString().trim();
        String mobile = edtHelpMobile.getText().toString().trim();
        String email = edtHelpEmail.getText().toString().trim();

        if (orgCode.equals("")) {
            Toast.makeText(ActivityHelp.this, R.string.please_enter_colg_code, Toast.LENGTH_SHORT).show();
            return false;
        } else if (orgCode.length() != 3) {
            Toast.makeText(ActivityHelp.this, R.string.please_enter_valid_colg_code, Toast.LENGTH_SHORT).show();
            return false;
        } else if (orgId.equals("")) {
            Toast.makeText(ActivityHelp.this, R.string.please_enter_colg_id, Toast.LENGTH_SHORT).show();
            return false;
        } else if (orgId.length() != 3) {
            Toast.makeText(ActivityHelp.this, R.string.please_enter_valid_colg_id, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtHelpName.getText().toString().trim().equals("")) {
            Toast.makeText(ActivityHelp.this, R.string.common_enter_name, Toast.LENGTH_SHORT).show();
            return false;
        } else if (mobile.equals("")) {
            Toast.makeText(ActivityHelp.this, R.string.enter_mobno, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!mobile.matches("[0-9]{10}")) {
            Toast.makeText(ActivityHelp.this, R.string.valid_mobno, Toast.LENGTH_SHORT).show();
            return false;
        } else if (email.equals("")) {
            Toast.makeText(ActivityHelp.this, R.string.enter_emailid, Toast.LENGTH_SHORT).show();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(ActivityHelp.this, R.string.valid_emailid, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtHelpMessage.getText().toString().trim().equals("")) {
            Toast.makeText(ActivityHelp.this, R.string.enter_message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendHelp() {
        HashMap<String, String> params = new HashMap<>();
        // Values are trimmed again here to match what isValid accepted. The typed org code goes
        // out as Trustcode.
        params.put("Trustcode", edtHelpOrgCode.getText().toString().trim());
        params.put("orgid", edtHelpOrgId.getText().toString().trim());
        // The typed name is sent under the username key.
        params.put("username", edtHelpName.getText().toString().trim());
        params.put("MobileNo", edtHelpMobile.getText().toString().trim());
        params.put("EmailId", edtHelpEmail.getText().toString().trim());
        params.put("Message", edtHelpMessage.getText().toString().trim());

        // Same request id as the signed-in support screen, but the sendSupport1 URL.
        send(ConstantVariables.SEND_HELP_SUPPORT, urlList.sendSupport1, params, R.string.common_sending_request);
    }

    @Override
    protected void onSent(String message) {
        // The server's Message is not shown; success always uses the app's own string.
        Toast.makeText(ActivityHelp.this, R.string.common_request_sent, Toast.LENGTH_LONG).show();
    }

    private void init() {

        edtHelpOrgCode = findViewById(R.id.edtHelpOrgCode);
        edtHelpOrgId = findViewById(R.id.edtHelpOrgId);
        edtHelpName = findViewById(R.id.edtHelpName);
        edtHelpMobile = findViewById(R.id.edtHelpMobile);
        edtHelpEmail = findViewById(R.id.edtHelpEmail);
        edtHelpMessage = findViewById(R.id.edtHelpMessage);
        btnSendHelp = findViewById(R.id.btnSendHelp);
    }
}
