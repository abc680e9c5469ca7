/*
 * Thread wrapper that runs an HttpUtil.RequestRunnable on a new thread once sendToServer starts
 * it.
 */
package com.prinovik.android.lycheepark.http;

public class RequestThread extends Thread {

	private HttpUtil.RequestRunnable runnable;

	public RequestThread(Runnable runnable) {
		// The cast throws ClassCastException at construction if the runnable is of any other type.
		this.runnable = (HttpUtil.RequestRunnable) runnable;
	}

	public void sendToServer() {
		this.start();
	}

	@Override
	public void run() {
		this.runnable.run();
	}

}
