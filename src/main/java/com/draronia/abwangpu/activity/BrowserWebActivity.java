/*
 * Shows a web page in a WebView, taking a title, a URL and an HTML string from intent extras. The
 * URL wins over the HTML string, and if both are empty nothing loads. The client shows the
 * progress bar while a page loads and replaces the title with the page's own title when loading
 * ends. mOpenLinksInNewActivity is never changed from false, so as written every link loads in
 * this same WebView.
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

/*
 * 用来加载网页
 */
public class BrowserWebActivity extends BaseActivity {

	private static final String TAG = "WebActivity";
	private ProgressBar mProgress;
	private boolean mOpenLinksInNewActivity = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		setContentView(R.layout.activity_web);

		mProgress = (ProgressBar) findViewById(R.id.progress_bar);
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptEnabled(true);

        if (Env.getConfigProvider().isDebugEnabled()) {
            webview.addJavascriptInterface(new DebugJavascriptInterface(), "debug");
        }

		String title;
		String url;
		String content;

		title = getIntent().getStringExtra(
				"com.draronia.android.intent.extra.web_title");
		// getExtras() is dereferenced directly, so the intent must carry extras.
		url = getIntent()
				.getExtras()
				.getString("com.draronia.android.intent.extra.web_url");
		content = getIntent()
				.getExtras()
				.getString("com.draronia.android.intent.extra.web_content");

		if (!TextUtils.isEmpty(title)) {
			this.setTitle(title);
		}

		if (!TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		} else {
			if (!TextUtils.isEmpty(content)) {
				// A null base URL means relative links inside the HTML have no base to resolve
				// against.
				webview.loadDataWithBaseURL(null, content, "text/html",
						"utf-8", null);
			}
		}
		webview.setWebViewClient(new MyWebViewClient(this));
		// With caching off, every load is fetched again from the network.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * The argument is unused; the inner class reaches the activity through its outer instance.
		 */
		public MyWebViewClient(BrowserWebActivity context) {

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
			// Returning true tells the WebView not to handle the URL itself, so each branch must
			// load it or hand it off.
			if (!mOpenLinksInNewActivity) {
				view.loadUrl(url);
			} else {
				UIUtils.browse(BrowserWebActivity.this, url);
			}
			return true;
		}
	}

    /**
     * Registered under the name "debug" only when debug config is on; its method does nothing.
     */
    private class DebugJavascriptInterface {
        public void onGetPageSource(String html) {
        }
    }

}
