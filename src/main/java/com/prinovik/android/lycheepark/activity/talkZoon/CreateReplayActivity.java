/*
 * Lets the user write a reply to a topic and send it. The reply's target (recipient, topic owner,
 * topic id, related post and floor) comes from a ReplayMsg intent extra. The send button checks
 * for non-empty trimmed text and that no send is in flight, then sendCreateReplay posts a
 * CreateReplayRequest whose result arrives at requestHandler. On success it broadcasts two refresh
 * actions and closes. Leaving by the back button or back key with typed text goes through quit
 * instead of finishing at once.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.talkZoon.entity.ReplayMsg;
import com.prinovik.android.lycheepark.activity.talkZoon.request.CreateReplayRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.ChatEmoticonsDialog;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheeparkcustomer.R;

public class CreateReplayActivity extends BaseActivity implements View.OnClickListener, TextWatcher{

	private MyApplication application;
	private TextView title;
	private EditText edit_topic_content;
	private TextView text_count;
	private CreateReplayRequest createReplayRequest;
	/**
	 * Set when a request is sent and cleared once requestHandler handles its reply, whatever the
	 * httpCode, so the send button cannot start a second request meanwhile.
	 */
	private boolean sending = false;
	private ReplayMsg replayMsg;
	private ImageView loading;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replaytopic_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		intiView();
	}
	
	private void intiView(){
		// Null when the launching intent lacks this extra; sendCreateReplay reads its fields.
		replayMsg = (ReplayMsg) getIntent().getSerializableExtra("replayMsg");
		title = (TextView) findViewById(R.id.title);
		edit_topic_content = (EditText) findViewById(R.id.edit_topic_content);
		edit_topic_content.addTextChangedListener(this);
		text_count = (TextView) findViewById(R.id.text_count);
		loading = (ImageView) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
	}
	
	/**
	 * The only caller here passes isAnonymous as false. The request is stored in a field because
	 * requestHandler reads its result code from there.
	 */
	private void sendCreateReplay(String replayContent, String pic_rId, boolean isAnonymous){
		sending = true;
		createReplayRequest = new CreateReplayRequest(getApplicationContext(), application.getMe(),
				replayMsg.toUserId, replayMsg.topicUserId, replayMsg.topicId, replayMsg.relatedPostId, replayContent, pic_rId, isAnonymous,replayMsg.foors);
		RequestManager.sendRequest(getApplicationContext(), createReplayRequest, requestHandler.obtainMessage(0));
	}
	
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			// reply sent
			case 0:
				// Result code 0 counts as success; any other code shows the failure toast and
				// keeps the screen open with the text, so the user can retry.
				if (httpCode == 200) {
					int code = createReplayRequest.getResultCode();
					if (code == 0) {
						// Receivers registered for these two actions are told to reload the topic
						// detail list and the topic list.
						sendBroadcast(new Intent("com.prinovik.action.refashTopicDetaillist"));
						sendBroadcast(new Intent("com.prinovik.action.refashTopiclist"));
						showToastMessages(getString(R.string.creat_ok));
						finish();
					} else {
						showToastMessages(getString(R.string.creat_bad));
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				sending = false;
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onBack(View view) {
		// The untrimmed text is checked, so whitespace alone still counts as content and leads to
		// quit.
		if(!TextUtils.isEmpty(edit_topic_content.getEditableText().toString())){
			quit();
		}else{
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.createtopic_btn:
			AnimUtil.flayAnim(getApplicationContext(), findViewById(R.id.createtopic_btn));
			// Trimmed, so text of spaces only ends in the empty-content toast rather than a
			// request.
			String content = edit_topic_content.getEditableText().toString().trim();
			if(content!=null && !TextUtils.isEmpty(content)){
				if(!sending){
					sendCreateReplay(content, "", false);
				}else{
					showToastMessages(getString(R.string.wait));
				}
			}else{
				showToastMessages(getString(R.string.topic_content_empty));
			}

			break;
		case R.id.emoji:
			// The dialog is given the edit field to put the chosen emoticons into.
			ChatEmoticonsDialog dialog = new ChatEmoticonsDialog(this,
					edit_topic_content);
			dialog.setCancelable(true);
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the current length against 500, e.g. 12 characters give "12/500"; nothing here
		// stops typing past 500.
		text_count.setText(s.length() + "/500");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	/**
	 * Builds a confirmation dialog with the no_commit message: confirm dismisses it and finishes
	 * the activity, cancel only dismisses it.
	 */
	private void quit(){
		final AlertDialog myAlertDialog = new AlertDialog(this);
		myAlertDialog.setMessage(R.string.no_commit);
		myAlertDialog.setPositiveButton(getString(R.string.confirm),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
						finish();
					}
				});
		myAlertDialog.setNegativeButton(getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
					}
				});
	}

	
	/**
	 * The back key follows the same rule as onBack; false is returned for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(!TextUtils.isEmpty(edit_topic_content.getEditableText().toString())){
				quit();
			}else{
				finish();
			}
			break;
		}
		return false;
	}
	
	
}
