/*
 * Fetches the server base address and then the resource addresses through two chained requests
 * whose replies land on one Handler. It then opens MainActivity, passing along any link the app
 * was opened with.
 */
package com.prinovik.android.lycheepark.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetBaseUrlRequest;
import com.prinovik.android.lycheepark.http.request.GetResourceUrlREquest;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * 启动页：取得服务器地址和资源地址后进入主界面，并把打开本应用的链接交给主界面跳转
 */
public class SplashActivity extends BaseActivity {

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// handler.obtainMessage() in onCreate has what 0, so 0 marks the base-address reply and 1
		// the resource reply. An empty BASE_URL after either reply ends the screen with a network
		// error toast.
		@Override
		public void handleMessage(Message msg) {
			// 取地址失败时沿用上次保存的地址
			if (TextUtils.isEmpty(HttpRequest.BASE_URL)) {
				showToastMessages(getString(R.string.network_error));
				finish();
				return;
			}
			// 地址已知后取得图片、协议、礼品等资源地址，再进入主界面
			if (msg.what == 0) {
				RequestManager.sendRequest(SplashActivity.this, new GetResourceUrlREquest(getApplicationContext()), obtainMessage(1));
				return;
			}
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			Uri uri = getIntent().getData();
			if (uri != null) {
				// The link is kept in AppConfig.uri and is also passed as the skipURI string
				// extra.
				AppConfig.uri = uri;
				intent.putExtra("skipURI", uri.toString());
			}
			startActivity(intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		RequestManager.sendRequest(this, new GetBaseUrlRequest(this), handler.obtainMessage());
	}
}
