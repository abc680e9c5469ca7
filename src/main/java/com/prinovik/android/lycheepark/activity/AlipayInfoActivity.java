/*
 * Shows a web page of payment fee information in an embedded WebView with JavaScript turned on.
 * onCreate registers the activity with the application and then builds the view. A progress dialog
 * that the user cannot cancel follows page loading through the chrome client. onDestroy tears the
 * WebView down.
 */
package com.prinovik.android.lycheepark.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;

public class AlipayInfoActivity extends BaseActivity {
	
	private WebView myWebView;
    private WebSettings webSettings;
    private MyApplication application;
    private HoneyBeeProgressDialog honeyBeeProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_layout);
		
	    application = (MyApplication) getApplication();
	    application.addActivity(this);
	    
	    initView();   
	}
	
	@Override
	public void onBack(View v) {
		super.onBack(v);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		// The dialog cannot be cancelled, so it stays up during loading until progress reaches
		// 100.
		honeyBeeProgressDialog = new HoneyBeeProgressDialog(this);
		honeyBeeProgressDialog.setCancelable(false);
		
		myWebView = (WebView) findViewById(R.id.myWebView);
		webSettings = myWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		myWebView.loadUrl(HttpRequest.AlipayFeeURL);
		// Links the page opens are loaded into this same WebView rather than handed to another
		// app.
		myWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}
		});
		myWebView.setWebChromeClient(new MyWebChromeClient());
	}
	
	private class MyWebChromeClient extends WebChromeClient {

		/**
		 * Runs on every progress step. The first call shows the dialog and later calls only update
		 * the text, so 45 gives the loading string followed by "45%". A value of 100 dismisses the
		 * dialog.
		 */
		public void onProgressChanged(WebView view, int newProgress) {
			if (!honeyBeeProgressDialog.isShowing()) {
				honeyBeeProgressDialog.show();
			}
			honeyBeeProgressDialog.setMessage(getString(R.string.loading)
					+ newProgress + "%");
			if (newProgress == 100) {
				honeyBeeProgressDialog.dismiss();
			}

		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This releases the WebView once the activity is gone. The null check covers a destroy
        // that happens before initView assigned the field.
        if (myWebView != null) {
            myWebView.destroy();
        }
    }

}
