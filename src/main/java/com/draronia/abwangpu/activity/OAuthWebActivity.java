/*
 * Runs a weibo OAuth login inside a WebView and returns to the caller once the authorization
 * redirect arrives. The intent extras supply the start url and the weibo type; 1 selects
 * SinaControler and any other value selects TencentControler. Cookies are cleared before loading
 * so the page does not reuse an earlier session. OAuthWebViewClient watches each url, and one that
 * contains a '#' fragment is handed to the controller, after which the activity finishes with
 * RESULT_OK and the weibo type.
 */
package com.draronia.abwangpu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draronia.abwangpu.BaseActivity;
import com.draronia.abwangpu.Env;
import com.draronia.abwangpu.R;
import com.draronia.abwangpu.common.bean.Logger;
import com.draronia.abwangpu.weibo.manager.SinaControler;
import com.draronia.abwangpu.weibo.manager.TencentControler;
import com.draronia.abwangpu.weibo.manager.WeiboControler;

public class OAuthWebActivity extends BaseActivity {

	private static final String TAG = "OAuthWebActivity";
	ProgressBar mProgress;
	private Logger mLogger = Env.getLogger();
	private WeiboControler mWeiboControler;
	private int mWeiboType;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_web);
		mProgress = (ProgressBar) findViewById(R.id.progress_bar);
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// getExtras() must not be null. A missing weibo_type reads as 0 and selects Tencent.
		String url = getIntent().getExtras().getString("url");
		mWeiboType = getIntent().getExtras().getInt("weibo_type");
		if (mWeiboType == 1) {
			mWeiboControler = new SinaControler();
		} else {
			mWeiboControler = new TencentControler();
		}
		mLogger.v(TAG, url);
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		cookieManager.removeExpiredCookie();
		cookieManager.removeSessionCookie();
		webview.setWebViewClient(new OAuthWebViewClient(this));
		webview.loadUrl(url);
	}

	private class OAuthWebViewClient extends WebViewClient {

		private OAuthWebActivity mActivity;

		public OAuthWebViewClient(OAuthWebActivity activity) {
			mActivity = activity;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mLogger.v(TAG, "onPageStarted url: " + url.split("#")[0]);
			mProgress.setVisibility(View.VISIBLE);
			if (url.contains("#")) {
				onGetOauth(url);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mProgress.setVisibility(View.INVISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			mLogger.v(TAG, "shouldOverrideUrlLoading url: " + url.split("#")[0]);
			// Urls without a fragment are loaded in this same WebView rather than handed to
			// another app; both branches return true.
			if (url.contains("#")) {
				onGetOauth(url);
				return true;
			} else {
				view.loadUrl(url);
				return true;
			}
		}

		/**
		 * 获取授权
		 * 
		 * @param url
		 */
		private void onGetOauth(String url) {
			// the fragment carries the token, so only the part before it is printed
			System.out.println("授权url" + url.substring(0, url.indexOf('#')));
			// The full url, fragment included, goes to the controller, and the result intent
			// carries weibo_type back to the caller.
			mWeiboControler.onGetOauth(url, OAuthWebActivity.this);
			Intent resultIntent = new Intent();
			resultIntent.putExtra("weibo_type", mWeiboType);
			mActivity.setResult(RESULT_OK, resultIntent);
			mActivity.finish();
		}
	}
}
