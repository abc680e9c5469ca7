/*
 * Tracks connectivity broadcasts. When the network returns after being lost, it stops and restarts
 * the push client, but only if that client is running.
 */
package com.brabetix.android.hotpush.v1.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监听：网络断开后又恢复时，正在运行的客户端重新登录（先登出再启动），
 * 以免服务器在断网期间丢掉这个设备。A client that is not running is left alone, so a
 * deliberate stop() stays stopped.
 */
public class NetStatusReceiver extends BroadcastReceiver {

	private HotPushClient client;
	/**
	 * Last seen state. Starting at true means a first broadcast with a live network restarts
	 * nothing; only a change from false to true does.
	 */
	private boolean connected = true;

	public NetStatusReceiver(HotPushClient client) {
		super();
		this.client = client;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A missing ConnectivityManager or no active network counts as disconnected.
		boolean nowConnected = info != null && info.isConnected();
		if (nowConnected && !connected && client.isRunning()) {
			client.stop();
			client.start();
		}
		connected = nowConnected;
	}
}
