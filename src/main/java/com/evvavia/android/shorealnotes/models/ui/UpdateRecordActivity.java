/*
 * Shows the bundled changelog page in a WebView below a transparent, untitled toolbar whose back
 * arrow closes the screen. onCreate loads the asset page and then calls setupToolbar, which first
 * styles the status bar. The arrow's click goes through onBackClick and onNavigateUp to
 * onBackPressed.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.blankj.utilcode.util.ScreenUtils;
import com.evvavia.dalnovio.R;

import app.statusbar.StatusBarUtils;

public class UpdateRecordActivity extends BaseActivity {

    public String changelogUrl;
    public String appVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appupdate_record);
        WebView webView = (WebView) findViewById(R.id.changelog_webview);
        changelogUrl = "file:///android_asset/web/dalnovio-changelog.html";
        // Holds the screen width in pixels as a decimal string.
        appVersion = String.valueOf(ScreenUtils.getScreenWidth());
        // 在webView中加载URL
        webView.loadUrl(changelogUrl);
        setupToolbar();
    }

    private void onBackClick(View v) {
        onNavigateUp();
    }

    public final void setupWindow() {
        Window window = getWindow();
        // Clearing the translucent flag and enabling system bar backgrounds lets the window paint
        // the status bar in the color set next.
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
        // Returning true reports the up navigation as handled after the back press has run.
        onBackPressed();
        return true;
    }

    public final void setupToolbar() {
        setupWindow();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackClick(v)); // 处理返回按钮的点击事件
    }
}
