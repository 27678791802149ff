package com.garlelio.pocketschool.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Help request from the sign-in screen, for a user who is not signed in: the school (org/trust
 * code and org id), who is asking, how to reach them and the message.
 */
public class ActivityHelp extends AppCompatActivity {

    private Toolbar mToolbar;
    private EditText edtHelpOrgCode, edtHelpOrgId, edtHelpName, edtHelpMobile, edtHelpEmail, edtHelpMessage;
    private Button btnSendHelp;
    private ProgressDialog progressDialog;
    private URLList urlList;
    private VolleyService mVolleyService;
    private IResult mResultCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        init();

        setupToolbar();

        btnSendHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    sendHelp();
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
        showProgressDialog();
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, ActivityHelp.this);
        HashMap<String, String> params = new HashMap<>();
        params.put("Trustcode", edtHelpOrgCode.getText().toString().trim());
        params.put("orgid", edtHelpOrgId.getText().toString().trim());
        params.put("username", edtHelpName.getText().toString().trim());
        params.put("MobileNo", edtHelpMobile.getText().toString().trim());
        params.put("EmailId", edtHelpEmail.getText().toString().trim());
        params.put("Message", edtHelpMessage.getText().toString().trim());

        mVolleyService.postDataVolleyParameters(ConstantVariables.SEND_HELP_SUPPORT, urlList.sendSupport1, params);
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
                        Toast.makeText(ActivityHelp.this, R.string.common_request_sent, Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        if (message.equals("")) {
                            Toast.makeText(ActivityHelp.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivityHelp.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivityHelp.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                dismissProgressDialog();
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                Toast.makeText(ActivityHelp.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        };
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(ActivityHelp.this);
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
        getSupportActionBar().setTitle(R.string.common_help_title);
    }

    private void init() {
        urlList = new URLList();

        mToolbar = findViewById(R.id.toolbar);
        edtHelpOrgCode = findViewById(R.id.edtHelpOrgCode);
        edtHelpOrgId = findViewById(R.id.edtHelpOrgId);
        edtHelpName = findViewById(R.id.edtHelpName);
        edtHelpMobile = findViewById(R.id.edtHelpMobile);
        edtHelpEmail = findViewById(R.id.edtHelpEmail);
        edtHelpMessage = findViewById(R.id.edtHelpMessage);
        btnSendHelp = findViewById(R.id.btnSendHelp);
    }
}
