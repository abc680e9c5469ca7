/*
 * Static helpers that show short toasts and drive the IM spinner dialog. Both dialog helpers do
 * nothing when given a null dialog.
 */
package com.renrilio.android.im.manager;

import android.content.Context;
import android.widget.Toast;

import com.renrilio.android.im.widget.ProgressDialog;

/**
 * 提示框和进度框的统一入口。
 */
public class ViewManager {

	public static void showToast(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置文字并显示进度框；已显示时只更新文字。
	 */
	public static void showSimpleProgressDialog(ProgressDialog dialog, int msgId) {
		if (dialog == null) {
			return;
		}
		// The text is set before the showing check, so a dialog already on screen just switches
		// text instead of being shown again.
		dialog.setMessage(msgId);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void closeProgressDialog(ProgressDialog dialog) {
		// Dismiss is skipped when the dialog isn't showing, so repeated calls are harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
