/*
 * Lets the signed-in user remove the payment account bound to their profile after confirming an
 * SMS code sent to their phone. onCreate registers an SMS receiver, builds the views and at once
 * requests a code, which also starts a 60-second resend countdown driven by a single-thread
 * scheduler and mHandler. An incoming SMS that yields a code fills the code field through
 * requesHandler, and a non-blank code enables the unbind button. Pressing it sends the code with
 * the user's uid and phone; on success the stored account is cleared, other screens are notified
 * and the activity finishes with RESULT_OK.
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
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.DeleteBindZFBRequest;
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
 * 解绑支付宝界面
 */
public class DeleteZFBActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

	
	private ImageView loading;
	
	private Button del_bind_btn;
	
	private Button code_btn;
	
	private EditText codeText;
	
	private TextView text_phone;
	
	private MyApplication application;
	
	/**
	 * Each flag is set when its request is sent and cleared in requesHandler when the reply
	 * arrives, so a tap while a request is pending only shows the wait message.
	 */
	private boolean sendingcode = false;
	private boolean sendingbind = false;
	
	private GetCodeRequest getCodeRequest;
	
	private DeleteBindZFBRequest deleteBindZFBRequest;
	private BroadcastReceiver smsReceiver;
	
	/**
	 * Code taken from the latest SMS; the receiver writes it and requesHandler case 3 reads it.
	 */
	private String strContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_deletebind_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		IntentFilter mFilter = new IntentFilter();    
		mFilter.addAction("android.provider.Telephony.SMS_RECEIVED"); 
		// Maximum priority so this receiver is offered the SMS broadcast before lower-priority
		// receivers.
		mFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
				    // Each entry of the "pdus" extra is one raw PDU, parsed and scanned on its
				    // own; any exception, such as a missing extra, is swallowed so a malformed
				    // broadcast cannot crash the activity.
				    Object[] objs = (Object[]) intent.getExtras().get("pdus");
				    for (Object obj : objs) {
				        byte[] pdus = (byte[]) obj;
				        SmsMessage sms = SmsMessage.createFromPdu(pdus);
				        String message = sms.getMessageBody();
				        LogX.e("smsReceiver==>", "message length " + (message == null ? 0 : message.length()));
				        String phone = sms.getOriginatingAddress();
				        LogX.e("smsReceiver==>", "" + phone);
				        //从短信内容中提取验证码
				        if(!TextUtils.isEmpty(phone)) {
				        	String codeStr = Util.patternCode(message);
				        	if(!TextUtils.isEmpty(codeStr)) {
				        		strContent = codeStr;
				        		requesHandler.sendEmptyMessage(3);
				        	}		
				        }
				        
				    }
				} catch (Exception e) {}
				
				
			}
		};
		//注冊短信监听  
        registerReceiver(smsReceiver, mFilter);
        // initView must run before getCode, which disables code_btn; opening the screen sends the
        // first code request without a tap.
        initView();
        getCode();
	}
	

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the scheduler and clearing mHandler keeps countdown ticks from touching views
		// after the activity is gone.
		unregisterReceiver(smsReceiver);
		if(scheduledExecutorService != null){
			scheduledExecutorService.shutdownNow();
		}
		mHandler.removeCallbacksAndMessages(null);
	}


	private void initView() {
		code_btn = (Button)this.findViewById(R.id.code_btn);
		code_btn.setOnClickListener(this);
		
		codeText = (EditText)this.findViewById(R.id.code);
		codeText.addTextChangedListener(this);
		
		loading = (ImageView)this.findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		
		text_phone = (TextView)this.findViewById(R.id.text_phone);
		

		del_bind_btn = (Button)this.findViewById(R.id.del_bind_btn);
		del_bind_btn.setOnClickListener(this);
		// Stays unclickable until afterTextChanged sees a non-blank code.
		del_bind_btn.setClickable(false);
		
		// Every "x" in the textPhone string is replaced by the user's phone number.
		text_phone.setText(getString(R.string.textPhone).replace("x", application.getMe().phone));
		
	}
	
	@Override
	public void onBack(View v) {
		super.onBack(v);

	}
	
	/**
	 * The reply comes back as message 1, and case 1 reads its result from getCodeRequest, so that
	 * field must hold the request just sent.
	 */
	private void sendGetCodeRequest(String phone) {//获取验证码
		sendingcode = true;
		getCodeRequest = new GetCodeRequest(phone, "1");
		RequestManager.sendRequest(getApplicationContext(),getCodeRequest, requesHandler.obtainMessage(1));
	}
	
	private void sendDeleteBindZFBRequest(String code) {//解绑支付宝
		sendingbind = true;
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate));
		deleteBindZFBRequest = new DeleteBindZFBRequest(application.getMe().uid,application.getMe().phone,code);
		RequestManager.sendRequest(getApplicationContext(),deleteBindZFBRequest, requesHandler.obtainMessage(2));
	}
	
	private Handler requesHandler = new Handler() {//请求结果处理
		public void handleMessage(Message msg) {
			// 200 means a reply was parsed and 500 and 80002 get server and network toasts; any
			// other code shows nothing but still clears the pending flag.
			int httpCode = msg.getData().getInt("httpCode");
			int resultCode = -1;
			switch (msg.what) {			
			
			case 1://获取短信验证码
				if(httpCode == 200){
					resultCode = getCodeRequest.getResultCode();
					if(resultCode!=0){
						// Result 2 shows the server's own error text; any other non-zero result
						// shows the generic code error, and 0 shows nothing.
						if(resultCode == 2){
							Toast.makeText(DeleteZFBActivity.this, getCodeRequest.getError(), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(DeleteZFBActivity.this, R.string.sms_code_error, Toast.LENGTH_SHORT).show();
						}					
					} 
				}else if(httpCode == 500){
					showToastMessages(getString(R.string.server_error));
				}else if(httpCode == 80002){
					showToastMessages(getString(R.string.network_error));
				}
				
				sendingcode = false;
				break;
				
			case 2://解绑支付宝结果
				loading.clearAnimation();
				loading.setVisibility(View.GONE);
				if(httpCode == 200){
					resultCode = deleteBindZFBRequest.getResultCode();
					if(resultCode == 0){
						Toast.makeText(getApplicationContext(), R.string.del_bind_ok, Toast.LENGTH_SHORT).show();
						// The cached user's account field is emptied and saved back to shared
						// preferences, then two broadcasts tell other screens to reload.
						UserInfo me = application.getMe();
						me.PaypayAccount = "";
						SharedPrefUtil.setUserInfo(getApplicationContext(), me);
						sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
						sendBroadcast(new Intent("com.prinovik.action.MyWageListActivity"));
						setResult(RESULT_OK);
						DeleteZFBActivity.this.finish();
					}else{
						loading.clearAnimation();
						loading.setVisibility(View.GONE);
						showToastMessages(deleteBindZFBRequest.getError()+","+getString(R.string.del_bind_bad));
					}
				}else if(httpCode == 500){
					showToastMessages(getString(R.string.server_error));
				}else if(httpCode == 80002){
					showToastMessages(getString(R.string.network_error));
				}
				sendingbind = false;
				break;
			case 3://取得短信验证码
				// Setting the text fires afterTextChanged, which enables the unbind button.
				if(codeText!=null && strContent!=null && !TextUtils.isEmpty(strContent)) {
					codeText.setText(strContent);
				}
				break;
			}
			
		}
	};
	
	/**
	 * The button stays greyed and unclickable while a new scheduler ticks once a second starting
	 * at once; a code request is only sent when none is pending.
	 */
	private void getCode() {
		code_btn.setClickable(false);
		code_btn.setBackgroundResource(R.drawable.com_gray_selected);
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new TimingTask(), 0, 1, TimeUnit.SECONDS);
		if(!sendingcode){
			sendGetCodeRequest(application.getMe().phone);
		}else{			
			showToastMessages(getString(R.string.wait));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		
		case R.id.code_btn:
			//获取手机验证码
			getCode();
			break;
			
		case R.id.del_bind_btn:			
			//校验验证码后解绑
			String code = codeText.getEditableText().toString();
			if(!TextUtils.isEmpty(code)){
				if(!sendingbind){
					sendDeleteBindZFBRequest(code);
				}else{					
					showToastMessages(getString(R.string.wait));
				}				
			}else {
				showToastMessages(getString(R.string.sms_code_is_not_empty));
			}
			break;
		}
	}
	
	private static final int MAX_TIME = 60;
	
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Seconds left, decremented on the scheduler thread and reset to MAX_TIME by mHandler.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(MAX_TIME);
	private class TimingTask implements Runnable {
		@Override
		public void run() {
			// Starting from 60 the first tick yields 59, so the button shows "重新获取(59)" at once
			// and reaches 0 on the 60th tick, about 59 seconds later; the count is posted to
			// mHandler, which updates the views.
			int left = atomicInteger.decrementAndGet();
			mHandler.obtainMessage(0, left, 0).sendToTarget();
		}

	}
	

	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// At zero the counter is reset for the next countdown, the button restored and the
			// scheduler shut down; a negative count changes nothing.
			if(msg.arg1==0){
				atomicInteger.set(MAX_TIME);
				
				code_btn.setClickable(true);
				code_btn.setText("获取验证码");
				code_btn.setBackgroundResource(R.drawable.com_solidbutton_selector);
				
				
				scheduledExecutorService.shutdown();
			}else if(msg.arg1>0){
				
				code_btn.setText("重新获取("+msg.arg1+")");			
				
			}
			
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}


	@Override
	public void afterTextChanged(Editable s) {
		// The button is enabled only while the trimmed code is non-empty, so a field of spaces
		// keeps it greyed.
		if(s != null){
			if(codeText.getEditableText().toString().trim().length()>0){
					
				del_bind_btn.setClickable(true);
				del_bind_btn.setBackgroundResource(R.drawable.com_solidbutton_selector);
				
			}else{
				
				del_bind_btn.setClickable(false);
				del_bind_btn.setBackgroundResource(R.drawable.com_gray_selected);
			}
			
		}
	}
	
	
	
}
