/*
 * Shows the sign-in form, checks its fields on the device, posts them to the login endpoint
 * through VolleyService and, when the JSON reply has a status of 1, records a login session and
 * opens the home screen that matches the returned user type. If remember-me data exists, onCreate
 * pre-fills the four fields from SessionManager, and the two 3-character code fields pass focus to
 * the next field once they are full. One SessionManager, built in init, serves startup, the
 * language dialog and the reply handler, so init must run before anything reads it. Picking a
 * language sets the locale, stores the choice and recreates the activity, which runs onCreate
 * again.
 */
package com.garlelio.pocketschool.common;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.principalProfile.activity.ActivityPrincipalHome;
import com.garlelio.pocketschool.studentProfile.activity.ActivityStudentHome;
import com.garlelio.pocketschool.teacherProfile.activity.ActivityTeacherHome;
import com.garlelio.pocketschool.trusteeProfile.activity.ActivityTrusteeHome;
import com.garlelio.pocketschool.utils.ConstantVariables;
import com.garlelio.pocketschool.utils.IResult;
import com.garlelio.pocketschool.utils.SessionManager;
import com.garlelio.pocketschool.utils.URLList;
import com.garlelio.pocketschool.utils.VolleyService;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener: onCreate registers it on the four clickable views and onClick
 * dispatches on the view id.
 */
public class ActivitySignIn extends AppCompatActivity implements View.OnClickListener {

    private EditText edtUserOrgName, edtUserOrgId, edtUsername, edtPassword;
    private CheckBox cbRememberMe;
    private Button btnLogin;
    private TextView tvForgotPassword, tvNeedHelp, tvLang;
    private URLList urlList;
    /**
     * Both values are set only from a reply whose status is 1; makeLogin reads mUserType, so it
     * must not run before that assignment.
     */
    private String mUserType, mSchoolName;
    private SessionManager sessionManager;
    /**
     * Rebuilt on every login attempt by getLogin, along with mResultCallBack.
     */
    private VolleyService mVolleyService;
    private IResult mResultCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin);

        // Must come first: it creates sessionManager and binds every view that the remember-me
        // block and the listener setup below use.
        init();

        if (sessionManager.isRememberMe()) {
            HashMap<String, String> getData = sessionManager.getRememberMe();

            // The stored values fill all four fields, including the password, so a remembered user
            // can tap login straight away.
            edtUserOrgName.setText(getData.get("remember_org_code"));
            edtUserOrgId.setText(getData.get("remember_org_id"));
            edtUsername.setText(getData.get("remember_stud_id"));
            edtPassword.setText(getData.get("remember_password"));
        }

        tvForgotPassword.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvNeedHelp.setOnClickListener(this);
        tvLang.setOnClickListener(this);

        edtUserOrgName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Focus jumps to the org id field only when the length is exactly 3, for example
                // right after the third character is typed or a 3-character code is pasted; longer
                // text does not move focus.
                if (edtUserOrgName.getText().toString().length() == 3)
                    edtUserOrgId.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtUserOrgId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the code field: a 3-character id sends focus to the username field.
                if (edtUserOrgId.getText().toString().length() == 3)
                    edtUsername.requestFocus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only the four views registered in onCreate reach this method; any other id matches no
        // case and does nothing.
        switch (view.getId()) {
            case R.id.btnLogin:
                if (isValid())
                    getLogin();
                break;
            case R.id.tvForgotPassword:
                // Forgot-password needs the same checks as login minus the password, and it passes
                // the three entered values under the extras orgName, orgId and userName.
                if (!isForgotValid())
                    break;
                Intent intent = new Intent(ActivitySignIn.this, ActivityForgotPassword.class);
                intent.putExtra("orgName", edtUserOrgName.getText().toString());
                intent.putExtra("orgId", edtUserOrgId.getText().toString());
                intent.putExtra("userName", edtUsername.getText().toString());
                startActivity(intent);
                break;
            case R.id.tvNeedHelp:
                startActivity(new Intent(ActivitySignIn.this, ActivityHelp.class));
                break;
            case R.id.tvLang:
                showLanguageDialog();
                break;
        }
    }

    private void showLanguageDialog() {
        final Dialog dialog = new Dialog(ActivitySignIn.this);

        // With no title and cancelling turned off, the dialog closes only through the close icon
        // or one of the language rows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.select_language_dialog);

        ImageView ivCloseDialog = (ImageView) dialog.findViewById(R.id.ivCloseDialog);
        ImageView ivEngIcon = (ImageView) dialog.findViewById(R.id.ivEngIcon);
        ImageView ivMaraIcon = (ImageView) dialog.findViewById(R.id.ivMaraIcon);
        ImageView ivThaiIcon = (ImageView) dialog.findViewById(R.id.ivThaiIcon);

        RelativeLayout tvEngLang = (RelativeLayout) dialog.findViewById(R.id.tvEngLang);
        RelativeLayout tvMaraLang = (RelativeLayout) dialog.findViewById(R.id.tvMaraLang);
        RelativeLayout tvThaiLang = (RelativeLayout) dialog.findViewById(R.id.tvthaiLang);
        // These codes go both to Locale in changeLanguage and into SessionManager as the stored
        // choice.
        String eng = "en";
        String marathi = "mr";
        String thai = "th";


        String slectedLanguage = sessionManager.getSelectedLanguage(ActivitySignIn.this, eng);

        // Exactly one check icon is shown to mark the current language; English is tested first,
        // and any value that fails both the English and the Marathi test shows the Thai icon.
        if (slectedLanguage.equalsIgnoreCase(eng)) {
            ivEngIcon.setVisibility(View.VISIBLE);
            ivMaraIcon.setVisibility(View.GONE);
            ivThaiIcon.setVisibility(View.GONE);
        } else if (sessionManager.getSelectedLanguage(ActivitySignIn.this, marathi).equalsIgnoreCase(marathi)) {
            ivEngIcon.setVisibility(View.GONE);
            ivThaiIcon.setVisibility(View.GONE);
            ivMaraIcon.setVisibility(View.VISIBLE);
        } else {
            ivEngIcon.setVisibility(View.GONE);
            ivMaraIcon.setVisibility(View.GONE);
            ivThaiIcon.setVisibility(View.VISIBLE);
        }

        ivCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvEngLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage(eng);
                dialog.dismiss();

            }
        });

        tvMaraLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage(marathi);
                dialog.dismiss();
            }
        });

        tvThaiLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeLanguage(thai);
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Sets the JVM default locale and the base context's resource configuration, stores the code,
     * then recreates the activity so the layout reloads with strings for the new locale.
     */
    private void changeLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        sessionManager.setSelectedLanguage(ActivitySignIn.this, language);
        recreate();
    }

    /**
     * The callback has to exist before VolleyService is built because the constructor takes it;
     * ConstantVariables.LOGIN is the request id handed back to notifySuccess or notifyError.
     */
    private void getLogin() {
        initVolleyCallback();
        mVolleyService = new VolleyService(mResultCallBack, ActivitySignIn.this);
        HashMap<String, String> params = new HashMap<>();

        // Parameter keys are sent exactly as written here, and the device token from
        // SessionManager goes along with the credentials.
        params.put("username", edtUsername.getText().toString());
        params.put("password", edtPassword.getText().toString());
        params.put("orgid", edtUserOrgId.getText().toString());
        params.put("Trustcode", edtUserOrgName.getText().toString());
        params.put("TokenId", sessionManager.getDeviceToken());

        mVolleyService.postDataVolleyParameters(ConstantVariables.LOGIN, urlList.Login, params);
    }

    private void initVolleyCallback() {
        mResultCallBack = new IResult() {
            @Override
            public void notifySuccess(int requestId, String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A status of 1 means accepted; any other value shows the invalid_user_pass
                    // toast. If status, UserType or Org_TrustName is missing, getInt or getString
                    // throws JSONException, caught below, so no session is made and remember-me is
                    // not touched.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        mUserType = jsonObject.getString("UserType");
                        mSchoolName = jsonObject.getString("Org_TrustName");
                        // The org id is stored as an int parsed from the 3-character field, for
                        // example "012" becomes 12.
                        sessionManager.createLoginSession(edtUsername.getText().toString(), Integer.parseInt(edtUserOrgId.getText().toString())
                                , edtUserOrgName.getText().toString(), mUserType, mSchoolName);
                        makeLogin();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.invalid_user_pass, Toast.LENGTH_LONG).show();
                    }

                    // This runs for every reply that parses, whatever its status; the checkbox
                    // decides whether the entered values and mUserType are saved or the stored set
                    // is cleared.
                    if (cbRememberMe.isChecked()) {
                        sessionManager.setRememberMe(edtUsername.getText().toString(), edtUserOrgId.getText().toString(), edtUserOrgName.getText().toString(),
                                mUserType, edtPassword.getText().toString());
                    } else {
                        sessionManager.clearRememberMe();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(int requestId, VolleyError error) {
                // Network errors are only written to the verbose log; no message reaches the user.
                Log.v("Volley RequestId", String.valueOf(requestId));
                Log.v("Volley Error", String.valueOf(error));
            }
        };
    }

    /**
     * Checks run in order and stop at the first failure, so each call shows at most one toast. It
     * returns true only when the code and the id are each exactly 3 characters and the username
     * and password are non-empty; comparing with "" works as an emptiness test, so a single space
     * counts as filled.
     */
    private boolean isValid() {
        if (edtUserOrgName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getApplicationContext(), R.string.please_enter_colg_code, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtUserOrgName.getText().toString().length() != 3) {
            Toast.makeText(ActivitySignIn.this, R.string.please_enter_valid_colg_code, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtUserOrgId.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivitySignIn.this, R.string.please_enter_colg_id, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtUserOrgId.getText().toString().length() != 3) {
            Toast.makeText(ActivitySignIn.this, R.string.please_enter_valid_colg_id, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtUsername.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivitySignIn.this, R.string.please_enter_username, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtPassword.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivitySignIn.this, R.string.please_enter_password, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Same checks in the same order as isValid, without the password check, since forgot-password
     * needs no password.
     */
    private boolean isForgotValid() {
        if (edtUserOrgName.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivitySignIn.this, R.string.please_enter_colg_code, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtUserOrgName.getText().toString().length() != 3) {
            Toast.makeText(ActivitySignIn.this, R.string.please_enter_valid_colg_code, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtUserOrgId.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivitySignIn.this, R.string.please_enter_colg_id, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtUserOrgId.getText().toString().length() != 3) {
            Toast.makeText(ActivitySignIn.this, R.string.please_enter_valid_colg_id, Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtUsername.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(ActivitySignIn.this, R.string.please_enter_username, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Matching ignores case, so "student" or "STAFF" also route; Staff opens the teacher home and
     * Admin the principal home. finish removes sign-in from the back stack. An unknown type shows
     * the invalid toast and stays on this screen, although createLoginSession has already run.
     */
    private void makeLogin() {
        if (mUserType.equalsIgnoreCase("Student")) {
            startActivity(new Intent(ActivitySignIn.this, ActivityStudentHome.class));
            finish();
        } else if (mUserType.equalsIgnoreCase("Staff")) {
            startActivity(new Intent(ActivitySignIn.this, ActivityTeacherHome.class));
            finish();
        } else if (mUserType.equalsIgnoreCase("Admin")) {
            startActivity(new Intent(ActivitySignIn.this, ActivityPrincipalHome.class));
            finish();
        } else if (mUserType.equalsIgnoreCase("Trustee")) {
            startActivity(new Intent(ActivitySignIn.this, ActivityTrusteeHome.class));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), R.string.invalid_user_pass, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates the session helper and URL list and binds the form views by id; it must run before
     * any field or listener is touched.
     */
    private void init() {
        sessionManager = new SessionManager(ActivitySignIn.this);
        urlList = new URLList();

        edtUserOrgName = findViewById(R.id.edtUserOrgName);
        edtUserOrgId = findViewById(R.id.edtUserOrgId);
        edtUsername = findViewById(R.id.edtUsername);
        edtPassword = findViewById(R.id.edtPassword);

        cbRememberMe = findViewById(R.id.cbRememberMe);

        btnLogin = findViewById(R.id.btnLogin);

        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        tvNeedHelp = findViewById(R.id.tvNeedHelp);
        tvLang = findViewById(R.id.tvLang);
    }
}
