/*
 * Binds a pay account to the signed-in user after an SMS code check. On creation the screen
 * registers a receiver for incoming SMS, starts a 60-second resend countdown and requests a code
 * for the stored phone number. A code found in an incoming message is posted to requesHandler and
 * written into the code field. Text changes in the three fields toggle the bind button, and a
 * click checks them and sends the bind request with the stored password. Both network calls report
 * back through requesHandler as messages 1 and 2, where the sendingcode and sendingbind flags are
 * cleared so a new request can go out.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.AccountInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.BindZhiFuBaoRequest;
import com.prinovik.android.lycheepark.http.request.GetCodeRequest;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ClassName: BindZhiFuBaoActivity <br/>
 * Function: 绑定支付宝. <br/>
 */
public class BindZhiFuBaoActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private EditText zfb_accountId, real_name, codeText;
	private TextView textPhone;
	private Button code_btn, bind_btn;
	/**
	 * Countdown length in seconds; the atomic counter starts here and is reset to this value when
	 * the count reaches zero.
	 */
	private final static int MAX_TIME = 60;
	/**
	 * Each flag is set while its request is in flight, so a repeated tap shows a wait toast
	 * instead of sending again; requesHandler clears it after any response.
	 */
	private boolean sendingcode = false, sendingbind = false;
	private MyApplication application;
	private BindZhiFuBaoRequest bindZhiFuBaoRequest;
	private GetCodeRequest getCodeRequest;
	/**
	 * Kept from the bind click so that, on success, the same account string is saved into the user
	 * info.
	 */
	private String payAccount;
	/**
	 * Code taken from the latest SMS; it is written in the receiver callback and read by message 3
	 * on the main thread.
	 */
	private String strContent;
	/**
	 * 这是一个原子操作类，内部使用了 CAS 的操作方式，它适要在需要高并发下进行的时候使用
	 * */
	private AtomicInteger atomicInteger = new AtomicInteger(MAX_TIME);
	/**
	 * A new single-thread executor is created for each countdown; the zero tick and onDestroy shut
	 * it down.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	// 广播接收者注册
	private BroadcastReceiver smsReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindzhifubao_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Highest priority places this receiver among the first to get the ordered SMS broadcast.
		mFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					// "pdus" holds one raw PDU per message part, and each part is parsed on its
					// own below; any exception, such as missing extras, falls into the empty
					// catch.
					Object[] objs = (Object[]) intent.getExtras().get("pdus");
					for (Object obj : objs) {
						byte[] pdu = (byte[]) obj;
						SmsMessage sms = SmsMessage.createFromPdu(pdu);
						String message = sms.getMessageBody();
						String from = sms.getOriginatingAddress();
						LogX.e("smsReceiver==>", "" + from);
						// 发件人不为空时从短信中提取验证码
						if (!TextUtils.isEmpty(from)) {
							// Util.patternCode pulls the code out of the body; an empty result
							// means no code was found and nothing is posted.
							String code = Util.patternCode(message);
							if (!TextUtils.isEmpty(code)) {
								strContent = code;
								// Passing the code through the handler moves the field update onto
								// the main thread.
								requesHandler.sendEmptyMessage(3);
							}
						}
					}
				} catch (Exception e) {

				}
			}
		};
		this.registerReceiver(smsReceiver, mFilter);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stops getting SMS broadcasts
		// once the activity is destroyed.
		this.unregisterReceiver(smsReceiver);
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
		}
		// Drops countdown ticks still queued so none touch the buttons after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
	}

	private void initView() {
		textPhone = (TextView) findViewById(R.id.textPhone);
		code_btn = (Button) findViewById(R.id.code_btn);
		code_btn.setOnClickListener(this);
		zfb_accountId = (EditText) findViewById(R.id.zfb_accountId);
		real_name = (EditText) findViewById(R.id.real_name);
		zfb_accountId.addTextChangedListener(this);
		real_name.addTextChangedListener(this);
		codeText = (EditText) findViewById(R.id.code);
		codeText.addTextChangedListener(this);
		bind_btn = (Button) findViewById(R.id.bind_btn);
		bind_btn.setOnClickListener(this);
		// Starts disabled; afterTextChanged enables it once all three fields hold non-blank text.
		bind_btn.setClickable(false);
		// A code is requested as soon as the screen opens, without a tap.
		getCode();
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

	private void getCode() {
		code_btn.setClickable(false);
		code_btn.setBackgroundResource(R.drawable.com_gray_selected);
		// The initial delay of zero makes the first tick run at once, so the button shows 59 right
		// away and then counts down one per second.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new TimingTask(), 0, 1,
				TimeUnit.SECONDS);
		// The "x" in the string resource is replaced with the user's stored phone number.
		textPhone.setText(getString(R.string.textPhone).replace("x",
				application.getMe().phone));
		if (!sendingcode) {
			sendGetCodeRequest(application.getMe().phone);
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_btn:
			getCode();
			break;
		case R.id.bind_btn:
			AccountInfo accountInfo = SharedPrefUtil
					.getAccountInfo(getApplicationContext());
			// Checks run in the order account, real name, code; the first empty field shows its
			// toast and stops the click.
			payAccount = zfb_accountId.getEditableText().toString();
			if (TextUtils.isEmpty(payAccount)) {
				showToastMessages(getString(R.string.zfb_empty));
				break;
			}
			String payName = real_name.getEditableText().toString();
			if (TextUtils.isEmpty(payName)) {
				showToastMessages(getString(R.string.realname_empty));
				break;
			}
			String code = codeText.getEditableText().toString();
			if (TextUtils.isEmpty(code)) {
				showToastMessages(getString(R.string.sms_code_is_not_empty));
				break;
			}
			if (!sendingbind) {
				// The password comes from the stored account info, not from anything the user
				// typed on this screen.
				sendBindZhiFuBaoRequest(payAccount, payName,
						accountInfo.password, code, application.getMe().phone);
			} else {
				showToastMessages(getString(R.string.wait));
			}
			break;
		default:
			break;
		}
	}

	private void sendGetCodeRequest(String newPhone) {
		sendingcode = true;
		getCodeRequest = new GetCodeRequest(newPhone, "1");
		RequestManager.sendRequest(getApplicationContext(), getCodeRequest,
				requesHandler.obtainMessage(1));
	}

	private void sendBindZhiFuBaoRequest(String payAccount, String payName,
			String accountInfo, String code, String phone) {
		sendingbind = true;
		bindZhiFuBaoRequest = new BindZhiFuBaoRequest(application.getMe().uid,
				payAccount, payName, accountInfo, code,phone);
		RequestManager.sendRequest(getApplicationContext(),
				bindZhiFuBaoRequest, requesHandler.obtainMessage(2));
	}

	private Handler requesHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// RequestManager puts the status into the message's data bundle; if the key is absent
			// the value is 0, which matches no branch, so only the flag is reset.
			int httpCode = msg.getData().getInt("httpCode");

			switch (msg.what) {
			case 1:// 获取验证码
				if (httpCode == 200) {
					int resultCode = getCodeRequest.getResultCode();
					// Result 0 needs no action here, because the code arrives by SMS or is typed
					// in.
					if (resultCode == 0) {
					} else if (resultCode == 2) {
						Toast.makeText(BindZhiFuBaoActivity.this,
								getCodeRequest.getError(), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(BindZhiFuBaoActivity.this,
								R.string.sms_code_error, Toast.LENGTH_SHORT)
								.show();
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Reset whatever the outcome, so the next code request can go out.
				sendingcode = false;
				break;
			case 2:// 绑定支付宝
				if (httpCode == 200) {
					int code = bindZhiFuBaoRequest.getResultCode();
					if (code == 0) {
						Toast.makeText(getApplicationContext(),
								R.string.bind_ok, Toast.LENGTH_SHORT).show();
						UserInfo userInfo = application.getMe();
						// The in-memory user is updated and then saved, and two broadcasts let
						// other screens refresh before this one closes.
						userInfo.PaypayAccount = payAccount;
						SharedPrefUtil
								.setUserInfo(getApplicationContext(), userInfo);
						sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
						sendBroadcast(new Intent("com.prinovik.action.MyWageListActivity"));
						finish();
					} else {
						showToastMessages(getString(R.string.bind_bad));
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				sendingbind = false;
				break;
			case 3:// 自动填充短信验证码
				if (codeText != null && strContent != null
						&& !TextUtils.isEmpty(strContent))
					codeText.setText(strContent);
				break;
			}
		}

	};

	/**
	 * Runs on the main thread and applies the ticks that TimingTask posts from the executor
	 * thread, so the button is only changed from the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// At zero the counter goes back to 60, the button is enabled again and the executor is
			// stopped so no more ticks arrive; for example, the 60th tick takes the count from 1
			// to 0 and lands here.
			if (msg.arg1 == 0) {
				atomicInteger.set(MAX_TIME);
				code_btn.setClickable(true);
				code_btn.setText("获取验证码");
				code_btn.setBackgroundResource(R.drawable.com_solidbutton_selector);
				scheduledExecutorService.shutdown();
			} else if (msg.arg1 > 0) {
				// Shows the seconds left, such as 59 after the first tick.
				code_btn.setText("重新获取(" + msg.arg1 + ")");
			}
		}
	};

	private class TimingTask implements Runnable {
		@Override
		public void run() {
			// decrementAndGet is atomic, so the decrement on the executor thread and the reset on
			// the main thread cannot overwrite each other.
			int left = atomicInteger.decrementAndGet();
			mHandler.obtainMessage(0, left, 0).sendToTarget();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Called for edits in any of the three fields, and all three are checked again each time;
		// trimming means spaces alone do not count as input.
		if (s != null) {
			if (zfb_accountId.getEditableText().toString().trim().length() > 0
					&& real_name.getEditableText().toString().trim().length() > 0
					&& codeText.getEditableText().toString().trim().length() > 0) {
				bind_btn.setClickable(true);
				bind_btn.setBackgroundResource(R.drawable.com_solidbutton_selector);
			} else {
				bind_btn.setClickable(false);
				bind_btn.setBackgroundResource(R.drawable.com_gray_selected);
			}
		}
	}
}
