// Stand-in for the Baidu map SDK class SDKInitializer: the newer SDK's one-time set-up; the stand-in only
// keeps the application context, as it has no engine to load.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
	}
}
