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
 * Help and support for a signed-in user: a subject and a message sent to support. Reached from
 * the settings screen of every profile.
 */
public class ActivityHelpSupport extends AppCompatActivity {

    private Toolbar mToolbar;
    private EditText edtSupportSubject, edtSupportMessage;
    private Button btnSendSupport;
    private ProgressDialog progressDialog;
    private URLList urlList;
    private SessionManager sessionManager;
    private HashMap<String, String> userDetails;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_support);

        init();

        setupToolbar();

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

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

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
        showProgressDialog();
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, ActivityHelpSupport.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("usercode", userDetails.get("id"));
        params.put("orgid", userDetails.get("orgid"));
        params.put("Trustcode", userDetails.get("orgcode"));
        params.put("UserType", userDetails.get("usertype"));
        params.put("Subject", edtSupportSubject.getText().toString().trim());
        params.put("Message", edtSupportMessage.getText().toString().trim());

        mVolleyService.postDataVolleyParameters(ConstantVariables.SEND_HELP_SUPPORT, urlList.sendSupport, params);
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
                        Toast.makeText(ActivityHelpSupport.this, R.string.common_request_sent, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        if (message.equals("")) {
                            Toast.makeText(ActivityHelpSupport.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivityHelpSupport.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityHelpSupport.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                dismissProgressDialog();
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                Toast.makeText(ActivityHelpSupport.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        };
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(ActivityHelpSupport.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(R.string.common_sending_request));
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
        getSupportActionBar().setTitle(R.string.common_help_support_title);
    }

    private void init() {
        sessionManager = new SessionManager(ActivityHelpSupport.this);
        urlList = new URLList();

        mToolbar = findViewById(R.id.toolbar);
        edtSupportSubject = findViewById(R.id.edtSupportSubject);
        edtSupportMessage = findViewById(R.id.edtSupportMessage);
        btnSendSupport = findViewById(R.id.btnSendSupport);
    }
}
