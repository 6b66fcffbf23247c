/*
 * Binds the activity_web_view layout, a FrameLayout root containing a WebView under R.id.web_view;
 * inflate creates and optionally attaches the tree, then bind checks for the WebView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evvavia.android.shorealnotes.R;

/**
 * View binding for the web view layout.
 */
public final class WebViewBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final WebView webView;

    public WebViewBinding(FrameLayout rootView, WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static WebViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true needs a non-null parent; the inflater still receives parent so the root
     * gets matching LayoutParams.
     */
    public static WebViewBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * With only one id to check, bind uses an early throw instead of nested checks and needs no id
     * variable.
     */
    public static WebViewBinding bind(View view) {
        WebView webView = ViewBindings.findChildViewById(view, R.id.web_view);
        if (webView == null) {
            String missingId = view.getResources().getResourceName(R.id.web_view);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The FrameLayout cast runs after the WebView lookup, so a missing WebView is reported
        // before a wrong root type.
        return new WebViewBinding((FrameLayout) view, webView);
    }
}
