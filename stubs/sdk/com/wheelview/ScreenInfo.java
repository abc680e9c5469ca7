/*
 * Stand-in for the com.wheelview.ScreenInfo helper of the wheel date-picker library the app
 * bundled (not served by any registry): reports the screen height of an activity in pixels,
 * which WheelMain uses to size the wheel text.
 */
package com.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		height = metrics.heightPixels;
	}

	/** 屏幕高度(像素) */
	public int getHeight() {
		return height;
	}
}
