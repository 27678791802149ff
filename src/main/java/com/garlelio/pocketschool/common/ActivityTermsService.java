/*
 * Shows the terms page by loading the URL held in the terms_page string resource into a WebView
 * under a toolbar, whose back arrow finishes the activity. onCreate runs init, then setupToolbar,
 * then the load, because the toolbar and WebView must be bound before they are used.
 */
package com.garlelio.pocketschool.common;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.garlelio.pocketschool.R;

public class ActivityTermsService extends AppCompatActivity {

    private WebView webvTermsCondition;
    private TextView tvTerms;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_service);

        init();

        setupToolbar();

        // The URL is read from resources, so it follows the current locale's string values.
        webvTermsCondition.loadUrl(getResources().getString(R.string.terms_page));
    }

    /**
     * For each index i, attaches clickableSpans[i] over the first occurrence of links[i] in the
     * text, so the span array must be at least as long as links. For text "Read Terms" and link
     * "Terms" the span covers 5 to 10; a link not found gives indexOf -1, and setSpan rejects a
     * negative start with an exception. LinkMovementMethod lets the spans receive taps, and the
     * transparent highlight hides the tap flash.
     */
    public void makeLinks(TextView textView, String[] links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];

            int startIndexOfLink = textView.getText().toString().indexOf(link);
            spannableString.setSpan(clickableSpan, startIndexOfLink,
                    startIndexOfLink + link.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen when the toolbar's back arrow is tapped, then lets the superclass
        // handle the rest.
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Must run after init has bound mToolbar, since getSupportActionBar returns the toolbar set
     * here.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        getSupportActionBar().setTitle(R.string.terms_conditions);
    }

    private void init() {
        mToolbar = findViewById(R.id.toolbar);

        webvTermsCondition = findViewById(R.id.webvTermsCondition);
    }
}
