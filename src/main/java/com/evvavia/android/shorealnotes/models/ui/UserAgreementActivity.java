/*
 * Displays a web page whose URL and toolbar title come from the launching intent's "load_web_url"
 * and "web_view_title" extras. The title is read before setupToolbar runs, because setupToolbar
 * puts it on the toolbar, and a missing title leaves the toolbar blank. The back arrow leads
 * through onNavigateUp to onBackPressed, closing the page.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.evvavia.dalnovio.R;

import app.statusbar.StatusBarUtils;

public class UserAgreementActivity extends BaseActivity {

    public String pageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        WebView webView = findViewById(R.id.changelog_webview);
        Intent intent = getIntent();
        String url = intent.getStringExtra("load_web_url");
        pageTitle = intent.getStringExtra("web_view_title");
        webView.loadUrl(url);
        setupToolbar();
    }

    private void onBackClick(View v) {
        onNavigateUp();
    }

    /**
     * Removes the translucent status flag and lets the window draw system bar backgrounds, so the
     * status bar takes the theme's primary color.
     */
    public final void setupWindow() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        StatusBarUtils.setColor(this, getResources().getColor(R.color.md_theme_primary, null), true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return true;
    }

    public final void setupToolbar() {
        setupWindow();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setTitle(pageTitle != null ? pageTitle : "");
        setSupportActionBar(toolbar);
        // These calls rely on setSupportActionBar above having installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v)); // 处理返回按钮的点击事件
    }
}
