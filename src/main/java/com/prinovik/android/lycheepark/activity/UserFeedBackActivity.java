/*
 * Feedback screen: the commit button trims the typed text and rejects it if empty; otherwise it
 * sends the text with the current user's uid through RequestManager, and the reply comes back as
 * message 1 on requestHandler. The sending flag blocks a second submission until that reply
 * arrives. On success the button animates, a toast shows and the screen closes shortly after. HTTP
 * 500, HTTP 80002 and a nonzero result code each show their own error toast and leave the text in
 * place.
 */
package com.prinovik.android.lycheepark.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.FeedBackRequest;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheeparkcustomer.R;

public class UserFeedBackActivity extends BaseActivity implements OnClickListener{
	
	private MyApplication application;
	/**
	 * True from sendFeedBackRequest until requestHandler handles the reply.
	 */
	private boolean sending = false;
	private ImageView smloading;
	private FeedBackRequest feedBackRequest;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userfeedback_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
		
	}

	private void initView() {
		smloading = (ImageView) findViewById(R.id.smloading);
		smloading.setVisibility(View.GONE);
		content = (EditText) findViewById(R.id.remark);
	}
	
	@Override
	public void onBack(View view) {
		super.onBack(view);
	}
	
	private void sendFeedBackRequest(String content) {
		sending = true;
		smloading.setVisibility(View.VISIBLE);
		smloading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));
		feedBackRequest = new FeedBackRequest(application.getMe().uid, content);
		RequestManager.sendRequest(getApplicationContext(), feedBackRequest, requestHandler.obtainMessage(1));
	}
	
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
	 		case 1:
	 			smloading.setVisibility(View.GONE);
				smloading.clearAnimation();
	 			if(httpCode == 200){
					// A result code of 0 means the server accepted the feedback.
					int code = feedBackRequest.getResultCode();
					if(code == 0){
						AnimUtil.flayAnim(getApplicationContext(), findViewById(R.id.commit));
						Toast.makeText(getApplicationContext(), R.string.feedback_ok, Toast.LENGTH_SHORT).show();
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								try {
									// The 400 ms wait runs off the UI thread, so the animation and
									// toast start before finish is posted back; an interrupt only
									// ends the wait early.
									Thread.sleep(400);
								} catch (InterruptedException e) {}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										finish();
									}
								});
							}
						}).start();
						
					}else {
						showToastMessages(getString(R.string.feedback_bad));
					}
				}else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if(httpCode == 80002){
					showToastMessages(getString(R.string.network_error));
				}
				// Reset after every reply, so the user can submit again after any failure.
				sending = false;
	 			break;
			} 	
		};
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.commit:
				String remark = content.getEditableText().toString();
				// Whitespace-only input counts as empty, and the trimmed text is what gets sent.
				if (TextUtils.isEmpty(remark.trim())) {
					showToastMessages(getString(R.string.feedback_empty));
				}else {
					if(!sending){
						sendFeedBackRequest(remark.trim());
					}else{
						showToastMessages(getString(R.string.wait));
					}
				}
				break;
		}
	}
}
