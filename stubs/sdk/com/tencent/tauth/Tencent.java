/*
 * Stand-in for the Tencent QQ SDK class com.tencent.tauth.Tencent: QQ login, QQ/Qzone share and
 * the QQ customer-service (WPA) calls. Nothing is sent anywhere: every call with a listener
 * answers it with onCancel() on the main looper, as the SDK does when the user backs out, and
 * the session is never valid.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {

	/** startWPAConversation result when QQ is not there to open the chat. */
	private static final int ERROR_QQ_NOT_INSTALLED = -1;

	private final QQToken mToken;

	private Tencent(String appId) {
		mToken = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public QQToken getQQToken() {
		return mToken;
	}

	/** No login ever completes here, so there is never a session. */
	public boolean isSessionValid() {
		return false;
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		postCancel(listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		postCancel(listener);
	}

	/** May be called off the main thread; the answer still comes on the main looper. */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		postCancel(listener);
	}

	public void getWPAUserOnlineState(String uin, IUiListener listener) {
		postCancel(listener);
	}

	public int startWPAConversation(Activity activity, String uin, String sigIn) {
		return ERROR_QQ_NOT_INSTALLED;
	}

	private static void postCancel(final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}
}
