package com.garlelio.pocketschool.common;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The common screens that send one form to the school server (change and forgot password, help,
 * help and support): the toolbar with its back arrow, the progress dialog while the form is sent,
 * and the reply. A status-1 reply calls onSent and closes the screen; any other reply shows the
 * server's Message, or a generic error when there is none.
 */
abstract class ActivitySendForm extends AppCompatActivity {

    protected final URLList urlList = new URLList();
    private ProgressDialog progressDialog;

    /** The form was taken; message is the server's Message, "" when it sent none. */
    protected abstract void onSent(String message);

    protected void setupToolbar(Toolbar toolbar, int title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    protected void send(int requestId, String url, HashMap<String, String> params, int progressMessage) {
        showProgressDialog(progressMessage);
        new VolleyService(new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.optString("Message", "");
                    if (jsonObject.getInt("status") == 1) {
                        onSent(message);
                        finish();
                    } else {
                        if (message.equals("")) {
                            Toast.makeText(ActivitySendForm.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivitySendForm.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ActivitySendForm.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                dismissProgressDialog();
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
                Toast.makeText(ActivitySendForm.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }, this).postDataVolleyParameters(requestId, url, params);
    }

    private void showProgressDialog(int message) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getResources().getString(R.string.app_name));
        progressDialog.setMessage(getResources().getString(message));
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
