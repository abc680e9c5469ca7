/*
 * Keeps one process-wide instance that reads the device's own phone number through the telephony
 * service.
 */
package com.prinovik.android.lycheepark.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM 卡信息：本机号码。
 */
public class SIMCardInfo {

	private static SIMCardInfo instance;

	private TelephonyManager telephonyManager;

	private SIMCardInfo(Context context) {
		// The application context is used, so the singleton does not keep the first caller's
		// activity alive.
		telephonyManager = (TelephonyManager) context.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * synchronized stops two threads from each creating an instance.
	 */
	public static synchronized SIMCardInfo getInstance(Context context) {
		if (instance == null) {
			instance = new SIMCardInfo(context);
		}
		return instance;
	}

	/**
	 * 本机号码，可能带 "+86" 前缀；没有 SIM 卡、运营商没写入号码或没有权限时返回 null。
	 */
	public String getNativePhoneNumber() {
		if (telephonyManager == null) {
			return null;
		}
		try {
			return telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
