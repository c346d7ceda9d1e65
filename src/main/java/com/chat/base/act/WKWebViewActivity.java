/*
 * Shows the web page at extra "url" in a WebView that serves as the content below the base title
 * bar; with no url the screen closes at once. Page loads drive the title-bar spinner, page titles
 * replace the title text, and back returns to the previous page before leaving.
 */
package com.chat.base.act;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.base.base.WKBaseActivity;

/**
 * In-app web page: opens extra "url"; links stay in the page, back steps back through its history,
 * the title bar shows the page title and a spinner while a page loads.
 */
public class WKWebViewActivity extends WKBaseActivity<ViewBinding> {

    private WebView webView;
    private TextView titleTv;

    @Override
    protected ViewBinding getViewBinding() {
        webView = new WebView(this);
        return () -> webView;
    }

    @Override
    protected void setTitle(TextView titleTv) {
        // Kept so that onReceivedTitle can show page titles later.
        this.titleTv = titleTv;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a WebViewClient set, clicked links load in this WebView rather than in another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The base spinner makes the right area visible and disabled although this screen
                // has no right text; hideTitleRightLoading hides that area again.
                showTitleRightLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideTitleRightLoading();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (titleTv != null) titleTv.setText(title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources; this also runs when initView closed the screen for a
        // missing url, since the WebView exists from getViewBinding.
        webView.destroy();
        super.onDestroy();
    }
}
