/*
 * Base activity for the chat screens. onCreate fixes the order of the subclass hooks.
 * Progress-dialog show and close requests go through a Handler as messages 0 and 1, so the dialog
 * is always changed from that handler's looper. The class also provides toasts, typed view lookup,
 * empty click handlers, avatar image options and soft-keyboard hiding.
 */
package com.renrilio.android.im.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.manager.ViewManager;
import com.renrilio.android.im.widget.ProgressDialog;

public abstract class IMBaseActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds the application context rather than the activity.
	 */
	protected Context mContext;
	protected ProgressDialog mProgressDialog;
	protected LayoutInflater mInflater;
	/**
	 * The message id is stored here for baseHandler to read when it handles message 0. If two show
	 * calls happen before it runs, both dialogs use the later id.
	 */
	private int mProgressMsgId;
	protected MyApplication mApplication;
	protected DisplayImageOptions mImageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = MyApplication.getInstance();
		mContext = mApplication.getApplicationContext();
		mInflater = LayoutInflater.from(this);
		// The hooks run in this order. initImageOptions comes last, so mImageOptions is still null
		// during init() and setListener().
		setContainer();
		init();
		initProgressDialog();
		setListener();
		initImageOptions();
	}

	protected abstract void setListener();

	protected abstract void initProgressDialog();

	protected abstract void init();

	protected abstract void setContainer();

	/**
	 * Posting the request instead of calling ViewManager directly moves the dialog work onto the
	 * handler's thread.
	 */
	protected void showProgressDialog(int msgId) {
		mProgressMsgId = msgId;
		baseHandler.sendEmptyMessage(0);
	}

	protected void closeProgressDialog() {
		baseHandler.sendEmptyMessage(1);
	}

	protected void showToast(int msgId) {
		ViewManager.showToast(getApplicationContext(), msgId);
	}

	protected void showToast(String text) {
		ViewManager.showToast(getApplicationContext(), text);
	}

	/**
	 * The cast is unchecked, so asking for the wrong view type throws a ClassCastException where
	 * the caller assigns the result.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Empty by default, so subclasses override only the callbacks they use.
	 */
	public void onClick(View paramView) {
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
	}

	/**
	 * Message 0 shows the dialog with mProgressMsgId, and message 1 closes it. Any other code is
	 * ignored.
	 */
	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ViewManager.showSimpleProgressDialog(mProgressDialog,
						mProgressMsgId);
				break;
			case 1:
				ViewManager.closeProgressDialog(mProgressDialog);
				break;
			}
		}
	};

	/**
	 * By default avatars are rounded with radius 300. Subclasses can override this to pass another
	 * displayer.
	 */
	protected void initImageOptions() {
		initImageOptions(new RoundedBitmapDisplayer(300));
	}

	protected void initImageOptions(BitmapDisplayer displayer) {
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.com_avatar_default_medium)
				.showImageForEmptyUri(R.drawable.com_avatar_default_medium)
				.showImageOnFail(R.drawable.com_avatar_default_medium)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(displayer)
				.build();
	}

	/**
	 * Hides the keyboard only when the window's soft-input mode is not STATE_HIDDEN and some view
	 * has focus, using that view's window token. HIDE_NOT_ALWAYS leaves alone a keyboard that was
	 * forced open.
	 */
	protected void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
