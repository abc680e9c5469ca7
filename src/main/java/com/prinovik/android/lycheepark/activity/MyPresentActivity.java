/*
 * Shows the user's commission page in a WebView. onCreate registers the activity with the
 * application and builds the view, loading a URL assembled from the current user's phone and uid
 * plus the app version and city. A progress dialog follows the page load until it reports 100. The
 * back button and the hardware Back key both step back through the WebView history before
 * finishing the activity, while the close button finishes at once. onDestroy dismisses the dialog
 * and destroys the WebView.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * 我的提成
 */
public class MyPresentActivity extends BaseActivity implements View.OnClickListener {
	private MyApplication application;
	private WebView myWebView;
	private WebSettings webSettings;
	private HoneyBeeProgressDialog honeyBeeProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mypresent_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
	}

	private void initView() {
		honeyBeeProgressDialog = new HoneyBeeProgressDialog(this);
		// Cancelable, so the user can dismiss the loading dialog with Back while the page is still
		// loading.
		honeyBeeProgressDialog.setCancelable(true);
		myWebView = (WebView) findViewById(R.id.myWebView);
		webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持js
		webSettings.setBlockNetworkImage(false);// 网络图片
		webSettings.setLoadsImagesAutomatically(true);// 支持自动加载图片
		// The parameters are joined by plain concatenation: userType is fixed at 0 and platform at
		// android, and the rest come from the logged-in user and AppConfig, so getMe() must return
		// a user here.
		myWebView.loadUrl(HttpRequest.presentUrl + "?userType=0" + "&phoneNumber=" + application.getMe().phone + "&userId=" + application.getMe().uid + "&platform=android" + "&version=" + AppConfig.version
				+ "&city=" + AppConfig.city);
		myWebView.setWebViewClient(new WebViewClient() {
			// 覆盖shouldOverrideUrlLoading 方法
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		myWebView.setWebChromeClient(new MyWebChromeClient());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (honeyBeeProgressDialog.isShowing()) {
			honeyBeeProgressDialog.dismiss();
		}
		if (myWebView != null) {
			myWebView.destroy();
		}
	}

	/**
	 * One dialog is reused for the whole load. Each progress callback shows it if it is hidden and
	 * rewrites its message, so a report of 42 gives the loading text followed by 42%, and a report
	 * of 100 dismisses it.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (!honeyBeeProgressDialog.isShowing()) {
				honeyBeeProgressDialog.show();
			}
			honeyBeeProgressDialog.setMessage(getString(R.string.loading) + newProgress + "%");
			if (newProgress == 100) {
				honeyBeeProgressDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back walks the page history first, and closes the screen only when there is nothing
			// to go back to.
			if (myWebView.canGoBack()) {
				myWebView.goBack();
			} else {
				finish();
			}
			break;
			
		case R.id.close:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (myWebView.canGoBack()) {
				myWebView.goBack();
			} else {
				finish();
			}
			break;

		default:
			break;
		}
		return false;
	}
}
