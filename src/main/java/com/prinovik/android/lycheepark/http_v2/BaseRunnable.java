/*
 * Shared base for request tasks. The constructor prepares an Apache HTTP client with fixed
 * timeouts and a POST to the given address, and run adds the token, version and platform headers.
 * A subclass overrides run and calls super.run first so the headers are on the post. It then
 * executes the post and reports the outcome through sendHandler, using checkAuth to react to the
 * server's result code.
 */
package com.prinovik.android.lycheepark.http_v2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class BaseRunnable<T> implements Runnable {

	protected Handler mHandler;
	protected T taskContent;
	protected Context context;
	protected HttpClient httpClient;
	protected HttpPost post;
	protected HttpResponse response;
	private HttpParams httpParameters;

	public BaseRunnable(Context context, Handler mHandler, T taskContent,
			String httpAddress) {
		this.mHandler = mHandler;
		this.context = context;
		this.taskContent = taskContent;

		httpParameters = new BasicHttpParams();
		// Connection setup may take up to 30 seconds, and each read may wait up to 50 seconds
		// before it fails with an IOException.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 50 * 1000);
		httpClient = new DefaultHttpClient(httpParameters);

		post = new HttpPost(httpAddress);
	}

	@Override
	public void run() {
		LogX.e("ThreadName=http=", Thread.currentThread().getName() + "");
		LogX.e("ThreadId=http=", Thread.currentThread().getId() + "");
		// The token is static and shared by all requests, so it is loaded from the saved user info
		// only when no value is held yet.
		if (HttpRequest.token == null || TextUtils.isEmpty(HttpRequest.token)) {
			HttpRequest.token = SharedPrefUtil.getUserInfo(context).user_token;
		}
		post.addHeader("token", HttpRequest.token);
		post.addHeader("version", AppConfig.version + "");
		post.addHeader("platform", "android");
	}
	
	/**
	 * Receives either an HTTP status or a local error code such as 80001 or 80002.
	 */
	public abstract void sendHandler(int httpCode);
	
	public abstract void checkAuth(int resultCode);
}
