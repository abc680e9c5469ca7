/*
 * Writes error logs only in debug builds, printing "null" in place of a null message.
 */
package com.prinovik.android.lycheepark.util;

import android.util.Log;

import com.prinovik.android.lycheeparkcustomer.BuildConfig;

/**
 * 日志输出，只在调试版本打印
 */
public class LogX {

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg == null ? "null" : msg);
		}
	}
}
