/*
 * Shows a bundled HTML page in a WebView under a toolbar coloured with the primary colour.
 * onCreate loads the asset, sets up the toolbar, and registers one-shot layout listeners that tint
 * the platform status bar background view. The toolbar's navigation button goes through
 * onNavigateUp to onBackPressed, so going up just closes the screen.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.evvavia.android.shorealnotes.R;

public class PrivacyActivity extends BaseActivity {

    public static void tintStatusBarFor(PrivacyActivity privacyActivity) {
        privacyActivity.tintStatusBarBackground();
    }

    private void onNavigationClick(View v) {
        onNavigateUp();
    }

    public final void tintStatusBarBackground() {
        // The status bar background view is found by its framework resource name; if no such id
        // exists, getIdentifier yields 0, no view is found, and the null check leaves the bar
        // untouched.
        int identifier = getResources().getIdentifier("statusBarBackground", "id", "android");
        View statusBarBackground = getWindow().findViewById(identifier);
        if (statusBarBackground != null) {
            statusBarBackground.setBackgroundResource(R.color.colorPrimary);
        }
    }

    public final void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setBackgroundResource(R.color.colorPrimary);
        // setSupportActionBar must come first so the following getSupportActionBar calls act on
        // this toolbar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mToolbar.setNavigationOnClickListener(v -> onNavigationClick(v) );
    }

    // Tints the status bar once, after the decor view has been laid out
    public final void tintStatusBarOnLayout() {
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                tintStatusBarFor(PrivacyActivity.this);
                // Removing the listener inside its own callback makes each registration tint only
                // on the first layout pass, not on every later one.
                getWindow().getDecorView().removeOnLayoutChangeListener(this);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy);

        WebView mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.loadUrl("file:///android_asset/web/about.html");
        tintStatusBarOnLayout();
        setupToolbar();
        tintStatusBarOnLayout();
    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
