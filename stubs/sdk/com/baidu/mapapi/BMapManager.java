// Stand-in for the Baidu map SDK class BMapManager: the older SDK's engine handle, shared by map views and
// searches; the stand-in has no engine, so it only records whether it was stopped.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;
	private boolean stopped;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean stop() {
		stopped = true;
		return true;
	}
}
