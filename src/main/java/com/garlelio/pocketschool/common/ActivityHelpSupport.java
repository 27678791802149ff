/*
 * Sends a support request from a signed-in user. The subject and message are required after
 * trimming, and the account fields come from the session's login details rather than from the
 * form. init must run before the session is read, since it creates sessionManager, and the login
 * details are read once in onCreate. A status-1 reply shows a fixed confirmation and the base
 * class closes the screen.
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
 * Help and support for a signed-in user: a subject and a message sent to support. Reached from
 * the settings screen of every profile.
 */
public class ActivityHelpSupport extends ActivitySendForm {

    private EditText edtSupportSubject, edtSupportMessage;
    private Button btnSendSupport;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_support);

        init();

        setupToolbar((Toolbar) findViewById(R.id.toolbar), R.string.common_help_support_title);

        userDetails = sessionManager.getLoginDetails();

        btnSendSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    sendSupport();
                }
            }
        });
    }

    /**
     * Both fields are trimmed before the empty check, so a subject of only spaces is rejected. The
     * subject is checked first.
     */
    private boolean isValid() {
        if (edtSupportSubject.getText().toString().trim().equals("")) {
            Toast.makeText(ActivityHelpSupport.this, R.string.common_enter_subject, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtSupportMessage.getText().toString().trim().equals("")) {
            Toast.makeText(ActivityHelpSupport.this, R.string.enter_message, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void sendSupport() {
        HashMap<String, String> params = new HashMap<>();
        // The session id goes out as usercode here, not as username like on the change-password
        // screen. orgcode goes out as Trustcode.
        params.put("usercode", userDetails.get("id"));
        params.put("orgid", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        params.put("UserType", userDetails.get("usertype"));
        params.put("Subject", edtSupportSubject.getText().toString().trim());
        params.put("Message", edtSupportMessage.getText().toString().trim());

        // Posts to sendSupport, under the same request id that the signed-out help screen uses
        // with sendSupport1.
        send(ConstantVariables.SEND_HELP_SUPPORT, urlList.sendSupport, params, R.string.common_sending_request);
    }

    @Override
    protected void onSent(String message) {
        // The server's Message is ignored on success.
        Toast.makeText(ActivityHelpSupport.this, R.string.common_request_sent, Toast.LENGTH_LONG).show();
    }

    private void init() {
        sessionManager = new SessionManager(ActivityHelpSupport.this);

        edtSupportSubject = findViewById(R.id.edtSupportSubject);
        edtSupportMessage = findViewById(R.id.edtSupportMessage);
        btnSendSupport = findViewById(R.id.btnSendSupport);
    }
}
