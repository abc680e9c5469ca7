/*
 * Platform progress dialog preset as an indeterminate spinner that ignores taps outside it, with a
 * setMessage overload that takes a resource id.
 */
package com.renrilio.android.im.widget;

import android.content.Context;

/**
 * 转圈的进度框，点击外部不消失。
 */
public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setProgressStyle(STYLE_SPINNER);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 用字符串资源设置提示文字
	 */
	public void setMessage(int msgId) {
		// getText keeps any styling in the string resource, which getString would drop.
		setMessage(getContext().getText(msgId));
	}
}
