/*
 * Owns one push client per service instance: onCreate builds the config, client and receiver,
 * onStartCommand starts or restarts the client for the current uid, and onDestroy tears all three
 * down. Outgoing sends travel from a HotPushSend broadcast through MyReceiver into
 * sendPushMessage. Incoming bodies arrive in onHotPushMessageReceived, which parses them into a
 * key-value map and fans them out as broadcasts and a notification. hotPushConfig.uid is the
 * shared state: it is the sender uid in every outgoing body and the value checked to decide
 * whether the client must restart.
 */
package com.prinovik.android.lycheepark.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.brabetix.android.hotpush.v1.HotPushConfig;
import com.brabetix.android.hotpush.v1.HotPushListener;
import com.brabetix.android.hotpush.v1.HotPushNotificator;
import com.brabetix.android.hotpush.v1.protocol.HotPushClient;
import com.brabetix.android.hotpush.v1.protocol.IMessage;
import com.brabetix.android.hotpush.v1.protocol.Message;
import com.brabetix.android.hotpush.v1.protocol.PushMessage;
import com.brabetix.android.hotpush.v1.protocol.ReceivedMessage;
import com.prinovik.android.lycheepark.activity.MainActivity;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 后台服务：承载 HotPush 推送客户端。LoginActivity 登录成功后带 "uid" 启动它。
 * It sends what a HotPushSend broadcast asks, stops on CloseHotPush, and turns what the push
 * server delivers into the app's broadcasts.
 *
 * A delivered body is key=value pairs joined by "&", values URL-encoded (UTF-8):
 * type=0 new chat message: broadcast_new_message and micro.tips;
 * type=1 offline chat messages, count=N: micro.tips if N > 0, else no.micro.tips;
 * type=2 server notice, goType=N, url=...: GET_SERVICEDATA (goType, url) and Notice.
 * Any type with content=... (and optional title=...) also posts a notification opening MainActivity.
 */
public class SystemService extends Service implements HotPushListener {

	// 推送服务器地址
	public static String HOTPUSH_IP = "203.0.113.1";
	/**
	 * These fields are public and not final; onCreate copies whatever they hold at that moment
	 * into the config.
	 */
	public static int HOTPUSH_PORT = 9098;

	static {
		// 设置了 lychee.server（主机:端口）时，推送服务器在同一主机、同一端口号（UDP）
		String server = HttpRequest.SERVER;
		if (server.length() > 0) {
			// The value must hold a colon followed by a number, or these lines throw while the
			// class loads. Example: "host:9100" gives host "host" and port 9100.
			HOTPUSH_IP = server.substring(0, server.lastIndexOf(':'));
			HOTPUSH_PORT = Integer.parseInt(server.substring(server.lastIndexOf(':') + 1));
		}
	}

	private HotPushClient hotPushClient;
	private HotPushConfig hotPushConfig;
	private MyReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		hotPushConfig = new HotPushConfig();
		hotPushConfig.hotPushIp = HOTPUSH_IP;
		hotPushConfig.hotPushPort = HOTPUSH_PORT;
		// The client is created once per service instance; onStartCommand and MyReceiver only
		// start and stop it.
		hotPushClient = new HotPushClient(this, AppConfig.APP_ID + AppConfig.APP_split, hotPushConfig);
		hotPushClient.registerMessageListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(AppConfig.ACTION_MESSAGE_HotPushSend);
		filter.addAction(AppConfig.ACTION_MESSAGE_CloseHotPush);
		receiver = new MyReceiver();
		// From Android 13 the receiver is registered as not exported, so broadcasts from other
		// apps do not reach it; earlier versions take no flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, from a system restart, is handled here before any extra is read.
		String uid = intent == null ? null : intent.getStringExtra("uid");
		// 系统重启服务时没有 intent，用已保存的登录用户
		if (TextUtils.isEmpty(uid)) {
			uid = SharedPrefUtil.getUserInfo(getApplicationContext()).uid;
		}
		if (TextUtils.isEmpty(uid)) {
			stopSelf();
			return START_NOT_STICKY;
		}
		// A repeat start for the same user with a running client leaves the connection untouched;
		// otherwise stop() runs even when the client is not running.
		if (!hotPushClient.isRunning() || !uid.equals(hotPushConfig.uid)) {
			// 换了账号：旧账号先登出
			hotPushClient.stop();
			hotPushConfig.uid = uid;
			hotPushClient.start();
		}
		// START_STICKY lets the system recreate the service later with a null intent, which the
		// saved-user path above handles.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Unregistering first means no HotPushSend broadcast can reach sendPushMessage while the
		// client is being stopped.
		unregisterReceiver(receiver);
		hotPushClient.registerMessageListener(null);
		hotPushClient.stop();
		super.onDestroy();
	}

	/**
	 * 发给另一个用户（如申请职位后发给雇主）的推送消息
	 */
	private void sendPushMessage(int action, String toUid, String message) {
		// A missing recipient drops the send without any error.
		if (TextUtils.isEmpty(toUid)) {
			return;
		}
		// Example: sender "7", action 1, toUid "9" and message "hi there" give appId, then
		// "uid=7", "action=1", "companyId=9" and "message=hi+there" joined by IMessage.AND. The
		// sender uid is not URL-encoded.
		String body = HotPushClient.getAppId() + "uid=" + hotPushConfig.uid
				+ IMessage.AND + "action=" + action
				+ IMessage.AND + "companyId=" + encode(toUid)
				+ IMessage.AND + "message=" + encode(message);
		PushMessage pushMessage = new PushMessage();
		try {
			// UTF-8 is supported on every Java platform, so this catch is not reached in practice.
			pushMessage.customerMessageBody = body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return;
		}
		pushMessage.pack();
		hotPushClient.sendMessage(pushMessage);
	}

	/**
	 * Runs on the push client's thread. A null message is an I/O error (-1 or -2).
	 */
	@Override
	public void onHotPushMessageReceived(int commandId, ReceivedMessage message) {
		if (message == null) {
			LogX.e("SystemService", "hotpush error " + commandId);
			return;
		}
		// Values stay URL-encoded in the map; decode is applied only to url, content and title.
		Map<String, String> kv = Message.getKV(message.getMessageBody());
		String type = kv.get("type");
		if ("0".equals(type)) {// 新的微聊消息
			sendBroadcast(new Intent("broadcast_new_message"));
			sendBroadcast(new Intent(AppConfig.ACTION_NEW_MICRO_TIPS));
		} else if ("1".equals(type)) {// 离线微聊消息数
			// toInt falls back to 0, so a missing or non-numeric count sends the no-tips
			// broadcast.
			if (toInt(kv.get("count"), 0) > 0) {
				sendBroadcast(new Intent(AppConfig.ACTION_NEW_MICRO_TIPS));
			} else {
				sendBroadcast(new Intent(AppConfig.ACTION_NO_MICRO_TIPS));
			}
		} else if ("2".equals(type)) {// 服务器通知：跳转类型和地址
			Intent intent = new Intent(AppConfig.ACTION_MESSAGE_GET_SERVICEDATA);
			// goType is -1 when it is missing or not a number.
			intent.putExtra("goType", toInt(kv.get("goType"), -1));
			String url = decode(kv.get("url"));
			// A missing or empty url leaves the extra out, so receivers read null for it.
			if (!TextUtils.isEmpty(url)) {
				intent.putExtra("url", url);
			}
			sendBroadcast(intent);
			sendBroadcast(new Intent(AppConfig.ACTION_MESSAGE_Notice));
		}
		// Runs after the type branch for every message, including unknown types.
		String content = decode(kv.get("content"));
		if (!TextUtils.isEmpty(content)) {
			String title = decode(kv.get("title"));
			if (TextUtils.isEmpty(title)) {
				// A missing or empty title falls back to the app name.
				title = getString(R.string.app_name);
			}
			HotPushNotificator.notifyNewMessage(getApplicationContext(), MainActivity.class.getName(),
					R.drawable.ic_launcher, content, title, content);
		}
	}

	/**
	 * Any exception returns def, whether the value is null, empty, non-numeric or beyond int
	 * range. Example: " 3 " gives 3, and "3.5" gives def.
	 */
	private static int toInt(String value, int def) {
		try {
			return Integer.valueOf(value.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * A null value encodes as "", so the body still carries the key with an empty value.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * A null value stays null, so callers can test it with TextUtils.isEmpty. A malformed escape
	 * such as a lone "%" makes URLDecoder throw, and the raw value is returned instead.
	 */
	private static String decode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AppConfig.ACTION_MESSAGE_HotPushSend.equals(intent.getAction())) {
				// Registered without a handler, this runs on the main thread. The companyId extra
				// is the recipient uid, and action defaults to 0.
				sendPushMessage(intent.getIntExtra("action", 0), intent.getStringExtra("companyId"),
						intent.getStringExtra("message"));
			} else if (AppConfig.ACTION_MESSAGE_CloseHotPush.equals(intent.getAction())) {
				hotPushClient.stop();
				// stopSelf leads to onDestroy, which stops the client a second time.
				stopSelf();
			}
		}
	}
}
