/*
 * Shows the teacher settings screen as five tappable rows, each opening another screen. onCreate
 * binds the views in init, installs the toolbar, then registers the activity itself as the click
 * listener for all five rows. onClick chooses the target by the tapped view's id: four rows start
 * in-app activities, and the user-guide row passes a URI from string resources to whatever app
 * handles ACTION_VIEW.
 */
package com.garlelio.pocketschool.teacherProfile.activity;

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

public class ActivityTeacherSettings extends AppCompatActivity implements View.OnClickListener {

    private Toolbar mToolbar;
    private RelativeLayout rlChangePassword, rlSupport, rlUserGuide, rlPrivacy, rlTermsConditions;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_settings);

        // init must run first, because setupToolbar and the listener calls below read the fields
        // it fills, and findViewById only finds the views after setContentView.
        init();
        setupToolbar();

        rlChangePassword.setOnClickListener(this);
        rlSupport.setOnClickListener(this);
        rlUserGuide.setOnClickListener(this);
        rlPrivacy.setOnClickListener(this);
        rlTermsConditions.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the five rows have this listener, and each of their ids has a case here.
        switch (view.getId()) {
            case R.id.rlChangePassword:
                Intent intent = new Intent(ActivityTeacherSettings.this, ActivityChangePassword.class);
                startActivity(intent);
                break;
            case R.id.rlSupport:
                Intent supportIntent = new Intent(ActivityTeacherSettings.this, ActivityHelpSupport.class);
                startActivity(supportIntent);
                break;
            case R.id.rlUserGuide:
                // The guide address comes from R.string.user_guide_pdf, so a new guide needs only
                // a resource edit; the system chooses which app opens it.
                Intent pdf = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.user_guide_pdf)));
                startActivity(pdf);
                break;
            case R.id.rlPrivacy:
                Intent privacyIntent = new Intent(ActivityTeacherSettings.this, ActivityPrivacyPolicy.class);
                startActivity(privacyIntent);
                break;
            case R.id.rlTermsConditions:
                Intent termsIntent = new Intent(ActivityTeacherSettings.this, ActivityTermsService.class);
                startActivity(termsIntent);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran on the
        // line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));
    }

    private void init() {
        // findViewById returns null for an id the layout lacks, and onCreate would then fail at
        // the matching setOnClickListener call.
        mToolbar = findViewById(R.id.toolbarPassword);
        rlChangePassword = findViewById(R.id.rlChangePassword);
        rlSupport = findViewById(R.id.rlSupport);
        rlUserGuide = findViewById(R.id.rlUserGuide);
        rlPrivacy = findViewById(R.id.rlPrivacy);
        rlTermsConditions = findViewById(R.id.rlTermsConditions);
    }
}
