/*
 * Edits one field of the user's profile, chosen by the "mod_type" intent extra: the name, synopsis
 * and remark fields (types 0, 2, 7) use the text box, and height and weight (types 5, 6) use the
 * WheelMain picker. On commit, the input is checked, a ModifyUserMessageRequest is sent through
 * RequestManager, and the reply comes back to requestHandler as message 1. On success the matching
 * UserInfo field is updated, saved with SharedPrefUtil, a refresh broadcast is sent, and the
 * activity finishes.
 */
package com.prinovik.android.lycheepark.activity;

import org.apache.http.HttpStatus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.ModifyUserMessageRequest;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;
import com.wheelview.ScreenInfo;
import com.wheelview.WheelMain;

public class UserMessageModifyActivity extends BaseActivity implements
		OnClickListener {
	private MyApplication application;
	private UserInfo userInfo;
	private EditText mod_content;
	private TextView titleName;
	/**
	 * Set from the intent; it is -1 when the extra is absent, which matches no case, so no field
	 * is prefilled.
	 */
	private int mod_type;
	private ModifyUserMessageRequest modifyUserMessageRequest;
	/**
	 * Holds the prefilled value first, then the value being submitted; the handler writes this
	 * same string back into userInfo.
	 */
	private String modifyContent = "";
	/**
	 * Set true when a request goes out and reset when message 1 is handled, so a second commit in
	 * between only shows the wait toast.
	 */
	private boolean sended = false;
	private LinearLayout text_container, mun_container;
	private ImageView smloading;
	private WheelMain wheelMain;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usermessagemodify_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(findViewById(R.id.number_picker));
		wheelMain.screenheight = screenInfo.getHeight();
		// These range setters are called on the class, not the instance; cases 5 and 6 below
		// replace the range.
		WheelMain.setSTART_YEAR(150);
		WheelMain.setEND_YEAR(200);
		wheelMain.setTime(170, 3, 12, false, false, "cm");
		text_container = (LinearLayout) findViewById(R.id.text_container);
		mun_container = (LinearLayout) findViewById(R.id.mun_container);
		smloading = (ImageView) findViewById(R.id.smloading);
		smloading.setVisibility(View.GONE);
		mod_type = getIntent().getIntExtra("mod_type", -1);
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		mod_content = (EditText) findViewById(R.id.mod_content);
		titleName = (TextView) findViewById(R.id.titleName);
		switch (mod_type) {
		// 修改昵称
		case 0:
			text_container.setVisibility(View.VISIBLE);
			mun_container.setVisibility(View.GONE);
			modifyContent = userInfo.name;
			mod_content.setInputType(InputType.TYPE_CLASS_TEXT);
			titleName.setText(R.string.mod_name);
			mod_content.setHint(R.string.mod_name);
			break;
		// 修改个性描述
		case 2:
			text_container.setVisibility(View.VISIBLE);
			mun_container.setVisibility(View.GONE);
			modifyContent = userInfo.synopsis;
			mod_content.setInputType(InputType.TYPE_CLASS_TEXT);
			mod_content.setSingleLine(false);
			mod_content.setHorizontalScrollBarEnabled(false);
			titleName.setText(R.string.mod_synopsis);
			mod_content.setHint(R.string.mod_synopsis);
			break;
		// 修改个人身高
		case 5:
			WheelMain.setSTART_YEAR(130);
			WheelMain.setEND_YEAR(230);
			int valh = 170;
			try {
				// If myHeight is null or not an integer, the exception is swallowed and the picker
				// starts at 170.
				valh = Integer.valueOf(userInfo.myHeight);
			} catch (Exception e) {
			}
			wheelMain.setTime(valh, 3, 12, false, false, "cm");
			text_container.setVisibility(View.GONE);
			mun_container.setVisibility(View.VISIBLE);
			mod_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			titleName.setText(R.string.mod_height);
			mod_content.setHint(R.string.mod_height);
			break;
		// 修改个人体重
		case 6:
			WheelMain.setSTART_YEAR(30);
			WheelMain.setEND_YEAR(110);
			int valw = 60;
			try {
				valw = Integer.valueOf(userInfo.myWeight);
			} catch (Exception e) {
			}
			wheelMain.setTime(valw, 3, 12, false, false, "kg");
			text_container.setVisibility(View.GONE);
			mun_container.setVisibility(View.VISIBLE);
			mod_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			titleName.setText(R.string.mod_weight);
			mod_content.setHint(R.string.mod_weight);
			break;
		// 修改真实姓名
		case 7:
			text_container.setVisibility(View.VISIBLE);
			mun_container.setVisibility(View.GONE);
			modifyContent = userInfo.remark;
			mod_content.setInputType(InputType.TYPE_CLASS_TEXT);
			titleName.setText(R.string.mod_reallyName);
			mod_content.setHint(R.string.mod_reallyName);
			break;
		// 其他
		default:
			break;
		}
		// Skips both null and the literal text "null". For types 5 and 6 modifyContent stays "",
		// so the hidden text box is left empty.
		if (!"null".equals(modifyContent) && modifyContent != null)
			mod_content.setText(modifyContent + "");
	}

	@Override
	public void onBack(View view) {
		// Any text at all in the box, even one typed by the user, leads to quit() instead of
		// finishing at once; picker types have an empty box, so they finish directly.
		if (!TextUtils.isEmpty(mod_content.getEditableText().toString()))
			quit();
		else
			finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 提交修改
		case R.id.commit:
			modifyContent = mod_content.getEditableText().toString();
			// Height and weight skip text checks because their value comes from the picker in
			// sendModifyUserMessageRequest.
			if (mod_type != 5 && mod_type != 6) {
				// Whitespace-only input counts as empty: "   " trims to "" and shows the toast for
				// the current type.
				if (TextUtils.isEmpty(modifyContent.trim())) {
					switch (mod_type) {
					case 0:
						showToastMessages(getString(R.string.empty_name_nick));
						return;
					case 2:
						showToastMessages(getString(R.string.empty_synopsis));
						return;
					case 7:
						showToastMessages(getString(R.string.empty_name));
						return;
					default:
						return;
					}
				}
				// The length limit uses the untrimmed text: a synopsis may be 100 chars, and a
				// name or remark 10, so "  abcdefgh" (10 chars) passes but one more char fails.
				if (mod_type == 2) {
					if (modifyContent.length() > 100) {
						showToastMessages(getString(R.string.data_err));
						break;
					}
				} else {
					if (modifyContent.length() > 10) {
						showToastMessages(getString(R.string.data_err_10));
						break;
					}
				}
			}
			if (!sended)
				sendModifyUserMessageRequest();
			else
				showToastMessages(getString(R.string.wait));
			break;
		// 其他按钮
		default:
			break;
		}
	}

	// 发送用户修改信息请求
	private void sendModifyUserMessageRequest() {
		sended = true;
		smloading.setVisibility(View.VISIBLE);
		smloading.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate));
		// If getYear throws, modifyContent keeps the text read at commit, which is "" for these
		// types.
		if (mod_type == 5 || mod_type == 6)
			try {
				modifyContent = String.valueOf(wheelMain.getYear());
			} catch (Exception e) {
			}
		modifyUserMessageRequest = new ModifyUserMessageRequest(
				application.getMe().uid, mod_type, modifyContent);
		// The reply is delivered to requestHandler as what == 1, which is the only case it
		// handles.
		RequestManager.sendRequest(getApplicationContext(),
				modifyUserMessageRequest, requestHandler.obtainMessage(1));
	}

	// 用户修改信息请求回调Handler
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Read from the message bundle; getInt gives 0 when the key is absent, which matches
			// none of the branches below.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			// 修改信息返回的Handle
			case 1:
				smloading.setVisibility(View.GONE);
				smloading.clearAnimation();
				// Two levels of success: HTTP 200 and then resultCode 0 from the parsed request.
				// Other HTTP codes besides 500 and 80002 show no message.
				if (httpCode == HttpStatus.SC_OK) {
					int resultCode = modifyUserMessageRequest.getResultCode();
					if (resultCode == 0) {
						Toast.makeText(UserMessageModifyActivity.this,
								R.string.mod_ok, Toast.LENGTH_SHORT).show();
						// Writes the submitted value into the same field that initView prefilled
						// for this mod_type before saving and broadcasting.
						switch (mod_type) {
						case 0:
							userInfo.name = modifyContent;
							break;
						case 2:
							userInfo.synopsis = modifyContent;
							break;
						case 5:
							userInfo.myHeight = modifyContent;
							break;
						case 6:
							userInfo.myWeight = modifyContent;
							break;
						case 7:
							userInfo.remark = modifyContent;
							break;
						}
						SharedPrefUtil
								.setUserInfo(getApplicationContext(), userInfo);
						sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
						finish();
					} else
						showToastMessages(getString(R.string.mod_bad));
				} else if (httpCode == 500)
					showToastMessages(getString(R.string.server_error));
				else if (httpCode == 80002)
					showToastMessages(getString(R.string.network_error));
				// Reached on every path of message 1, so a failed request lets the user submit
				// again.
				sended = false;
				break;
			}
		}
	};

	// 显示是否退出提示框
	private void quit() {
		final AlertDialog myAlertDialog = new AlertDialog(this);
		myAlertDialog.setMessage(R.string.no_commit);
		// Confirm dismisses the dialog and finishes the activity, dropping the edit; cancel only
		// dismisses it.
		myAlertDialog.setPositiveButton(getString(R.string.confirm),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
						finish();
					}
				});
		myAlertDialog.setNegativeButton(getString(R.string.cancel),
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
					}
				});
	}

	// 物理按键处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same rule as onBack, so the hardware back key and the title-bar back act alike.
			if (!TextUtils.isEmpty(mod_content.getEditableText().toString()))
				quit();
			else
				finish();
			break;
		default:
			break;
		}
		return false;
	}
}
