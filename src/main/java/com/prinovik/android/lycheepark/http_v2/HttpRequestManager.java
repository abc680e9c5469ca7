/*
 * Lets callers queue HttpRequest objects on a shared background thread pool and get the results
 * back through a Handler. Each add call wraps the request in a runnable. The runnable's message
 * carries the request and a status code, and the handler passes both to the listener. The pool is
 * static, so all managers share it until shutDown discards it and the next constructor builds a
 * new one.
 */
package com.prinovik.android.lycheepark.http_v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.HttpConfigUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpRequestManager {

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the manager;
	 * listener callbacks run on that thread, which must have a Looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int code = msg.getData().getInt("httpCode");
			if (httpRequestListener != null) {
				httpRequestListener.onHttpRequestResponse((HttpRequest) msg.obj, code);
			}
		}
	};
	private Context mContext;
	private static ExecutorService threadPool = null;
	private HttpRequestListener httpRequestListener;

	private RequestRunnable requestRunnable;
	private RequestHttpsRunnable requestHttpsRunnable;

	public HttpRequestManager(Context mContext, HttpRequestListener httpRequestListener) {
		this.mContext = mContext;
		this.httpRequestListener = httpRequestListener;

		// Only the first manager, or the first one after shutDown, creates the pool; its threads
		// are named HttpRequestThread--#1, #2 and so on.
		if (threadPool == null) {
			ThreadFactory threadFactory = new ThreadFactory() {

				private final AtomicInteger atomicInteger = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r, "HttpRequestThread--#"
							+ atomicInteger.getAndIncrement());
				}
			};
			threadPool = Executors.newCachedThreadPool(threadFactory);
		}
	}

	public void addHttpRequest(HttpRequest httpRequest) {
		// The runnable's constructor calls getUrl, which returns BASE_URL for these requests, so
		// the URL has to be loaded before the runnable is built.
		if (TextUtils.isEmpty(HttpRequest.BASE_URL)) {
			HttpConfigUtil.readUrlToHttpRequest(mContext);
		}
		requestRunnable = new RequestRunnable(mContext, httpRequest, mHandler);
		try {
			threadPool.submit(requestRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addHttpsRequest(HttpRequest httpRequest) {
		if (TextUtils.isEmpty(HttpRequest.BASE_URL)) {
			HttpConfigUtil.readUrlToHttpRequest(mContext);
		}
		requestHttpsRunnable = new RequestHttpsRunnable(mContext, httpRequest, mHandler);
		try {
			threadPool.submit(requestHttpsRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void shutDown() {
		try {
			if (threadPool != null && !threadPool.isShutdown()) {
				threadPool.shutdownNow();
			}
			// Clearing the field lets a later constructor create a fresh pool.
			threadPool = null;
			LogX.e("HttpRequestManager-->", "关闭HTTP请求线程池");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showToastMessages(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns true and shows a toast when the code is 500, 80001 (a JSON failure) or 80002 (a
	 * network failure); a code such as 200 or 404 returns false and shows nothing.
	 */
	public boolean errorTest(int code) {
		boolean flag = true;
		if (code == 500) {
			showToastMessages(mContext.getString(R.string.server_error));
		} else if (code == 80001) {
			showToastMessages(mContext.getString(R.string.json_error));
		} else if (code == 80002) {
			showToastMessages(mContext.getString(R.string.network_error));
		} else {
			flag = false;
		}
		return flag;
	}
}
