/*
 * Loads the privacy policy page into a WebView, taking its address from the privacy_page string
 * resource. The WebView sits under a toolbar whose back arrow closes the screen. This screen
 * builds its own toolbar instead of using the send-form base class. init must run before
 * setupToolbar because init looks up mToolbar.
 */
package com.garlelio.pocketschool.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.garlelio.pocketschool.R;

/**
 * Shows the privacy policy page in a WebView, like ActivityTermsService does for the terms.
 */
public class ActivityPrivacyPolicy extends AppCompatActivity {

    private WebView webvPrivacyPolicy;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        init();

        setupToolbar();

        webvPrivacyPolicy.loadUrl(getResources().getString(R.string.privacy_page));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closing the activity returns to the screen that opened it.
        finish();
        return super.onSupportNavigateUp();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(R.string.privacy_policy);
    }

    private void init() {
        mToolbar = findViewById(R.id.toolbar);

        webvPrivacyPolicy = findViewById(R.id.webvPrivacyPolicy);
    }
}
