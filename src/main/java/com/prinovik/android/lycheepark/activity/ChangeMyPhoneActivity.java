/*
 * Changes the signed-in user's phone number after an SMS code is sent to the new number. Tapping
 * the code button checks the new number, starts a 60-second countdown on the button and requests
 * the code. Submitting checks the typed password against the stored account, then the number and
 * the code, and sends the change request behind a progress dialog. Responses come back on
 * requesHandler as message 1 or 2, which clears sendingCode or sendingRequest. On success the new
 * phone is saved both as the account user name and as the user's phone, and a refresh broadcast
 * goes out.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.AccountInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.ChangePhoneRequest;
import com.prinovik.android.lycheepark.http.request.GetCodeRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ChangeMyPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText validate_code, password, new_telephone;
	private Button get_validate_code;
	private HoneyBeeProgressDialog progressDialog;
	private MyApplication application;
	private final static int MAX_TIME = 60;
	/**
	 * Filled from the code response when its result is 0.
	 */
	private String smsCode;
	/**
	 * Each flag is set while its request is in flight and cleared in requesHandler after any
	 * response, so a second tap gets a wait toast instead of a duplicate request.
	 */
	private boolean sendingCode = false, sendingRequest = false;
	private ChangePhoneRequest changePhoneRequest;
	private GetCodeRequest getCodeRequest;
	/**
	 * 这是一个原子操作类，内部使用了 CAS 的操作方式，它适要在需要高并发下进行的时候使用
	 * */
	private AtomicInteger atomicInteger = new AtomicInteger(MAX_TIME);
	/**
	 * A fresh executor is made on each code tap; the zero tick and onDestroy shut it down.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changephone_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
	}

	private void initView() {
		progressDialog = new HoneyBeeProgressDialog(this);
		// Cancelable, so the user can dismiss the dialog with back while a request is running.
		progressDialog.setCancelable(true);
		password = (EditText) findViewById(R.id.password);
		get_validate_code = (Button) findViewById(R.id.get_validate_code);
		get_validate_code.setOnClickListener(this);
		new_telephone = (EditText) findViewById(R.id.new_telephone);
		validate_code = (EditText) findViewById(R.id.validate_code);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see com.prinovik.android.lycheepark.activity.BaseActivity#onBack(android.view.View)
	 */
	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown before super.onDestroy; shutdownNow also interrupts a tick that is
		// running.
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void sendGetCodeRequest(String newPhone) {
		sendingCode = true;
		getCodeRequest = new GetCodeRequest(newPhone,"1");
		RequestManager.sendRequest(getApplicationContext(), getCodeRequest,
				requesHandler.obtainMessage(1));
	}

	private void sendChangePhoneRequest(String newphone, String code) {
		progressDialog.show();
		progressDialog.setMessage(R.string.sending);
		sendingRequest = true;
		// Sends both the new number and the current one from the user info, along with the user id
		// and the code.
		changePhoneRequest = new ChangePhoneRequest(application.getMe().uid,
				newphone, application.getMe().phone, code);
		RequestManager.sendRequest(getApplicationContext(), changePhoneRequest,
				requesHandler.obtainMessage(2));
	}

	private Handler requesHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The status comes from the data bundle filled by RequestManager; a missing key gives
			// 0, which matches no branch, so only the flag is reset.
			int httpCode = msg.getData().getInt("httpCode");

			switch (msg.what) {
			case 1:// 获取验证码
				if (httpCode == 200) {
					int resultCode = getCodeRequest.getResultCode();
					if (resultCode == 0) {
						smsCode = getCodeRequest.getCode();
					} else if (resultCode == 2) {
						Toast.makeText(ChangeMyPhoneActivity.this,
								getCodeRequest.getError(), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(ChangeMyPhoneActivity.this,
								R.string.sms_code_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				sendingCode = false;
				break;
			case 2:// 修改手机号
				// Dismissed first, so every outcome, including server and network errors, closes
				// the dialog.
				progressDialog.dismiss();
				if (httpCode == 200) {
					int resultCode = changePhoneRequest.getResultCode();
					if (resultCode == 0) {
						progressDialog.dismiss();
						AccountInfo accountInfo = SharedPrefUtil
								.getAccountInfo(getApplicationContext());
						// The new phone is read back from the request and stored as the account
						// user name, so the saved account follows the change.
						accountInfo.userName = changePhoneRequest.getPhone();
						SharedPrefUtil.setAccountInfo(getApplicationContext(),
								accountInfo);
						UserInfo userInfo = application.getMe();
						userInfo.phone = changePhoneRequest.getPhone();
						SharedPrefUtil.setUserInfo(getApplicationContext(),
								userInfo);
						sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
						Toast.makeText(getApplicationContext(),
								R.string.phonechg_ok, Toast.LENGTH_SHORT)
								.show();
						finish();
					}else if(resultCode==3){
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), changePhoneRequest.getErrotString(), Toast.LENGTH_SHORT).show();
					}else if(resultCode==2){
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), changePhoneRequest.getErrotString(), Toast.LENGTH_SHORT).show();
					}else if(resultCode==4){
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(), changePhoneRequest.getErrotString(), Toast.LENGTH_SHORT).show();
					}else{
						progressDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								R.string.phonechg_bad, Toast.LENGTH_SHORT)
								.show();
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_validate_code:
			String newphonex = new_telephone.getEditableText().toString();
			if (TextUtils.isEmpty(newphonex)) {
				showToastMessages(getString(R.string.username_is_not_empty));
				break;
			}
			// Only a minimum length of 11 is checked, so longer input passes.
			if (newphonex.length() < 11) {
				Toast.makeText(this, R.string.phone_lengthless,
						Toast.LENGTH_SHORT).show();
				break;
			}
			get_validate_code.setClickable(false);
			get_validate_code.setBackgroundResource(R.drawable.com_gray_selected);
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
			// The first tick runs at once, so the button shows 59 immediately and then counts down
			// once per second.
			scheduledExecutorService.scheduleWithFixedDelay(new TimingTask(),
					0, 1, TimeUnit.SECONDS);
			// The countdown is already running at this point, whether or not a request is sent.
			if (!sendingCode) {
				sendGetCodeRequest(newphonex);
			} else {
				showToastMessages(getString(R.string.wait));
			}
			break;
		case R.id.chg_submit:
			String newphone = new_telephone.getEditableText().toString();
			String code = validate_code.getEditableText().toString();
			String inputpassword = password.getEditableText().toString();
			if (TextUtils.isEmpty(inputpassword)) {
				showToastMessages(getString(R.string.password_is_not_empty));
				break;
			}
			AccountInfo accountInfo = SharedPrefUtil
					.getAccountInfo(getApplicationContext());
			// The typed password is compared with the stored one before any network call, and a
			// mismatch stops the submit here.
			if (!accountInfo.password.equals(inputpassword)) {
				showToastMessages(getString(R.string.pwd_err));
				break;
			}
			if (TextUtils.isEmpty(newphone)) {
				showToastMessages(getString(R.string.username_is_not_empty));
				break;
			}
			if (newphone.length() < 11) {
				Toast.makeText(this, R.string.phone_lengthless,
						Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(getApplicationContext(),
						R.string.sms_code_is_not_empty, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (!sendingRequest) {
				sendChangePhoneRequest(newphone, code);
			} else {
				Toast.makeText(getApplicationContext(), R.string.wait,
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Applies countdown ticks on the main thread; at zero it restores the button and stops the
	 * executor, otherwise it shows the seconds left.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// For example, the 60th tick takes the count from 1 to 0, so the counter goes back to
			// 60 and the button can be tapped again.
			if (msg.arg1 == 0) {
				atomicInteger.set(MAX_TIME);
				get_validate_code.setClickable(true);
				get_validate_code.setText("获取验证码");
				get_validate_code
						.setBackgroundResource(R.drawable.com_solidbutton_selector);
				scheduledExecutorService.shutdown();
			} else if (msg.arg1 > 0) {
				get_validate_code.setText("重新获取(" + msg.arg1
						+ ")");
			}
		}
	};

	private class TimingTask implements Runnable {
		@Override
		public void run() {
			// The atomic decrement keeps the executor thread's tick and the main thread's reset
			// from overwriting each other.
			int left = atomicInteger.decrementAndGet();
			mHandler.obtainMessage(0, left, 0).sendToTarget();
		}
	}
}
