/*
 * Shows either a URL or an HTML string from the intent extras in a WebView with zoom and
 * JavaScript enabled, along with an optional title and a progress bar. MyWebViewClient shows the
 * bar while a page loads and hides it when loading ends. It also replaces the title with the
 * page's own when the page has one, and it loads clicked links in the same view while
 * mOpenLinksInNewActivity is false.
 */
package com.draronia.abwangpu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.uiutils.UIUtils;

public class WebActivity extends BaseActivity {

    private static final String TAG = "WebActivity";

    private ProgressBar mProgress;

    private boolean mOpenLinksInNewActivity = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window win = getWindow();
        // requestFeature must be called before setContentView, or the platform throws.
        win.requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_web);

        mProgress = (ProgressBar) findViewById(R.id.progress_bar);

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // The "debug" JavaScript object is added only when the config provider reports that debug
        // is enabled.
        if (Env.getConfigProvider().isDebugEnabled()) {
            webview.addJavascriptInterface(new DebugJavascriptInterface(), "debug");
        }
        String title = this.getIntent().getStringExtra("com.draronia.android.intent.extra.web_title");

        String url = this.getIntent().getExtras().getString("com.draronia.android.intent.extra.web_url");
        String content = this.getIntent().getExtras().getString("com.draronia.android.intent.extra.web_content");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        // A non-empty URL takes priority over content. HTML content is loaded with no base URL,
        // and with neither extra nothing is loaded.
        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        } else {
            if (!TextUtils.isEmpty(content)) {
                webview.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            }
        }

        webview.setWebViewClient(new MyWebViewClient(this));
        // LOAD_NO_CACHE makes each load go to the network instead of the WebView cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private class MyWebViewClient extends WebViewClient {

        public MyWebViewClient(WebActivity webActivity) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgress.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(view.getTitle())) {
                setTitle(view.getTitle());
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app has handled the URL, so the first branch
            // loads it explicitly and the second hands it to UIUtils.browse.
            if (!mOpenLinksInNewActivity) {
                view.loadUrl(url);
            } else {
                UIUtils.browse(WebActivity.this, url);
            }
            return true;
        }

    }

    private class DebugJavascriptInterface {

        public void onGetPageSource(String source) {

        }

    }

}
