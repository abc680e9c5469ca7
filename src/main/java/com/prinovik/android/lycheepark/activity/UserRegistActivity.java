/*
 * Drives a phone-number sign-up screen: the user asks for an SMS verification code, fills in a
 * password and optional invite code, and submits, after which the app logs in with the same
 * credentials. Each network call is sent through RequestManager with a Message from requesHandler
 * whose what value (1 get-code, 2 register, 3 login) picks the branch that reads the stored
 * request object's result. A BroadcastReceiver pulls a code out of incoming SMS and posts what 4
 * so the field is filled on the main thread. A one-second scheduled task counts atomicInteger down
 * from MAX_TIME and posts to mHandler, which relabels the get-code button and re-enables it at
 * zero.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.AccountInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetCodeRequest;
import com.prinovik.android.lycheepark.http.request.LoginRequest;
import com.prinovik.android.lycheepark.http.request.RegisterRequest;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.AppConfig;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SIMCardInfo;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class UserRegistActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	/**
	 * Countdown length in seconds before the get-code button can be pressed again.
	 */
	private static final int MAX_TIME = 60;
	private Button register_get_validate_code;
	private EditText register_username, register_validate_code,
			register_password;
	private EditText register_confirm_password, register_invite_code;
	private HoneyBeeProgressDialog progressDialog;
	private String accountId, accountPhone;

	private BroadcastReceiver smsReceiver;
	private Button register_finish;
	/**
	 * True while a get-code request is in flight; cleared in every branch of what 1 so a new
	 * request can be sent.
	 */
	private boolean sending = false;
	private String smsCode;
	/**
	 * Last code extracted from an SMS, written by the receiver and read by requesHandler's what 4.
	 */
	private String strContent;
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Seconds left in the countdown; shared between the executor thread, which decrements it, and
	 * the main thread, which resets it to MAX_TIME.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(MAX_TIME);
	/**
	 * Taken from the launching Intent; when true, the submit button reads as a next step and a
	 * successful login opens UserRegistMessageActivity instead of broadcasting a refresh.
	 */
	private boolean completePrograme = false;
	private LoginRequest loginRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userregist_layout);
		initView();
	}

	private void initView() {

		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setMessage(R.string.sending);
		progressDialog.setCancelable(true);

		completePrograme = getIntent().getBooleanExtra("completePrograme",
				false);
		register_get_validate_code = (Button) findViewById(R.id.register_get_validate_code);
		register_get_validate_code.setOnClickListener(this);
		register_username = (EditText) findViewById(R.id.register_username);
		register_validate_code = (EditText) findViewById(R.id.register_validate_code);
		register_password = (EditText) findViewById(R.id.register_password);
		register_confirm_password = (EditText) findViewById(R.id.register_confirm_password);
		register_invite_code = (EditText) findViewById(R.id.register_invite_code);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Highest priority so this receiver is ordered first among ordered receivers of the SMS
		// broadcast.
		mFilter.setPriority(Integer.MAX_VALUE);

		// Fills in the verification code from incoming SMS messages
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				try {
					// Each PDU is one raw SMS segment; a missing extra or a failed parse throws,
					// and the empty catch below drops the whole broadcast silently.
					Object[] objs = (Object[]) intent.getExtras().get("pdus");
					for (Object obj : objs) {
						byte[] pdu = (byte[]) obj;

						SmsMessage sms = SmsMessage.createFromPdu(pdu);
						String message = sms.getMessageBody();
						String from = sms.getOriginatingAddress();
						LogX.e("smsReceiver==>", "" + from);
						if (!TextUtils.isEmpty(from)) {
							String code = Util.patternCode(message);
							if (!TextUtils.isEmpty(code)) {
								strContent = code;
								// The receiver only stores the code and posts what 4, leaving the
								// text field update to requesHandler.
								requesHandler.sendEmptyMessage(4);
							}
						}
					}
				} catch (Exception e) {
				}

			}
		};
		registerReceiver(smsReceiver, mFilter);
		// Pre-fills the username with the device's own number when it has at least 11 characters.
		String org_phone = SIMCardInfo.getInstance(getApplicationContext())
				.getNativePhoneNumber();
		if (org_phone != null && org_phone.length() >= 11) {
			// A 14-character number drops its first three characters, so 14 characters become 11;
			// any other length of 11 or more is used unchanged.
			if (org_phone.length() == 14) {
				register_username.setText(""
						+ org_phone.substring(3, org_phone.length()));
			} else {
				register_username.setText("" + org_phone);
			}

		}
		// The same action word (next step or finish) goes both on the submit button and into the
		// protocol hint, replacing the letter x in that string.
		if (completePrograme) {
			((Button) findViewById(R.id.register_submit))
					.setText(R.string.next_step);
			((TextView) findViewById(R.id.kit)).setText(getString(
					R.string.protocal).replace("x",
					getString(R.string.next_step)));
		} else {
			((Button) findViewById(R.id.register_submit))
					.setText(R.string.wanchen);
			((TextView) findViewById(R.id.kit)).setText(getString(
					R.string.protocal).replace("x", getString(R.string.wanchen)));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering is required because the receiver was registered in initView; the executor
		// is stopped and pending mHandler messages removed so no later tick updates this screen's
		// views.
		unregisterReceiver(smsReceiver);
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_get_validate_code:
			// A phone number passes with 11 or more characters; the button is then greyed and
			// disabled until the countdown ends or a failure branch re-enables it.
			String userPhone = register_username.getEditableText().toString();
			if (TextUtils.isEmpty(userPhone)) {
				Toast.makeText(this, R.string.username_is_not_empty,
						Toast.LENGTH_SHORT).show();
			} else if (userPhone.length() < 11) {
				Toast.makeText(this, R.string.phone_lengthless,
						Toast.LENGTH_SHORT).show();
			} else {
				register_get_validate_code.setClickable(false);
				register_get_validate_code
						.setBackgroundResource(R.drawable.com_gray_selected);
				scheduledExecutorService = Executors
						.newSingleThreadScheduledExecutor();
				// Initial delay 0 means the first tick runs at once, so the label shows 59 right
				// away, then one less each second.
				scheduledExecutorService.scheduleWithFixedDelay(
						new TimingTask(), 0, 1, TimeUnit.SECONDS);
				// When a request is still pending, the countdown has still been started but only a
				// wait message is shown.
				if (!sending) {
					sendGetCodeRequest(userPhone);
				} else {
					showToastMessages(getString(R.string.wait));

				}
			}

			break;
		case R.id.register_submit:

			// Checks run in order: non-empty phone of at least 11 characters, non-empty code,
			// password of at least 6 characters, matching confirmation; the first failure shows a
			// toast and nothing is sent. The invite code may be empty.
			String userName = register_username.getEditableText().toString();
			if (TextUtils.isEmpty(userName)) {
				Toast.makeText(this, R.string.username_is_not_empty,
						Toast.LENGTH_SHORT).show();
			} else if (userName.length() < 11) {
				Toast.makeText(this, R.string.phone_lengthless,
						Toast.LENGTH_SHORT).show();
			} else {
				String inputCode = register_validate_code.getEditableText()
						.toString();
				if (TextUtils.isEmpty(inputCode)) {
					Toast.makeText(this, R.string.sms_code_is_not_empty,
							Toast.LENGTH_SHORT).show();
				} else {
					String passwordString = register_password
							.getEditableText().toString();
					if (TextUtils.isEmpty(passwordString)) {
						Toast.makeText(this, R.string.password_is_not_empty,
								Toast.LENGTH_SHORT).show();
					} else if (passwordString.length() < 6) {
						showToastMessages(getString(R.string.password6));
					} else {
						String confirmString = register_confirm_password
								.getEditableText().toString();
						if (!passwordString.equals(confirmString)) {
							Toast.makeText(this, R.string.password_must_same,
									Toast.LENGTH_SHORT).show();
						} else {
							String invite = register_invite_code.getEditableText().toString();
							sendRegisterRequest(userName, passwordString, inputCode,invite);
						}
					}
				}
			}

			break;
		case R.id.protocalbtn:
			Intent intent = new Intent(getApplicationContext(),
					ProtocalActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private GetCodeRequest getCodeRequest;

	private void sendGetCodeRequest(String phone) {
		sending = true;
		// The request object is kept in a field because what 1 reads its result from it after the
		// response arrives.
		getCodeRequest = new GetCodeRequest(phone, "0");
		RequestManager.sendRequest(getApplicationContext(), getCodeRequest,
				requesHandler.obtainMessage(1));
	}

	private RegisterRequest registerRequest;

	private void sendRegisterRequest(String phone, String password,
			String code,String inviteCode) {
		// Device id is the IMEI from AppConfig joined to the device model with an underscore.
		String deviceId = AppConfig.getIMEI(getApplicationContext())+"_"+android.os.Build.MODEL;
		progressDialog.show();
		registerRequest = new RegisterRequest(phone, password, code,deviceId,inviteCode);
		RequestManager.sendRequest(getApplicationContext(), registerRequest,
				requesHandler.obtainMessage(2));
	}

	/**
	 * Saves the account to shared preferences before the login request goes out, so it is stored
	 * whether or not the login then succeeds.
	 */
	private void login(String userName, String password) {
		AccountInfo info = new AccountInfo();
		info.userName = userName;
		info.password = password;
		SharedPrefUtil.saveAccountInfo(getApplicationContext(), info);
		loginRequest = new LoginRequest(userName, password);
		RequestManager.sendRequest(getApplicationContext(), loginRequest,
				requesHandler.obtainMessage(3));
	}

	private Handler requesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// httpCode travels in the message data; 200 means a reply to parse, 500 a server
			// error, and 80002 a network error; any other value only runs the branch's closing
			// steps.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				if (httpCode == 200) {
					int resultCode = getCodeRequest.getResultCode();
					// resultCode 0 stores the code the server returned; 2 shows the server's error
					// and stops the countdown; any other value shows a generic code error while
					// the countdown keeps running.
					if (resultCode == 0) {
						smsCode = getCodeRequest.getCode();
					} else if (resultCode == 2) {
						Toast.makeText(UserRegistActivity.this,
								getCodeRequest.getError(), Toast.LENGTH_SHORT)
								.show();
						// Resets the counter, restores the button's label, clickability and
						// background, and stops the ticks so the user can request again at once.
						if (!scheduledExecutorService.isShutdown()) {
							atomicInteger.set(MAX_TIME);
							register_get_validate_code.setClickable(true);
							register_get_validate_code
									.setText("获取验证码");
							register_get_validate_code
									.setBackgroundResource(R.drawable.com_solidbutton_selector);
							scheduledExecutorService.shutdownNow();
						}
					} else {
						Toast.makeText(UserRegistActivity.this,
								R.string.sms_code_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (httpCode == 500) {
					Toast.makeText(UserRegistActivity.this,
							R.string.server_error, Toast.LENGTH_SHORT).show();
					if (!scheduledExecutorService.isShutdown()) {
						atomicInteger.set(MAX_TIME);
						register_get_validate_code.setClickable(true);
						register_get_validate_code
								.setText("获取验证码");
						register_get_validate_code
								.setBackgroundResource(R.drawable.com_solidbutton_selector);
						scheduledExecutorService.shutdownNow();
					}
				} else if (httpCode == 80002) {
					Toast.makeText(UserRegistActivity.this,
							R.string.network_error, Toast.LENGTH_SHORT).show();
					if (!scheduledExecutorService.isShutdown()) {
						atomicInteger.set(MAX_TIME);
						register_get_validate_code.setClickable(true);
						register_get_validate_code
								.setText("获取验证码");
						register_get_validate_code
								.setBackgroundResource(R.drawable.com_solidbutton_selector);
						scheduledExecutorService.shutdownNow();
					}
				}
				sending = false;
				break;
			case 2:
				// The progress dialog shown in sendRegisterRequest is dismissed before any branch
				// runs, including unknown status codes.
				progressDialog.dismiss();
				if (httpCode == 200) {
					int resultCode = registerRequest.getResultCode();

					if (resultCode == 0) {
						accountId = registerRequest.getUserId();
						accountPhone = registerRequest.getPhone();
						// Logs in with the phone and password echoed by the request object rather
						// than re-reading the fields.
						login(registerRequest.getPhone(),
								registerRequest.getPassword());
					} else if (resultCode == 2) {
						showToastMessages(registerRequest.getErrorDesc());
					} else if (resultCode == -99) {
						final AlertDialog alertDialog = new AlertDialog(
								UserRegistActivity.this, 1);
						alertDialog
								.setMessage(R.string.deviceInvalidatet);

						alertDialog.setPositiveButton(
								getString(R.string.iknow),
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										alertDialog.dismiss();
										Intent intent = new Intent(
												getApplicationContext(),
												LoginActivity.class);
										intent.putExtra("completePrograme",
												completePrograme);
										startActivity(intent);
										finish();
									}
								});
					}
				} else if (httpCode == 500) {
					Toast.makeText(UserRegistActivity.this,
							R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(UserRegistActivity.this,
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}

				break;

			case 3:

				if (httpCode == 200) {
					int resultCode = loginRequest.getResultCode();
					if (resultCode == 0) {
						// On login success the user info is stored, then either the next
						// registration step opens or a refresh broadcast is sent; this screen
						// finishes in both cases.
						AppConfig.firstshow = true;
						SharedPrefUtil.setUserInfo(getApplicationContext(),
								loginRequest.getMe());
						if (completePrograme) {
							Intent intent = new Intent(getApplicationContext(),
									UserRegistMessageActivity.class);
							startActivity(intent);
						} else {
							sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
						}

						finish();

					} else {
						Toast.makeText(UserRegistActivity.this,
								R.string.login_password_error,
								Toast.LENGTH_SHORT).show();
					}
				} else if (httpCode == 500) {
					Toast.makeText(UserRegistActivity.this,
							R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(UserRegistActivity.this,
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}

				break;
			case 4:

				// Fills the code field from the last SMS match; a null or empty value leaves the
				// field untouched.
				if (register_validate_code != null && strContent != null
						&& !TextUtils.isEmpty(strContent)) {
					register_validate_code.setText(strContent);
				}

				break;

			}
		}
	};

	private class TimingTask implements Runnable {

		@Override
		public void run() {
			// Runs on the executor thread, so it only decrements and hands the remaining seconds
			// to the main thread in arg1.
			int left = atomicInteger.decrementAndGet();
			mHandler.obtainMessage(0, left, 0).sendToTarget();
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// At zero the button is restored and the executor shut down; a positive count shows
			// the seconds left; a negative count, from a tick already queued, is ignored.
			if (msg.arg1 == 0) {
				atomicInteger.set(MAX_TIME);
				register_get_validate_code.setClickable(true);
				register_get_validate_code.setText("获取验证码");
				register_get_validate_code
						.setBackgroundResource(R.drawable.com_solidbutton_selector);
				scheduledExecutorService.shutdown();
			} else if (msg.arg1 > 0) {
				register_get_validate_code.setText("重新获取("
						+ msg.arg1 + ")");
			}
		}
	};

}
