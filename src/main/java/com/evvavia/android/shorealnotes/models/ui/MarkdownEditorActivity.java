/*
 * Hosts a WebView running a Markdown editor page and needs a network connection before loading it.
 * onCreate inflates the layout, adjusts the window flags and starts a background thread that
 * checks connectivity. When connected, it returns to the UI thread to colour the status bar and
 * configure the WebView; otherwise it sets an offline background image and shows a toast. The page
 * calls JsBridge, exposed as webview, to copy text to the clipboard, and sendMessage calls a
 * function in the page. The WebView is destroyed in onDestroy.
 */
package com.evvavia.android.shorealnotes.models.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import app.binding.WebViewBinding;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.evvavia.android.shorealnotes.R;

import app.statusbar.StatusBarUtils;

/**
 * MarkdownEditorActivity 用于 markdown页面展示
 *
 */
public class MarkdownEditorActivity extends BaseActivity {

    /**
     * The system property that holds the editor page's address; without it the page bundled in
     * the app's assets is loaded.
     */
    public static final String EDITOR_URL_PROPERTY = "dalnovio.markdown.editor-url";

    public WebViewBinding binding;

    /**
     * Cached in onCreate and used to set the offline background.
     */
    public Window window;

    /**
     * On press or release, focus moves to the WebView if it lacks it. Returning false lets the
     * WebView still handle the touch itself, so the page receives taps and typing works.
     */
    public static boolean handleTouchFocus(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN ||
                event.getAction() == MotionEvent.ACTION_UP) {
            if (!view.hasFocus()) {
                view.requestFocus(); // 获取焦点
            }
        }
        return false;
    }

    /**
     * 供 WebView 中的 JavaScript 调用的接口，用于处理回调事件。
     */
    public class JsBridge {
        @JavascriptInterface
        public void displayMessage(String jsonParams) {
            // Copies the string the page passed to the clipboard, then shows a short confirmation
            // toast.
            ClipboardUtils.copyText(jsonParams);
            ToastUtils.showShort(getString(R.string.md_alter_message));
        }
    }

    /**
     * 设置状态栏颜色并配置 WebView
     */
    private void initStatusBarAndWebView() {
        StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
        configureWebView();
    }

    private void showOfflineBackground() {
        window.setBackgroundDrawable(ContextCompat.getDrawable(this, R.mipmap.no_network));
    }

    private void checkNetworkAndLoad() {
        // Called on the thread started in onCreate; view changes are posted back with
        // runOnUiThread.
        if (NetworkUtils.isConnected()) {
            runOnUiThread(this::initStatusBarAndWebView);
        } else {
            runOnUiThread(this::showOfflineBackground);
            ToastUtils.showShort("当前功能需要联网方可使用,请检查您的设备是否连接网络");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WebViewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        window = getWindow();
        // Clearing translucency and letting the window draw the system bar background allows the
        // status bar colour to be set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The connectivity check runs off the main thread; its outcome decides which UI task gets
        // posted.
        new Thread(this::checkNetworkAndLoad).start();
    }

    @Override
    public boolean onNavigateUp() {
        // Up navigation behaves like back and reports the event as handled.
        onBackPressed();
        return true;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        binding.webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 配置 WebView 并加载 SimpleMDE 编辑器页面
     */
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled", "AddJavascriptInterface"})
    public final void configureWebView() {
        binding.webView.getRootView().setBackgroundColor(Color.WHITE);
        WebSettings webSettings = binding.webView.getSettings();
        // 启用 JavaScript 执行
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        // DOM storage lets the editor page keep its storage data.
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 允许执行 JavaScript 打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 加载 Markdown 编辑器页面
        binding.webView.loadUrl(System.getProperty(EDITOR_URL_PROPERTY, "file:///android_asset/web/simplemde/index_mobile.html"));
        // 添加 JavaScript 接口
        binding.webView.addJavascriptInterface(new JsBridge(), "webview");
        // 设置 WebChromeClient 来处理页面事件
        binding.webView.setWebChromeClient(new WebChromeClient());
        //在 Java 中添加一个 OnTouchListener 到 webView 上，以获取焦点，从而解决无法输入的问题。
        binding.webView.setOnTouchListener(MarkdownEditorActivity::handleTouchFocus);
    }

    /**
     * 调用页面中的 JavaScript 方法，显示已复制的提示
     *
     * @param view 传递给方法的视图对象。
     */
    public void sendMessage(View view) {
        // 调用 JavaScript 方法
        binding.webView.loadUrl("javascript:showInfoFromJava('已复制到街铁板')");
    }

}
