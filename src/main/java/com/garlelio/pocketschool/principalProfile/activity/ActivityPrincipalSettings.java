/*
 * Shows the principal's settings screen as five tappable rows and routes each tap to its
 * destination. onCreate inflates the layout, then init finds the toolbar and the rows.
 * setupToolbar installs a back-arrow toolbar titled with the settings string, and the screen then
 * registers itself as every row's click listener. Four rows open app screens; the user guide row
 * hands a link from resources to whichever app can view it.
 */
package com.garlelio.pocketschool.principalProfile.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlelio.pocketschool.R;
import com.garlelio.pocketschool.common.ActivityChangePassword;
import com.garlelio.pocketschool.common.ActivityHelpSupport;
import com.garlelio.pocketschool.common.ActivityPrivacyPolicy;
import com.garlelio.pocketschool.common.ActivityTermsService;

public class ActivityPrincipalSettings extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private RelativeLayout rlChangePassword, rlSupport, rlUserGuide, rlPrivacy, rlTermsConditions;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal_settings);
        init();
        setupToolbar();
        // Registration happens after init, because these fields are null until init has looked
        // them up.
        rlChangePassword.setOnClickListener(this);
        rlSupport.setOnClickListener(this);
        rlUserGuide.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        rlTermsConditions.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Dispatch is by view id, so each case must match one of the five rows registered in
        // onCreate.
        switch (v.getId()) {

            case R.id.rlChangePassword:
                startActivity(new Intent(ActivityPrincipalSettings.this, ActivityChangePassword.class));
                break;
            case R.id.rlSupport:
                startActivity(new Intent(ActivityPrincipalSettings.this, ActivityHelpSupport.class));
                break;
            case R.id.rlUserGuide:
                // ACTION_VIEW with the parsed user_guide_pdf string leaves the choice of viewing
                // app to the system.
                startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(getResources().getString(R.string.user_guide_pdf))));
                break;
            case R.id.rlPrivacy:
                startActivity(new Intent(ActivityPrincipalSettings.this,ActivityPrivacyPolicy.class));
                break;
            case R.id.rlTermsConditions:
                startActivity(new Intent(ActivityPrincipalSettings.this,ActivityTermsService.class));
                break;

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up finishes this screen, returning to whatever started it.
        finish();
        return super.onSupportNavigateUp();
    }

//    Setup Toolbar
    private void setupToolbar(){
        // Relies on init having found mToolbar; the back arrow and title are applied to the action
        // bar after it is installed.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));
    }

    private void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbarPassword);
        rlChangePassword = (RelativeLayout) findViewById(R.id.rlChangePassword);
        rlSupport = (RelativeLayout) findViewById(R.id.rlSupport);
        rlUserGuide = (RelativeLayout) findViewById(R.id.rlUserGuide);
        rlPrivacy = (RelativeLayout) findViewById(R.id.rlPrivacy);
        rlTermsConditions = (RelativeLayout) findViewById(R.id.rlTermsConditions);
    }
}
