/*
 * Drives a password reset screen: the user asks for an SMS code for a phone number, then submits
 * that code with a new password typed twice. onClick checks the input and hands off to
 * sendGetCodeRequest or sendFindPasswordRequest. Each of these passes a RequestManager request
 * with a requesHandler message whose what value, 1 or 2, picks the branch that handles the
 * response. A single-thread scheduler runs TimingTask once a second, and mHandler turns each tick
 * into a countdown on the code button, enabling it again at zero. The sendingCode and
 * sendingRequest flags stop a second send while one is still pending.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.AccountInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.FindPasswordRequest;
import com.prinovik.android.lycheepark.http.request.GetCodeRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button code_btn;
	private EditText register_telephone;
	private EditText register_validate_code;
	private EditText register_password;
	private EditText register_confirm_password;

	private Button register_finish;
	private Button register_submit;
	private Button register_get_validate_code;
	private GetCodeRequest getCodeRequest;
	private FindPasswordRequest findPasswordRequest;
	/**
	 * Code from a code response with result 0; each such response replaces it.
	 */
	private String smsCode;
	
	/**
	 * Phone and new password are captured when the reset is sent, so that the response branch can
	 * save them as the stored account after success.
	 */
	private String u_phone="";
	private String u_password="";
	
	private HoneyBeeProgressDialog progressDialog;

	/**
	 * Set when a request is sent and cleared in requesHandler once its response arrives, whatever
	 * the outcome; while set, a further tap only shows a wait toast.
	 */
	private boolean sendingCode = false;
	private boolean sendingRequest = false;

	private ScheduledExecutorService scheduledExecutorService;
	private static final int MAX_TIME = 60;
	/**
	 * Seconds left in the code countdown. TimingTask decrements it on the scheduler thread and
	 * mHandler resets it to MAX_TIME on the main thread, so both threads share it.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(MAX_TIME);

	/**
	 * The HTTP status is read from the message data under the key httpCode; what 1 is the code
	 * request and what 2 the reset request.
	 */
	private Handler requesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int httpCode = bundle.getInt("httpCode");
			switch (msg.what) {
			/**
			 * 获取验证码的回调
			 */
			case 1:
				// Result code 0 keeps the code, 2 shows the server's error text, and any other
				// value shows a generic SMS error; statuses other than 200, 500 and 80002 show
				// nothing.
				if (httpCode == 200) {
					int code = getCodeRequest.getResultCode();
					if (code == 0) {
						smsCode = getCodeRequest.getCode();
					} else if(code == 2){
						Toast.makeText(ResetPasswordActivity.this, getCodeRequest.getError(),
								Toast.LENGTH_SHORT).show();
					} else{
						Toast.makeText(ResetPasswordActivity.this, R.string.sms_code_error,
								Toast.LENGTH_SHORT).show();
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				sendingCode = false;
				break;
			/**
			 * 确认提交信息后的回调
			 */
			case 2:
				// Dismissed first, so the dialog closes on every outcome, errors included.
				progressDialog.dismiss();
				if (httpCode == 200) {
					int code = findPasswordRequest.getResultCode();
					if (code == 0) {
						Toast.makeText(ResetPasswordActivity.this, R.string.resetpassword_ok,
								Toast.LENGTH_SHORT).show();
						// On success the new credentials overwrite the saved account before the
						// screen closes.
						AccountInfo accountInfo = new AccountInfo();
						accountInfo.userName = u_phone;
						accountInfo.password = u_password;
						SharedPrefUtil.saveAccountInfo(
								getApplicationContext(), accountInfo);
						finish();
					} else if (code == 2) {
						showToastMessages(findPasswordRequest.getError());
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				sendingRequest = false;
				break;
			}

		}
	};

	/**
	 * Runs on the scheduler thread, so it only decrements the counter and posts the new value as
	 * arg1 to mHandler, which updates the views on the main thread.
	 */
	private class TimingTask implements Runnable {
		@Override
		public void run() {
			int left = atomicInteger.decrementAndGet();
			mHandler.obtainMessage(0, left, 0).sendToTarget();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message mes) {
			super.handleMessage(mes);
			// Ticks start at delay 0 from 60, so arg1 runs 59, 58, and so on down to 0 over about
			// 60 seconds. At 0 the counter is reset, the button restored and the scheduler shut
			// down, which stops further ticks.
			if (mes.arg1 == 0) {
				atomicInteger.set(MAX_TIME);
				code_btn.setClickable(true);
				code_btn.setText("获取验证码");
				code_btn.setBackgroundResource(R.drawable.com_solidbutton_selector);
				scheduledExecutorService.shutdown();
			} else if (mes.arg1 > 0) {
				code_btn.setText("重新获取(" + mes.arg1 + ")");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		init();
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	protected void onDestroy() {
		// The scheduler is null until the first code request. shutdownNow stops ticking, and
		// removing pending messages keeps a late tick from updating the button after destruction.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);

		code_btn = (Button) findViewById(R.id.register_get_validate_code);
		code_btn.setOnClickListener(this);

		register_telephone = (EditText) findViewById(R.id.register_telephone);
		register_validate_code = (EditText) findViewById(R.id.register_validate_code);

		register_password = (EditText) findViewById(R.id.register_password);
		register_confirm_password = (EditText) findViewById(R.id.register_confirm_password);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_get_validate_code:
			String userPhone = register_telephone.getEditableText().toString();
			if (TextUtils.isEmpty(userPhone)) {
				showToastMessages(getString(R.string.username_is_not_empty));
				return;
			}
			// Only a minimum length is checked: a 10-character entry is rejected, while 11 or more
			// characters pass.
			if (userPhone.length() < 11) {
				Toast.makeText(this, R.string.phone_lengthless, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The button is disabled and the countdown started before the request is sent.
			code_btn.setClickable(false);
			code_btn.setBackgroundResource(R.drawable.com_gray_selected);
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleWithFixedDelay(new TimingTask(),
					0, 1, TimeUnit.SECONDS);
			
			if (!sendingCode) {
				sendGetCodeRequest(userPhone);
			} else {
				showToastMessages(getString(R.string.wait));
			}
			break;
		case R.id.register_submit:
			String userphone = register_telephone.getEditableText().toString();
			if (TextUtils.isEmpty(userphone)) {
				showToastMessages(getString(R.string.username_is_not_empty));
				return;
			}
			if (userphone.length() < 11) {
				Toast.makeText(this, R.string.phone_lengthless, Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Checks run in order: phone, code, password of at least 6 characters, then matching
			// confirmation. The first failure shows its toast and nothing is sent.
			String inputCode = register_validate_code.getEditableText()
					.toString();
			if (TextUtils.isEmpty(inputCode)) {
				showToastMessages(getString(R.string.sms_code_is_not_empty));
			} else {
				String password = register_password.getEditableText().toString();
				if (TextUtils.isEmpty(password)) {
					showToastMessages(getString(R.string.password_is_not_empty));
					return;
				} else {
					if (password.length() < 6) {
						showToastMessages(getString(R.string.password6));
						return;
					}
					String repassword = register_confirm_password
							.getEditableText().toString();
					if (!password.equals(repassword)) {
						showToastMessages(getString(R.string.password_must_same));
					} else {
						if (!sendingRequest) {
							sendFindPasswordRequest(userphone, inputCode, password);
						} else {
							showToastMessages(getString(R.string.wait));
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void sendGetCodeRequest(String phone) {
		sendingCode = true;
		// A new request object is made for each send; requesHandler reads results from whichever
		// object the field holds when the response arrives.
		getCodeRequest = new GetCodeRequest(phone,"1");
		RequestManager.sendRequest(getApplicationContext(), getCodeRequest,
				requesHandler.obtainMessage(1));
	}


	private void sendFindPasswordRequest(String phone, String Code, String newPassword) {
		// Shown here and dismissed in the what 2 branch of requesHandler.
		progressDialog.show();
		sendingRequest = true;
		u_phone = phone;
		u_password = newPassword;
		findPasswordRequest = new FindPasswordRequest(phone,Code,newPassword);
		RequestManager.sendRequest(getApplicationContext(), findPasswordRequest,
				requesHandler.obtainMessage(2));
	}

}
