/*
 * Loads the user agreement page into a WebView with JavaScript on, keeps every followed link
 * inside that view, and drives a progress bar from the load progress.
 */
package com.prinovik.android.lycheepark.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * 用户协议：在 WebView 中显示 HttpRequest.protocalUrl，顶部进度条显示加载进度。
 * Shares activity_alipay_layout with AlipayInfoActivity.
 */
public class ProtocalActivity extends BaseActivity {

	private WebView myWebView;
	private ProgressBar web_progress;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_layout);
		((TextView) findViewById(R.id.title)).setText(R.string.userprotocal);
		web_progress = (ProgressBar) findViewById(R.id.web_progress);
		// A max of 100 matches the 0–100 range that WebChromeClient reports.
		web_progress.setMax(100);
		myWebView = (WebView) findViewById(R.id.myWebView);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// 链接都在本页内打开
		myWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		myWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				web_progress.setProgress(newProgress);
				// The bar hides at 100 and shows again for any lower value, so each new page load
				// brings it back.
				web_progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		// Loading starts last, after both clients are set, so the first page already reports
		// progress and keeps its links in this view.
		myWebView.loadUrl(HttpRequest.protocalUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myWebView != null) {
			myWebView.destroy();
		}
	}

}
