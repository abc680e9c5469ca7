/*
 * Stand-in for the Tencent QQ SDK class com.tencent.connect.auth.QQToken: the app id and session
 * of a Tencent instance. The stand-in never logs in, so it holds only the app id.
 */
package com.tencent.connect.auth;

public class QQToken {

	private final String mAppId;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getAppId() {
		return mAppId;
	}
}
