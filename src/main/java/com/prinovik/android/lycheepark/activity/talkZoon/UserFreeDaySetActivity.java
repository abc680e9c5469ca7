/*
 * Lets the user pick free days on a UserFreeDayView, sends the choice to the server and, on
 * success, broadcasts it and closes. freedayString starts from the intent extra, is replaced by
 * each OnUserFreeDayResult callback from the view, and is read when the commit button is handled.
 * The response arrives as message 1 on requestHandler, and the sending flag blocks a second submit
 * until that message is handled.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.UpdateStudentFreeTimeRequest;
import com.prinovik.android.lycheepark.ui.UserFreeDayView;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONArray;

/**
 * 设置用户空余时间
 */
public class UserFreeDaySetActivity extends BaseActivity implements View.OnClickListener,
		UserFreeDayView.OnUserFreeDayListener {

	private UserFreeDayView myFreeDayView;
	/**
	 * Holds a comma-separated selection, and "-1" stands for no selection when the request is
	 * sent.
	 */
	private String freedayString;
	private UpdateStudentFreeTimeRequest updateStudentFreeTimeRequest;
	private MyApplication application;
	private boolean sending = false;
	private ImageView loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userfreedayset_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
	}

	private void initView() {
		freedayString = getIntent().getStringExtra("freeday");

		loading = (ImageView) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);

		myFreeDayView = (UserFreeDayView) findViewById(R.id.my_freeTime);
		myFreeDayView.setCanClick(true);
		// Only a non-empty value is passed to the view to preselect days.
		if (freedayString != null && !TextUtils.isEmpty(freedayString)) {
			myFreeDayView.parseSelectedData(freedayString);
		}
		myFreeDayView.setOnUserFreeDayListener(this);
	}

	private void sendUserFreeDayRequest() {
		sending = true;
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));
		// Null and empty selections are both sent as "-1", so the server never receives an empty
		// string.
		if (freedayString == null || TextUtils.isEmpty(freedayString)) {
			updateStudentFreeTimeRequest = new UpdateStudentFreeTimeRequest(application.getMe().uid,
					"-1");
			RequestManager.sendRequest(getApplicationContext(), updateStudentFreeTimeRequest,
					requestHandler.obtainMessage(1));
		} else {
			updateStudentFreeTimeRequest = new UpdateStudentFreeTimeRequest(application.getMe().uid,
					freedayString);
			RequestManager.sendRequest(getApplicationContext(), updateStudentFreeTimeRequest,
					requestHandler.obtainMessage(1));
		}
	}

	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			int code;
			switch (msg.what) {
			case 1:
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				// The free-time flag is set to true on every response, whether or not the update
				// succeeded.
				SharedPrefUtil.changeFreeTimeFlag(getApplicationContext(), true);
				if (httpCode == 200) {
					code = updateStudentFreeTimeRequest.getResultCode();
					if (code == 0) {
						showToastMessages("设置成功");
						// 发个广播通知界面刷新
						Intent intent = new Intent("com.MySocialProfileActivity.refashfreeday");
						JSONArray jsArray = new JSONArray();
						// A "-1" or empty selection broadcasts an empty array, while "2,4,6"
						// becomes ["2","4","6"].
						if (freedayString != null && !"-1".equals(freedayString)
								&& !TextUtils.isEmpty(freedayString)) {
							String[] dataStrings = freedayString.split(",");
							for (String string : dataStrings) {
								jsArray.put(string);
							}
						}
						intent.putExtra("freeday", jsArray.toString());
						sendBroadcast(intent);
						AnimUtil.flayAnim(getApplicationContext(), findViewById(R.id.commit_btn));
						// Closing waits 400 ms on a background thread so the button animation can
						// play, then finish runs back on the UI thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(400);
								} catch (InterruptedException e) {
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								});
							}
						}).start();
					}
				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(), R.string.server_error,
							Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(), R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
				sending = false;
				break;
			}
		}
	};

	@Override
	public void onBack(View v) {
		// Finishes directly instead of calling the base onBack.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_btn:
			// A null selection becomes "-1" here, before the sending check, so it stays "-1" even
			// if the submit is refused.
			if (freedayString == null) {
				freedayString = "-1";
			}
			if (!sending) {
				sendUserFreeDayRequest();
			} else {
				showToastMessages(getString(R.string.wait));
			}
			break;
		}
	}

	@Override
	public void OnUserFreeDayResult(String result) {
		// Only stores the value; nothing is sent until the commit button is handled.
		freedayString = result;
	}
}
