/*
 * Shows another user's profile, identified by the "userId" intent extra. onCreate binds the views
 * and then sends one GetUserMessageRequest. Its reply comes back through requestHander, which
 * stores userInfo and calls inputMessage to fill the texts and icons. inputMessage also starts the
 * avatar download, whose completion callback writes a processed copy of the image into the
 * background view. The click handlers read the same userInfo, so the buttons that need it do
 * nothing until the reply has arrived.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clazz.BulrManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.MyExeprienceDetailActivity;
import com.prinovik.android.lycheepark.activity.talkZoon.request.GetUserMessageRequest;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheeparkcustomer.R;
import com.renrilio.android.im.activity.IMChatActivity;
import com.renrilio.android.im.domain.ChatUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendSocialProfileActivity extends BaseActivity implements View.OnClickListener {

	/** global tools */
	private HoneyBeeProgressDialog progressDialog;

	/** views */
	private ImageView my_head;
	/**
	 * wanderText shows the user's job names from userInfo.jobName; the other texts show single
	 * userInfo fields.
	 */
	private TextView user_synopsis, user_height, user_weight, wanderText, user_school, user_name;
	private ImageView bg_img;
	private ImageView vipType;
	private TextView sex;
	private RelativeLayout asdf;
	/** Intent data */
	private String userId;

	/** data */
	private MyApplication application;
	/**
	 * Stays null until a reply arrives with HTTP 200 and result code 0; onClick checks it before
	 * building chat or photo intents.
	 */
	private UserInfo userInfo;
	/**
	 * Refilled from userInfo.jobName on each inputMessage call and used only to build the
	 * wanderText string.
	 */
	private List<WanderInfo> myWanderInfos;

	/** requests */
	private GetUserMessageRequest getUserMessageRequest;

	/** handlers */
	private Handler requestHander = new Handler() {
		public void handleMessage(Message msg) {
			// The request layer puts the HTTP status into the message bundle; a missing key reads
			// as 0, which matches no branch.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 0: // 获取用户信息
				progressDialog.dismiss();
				if (httpCode == 200) {
					// HTTP 200 only means the call went through; the server's own result code must
					// also be 0 before the profile is used. Any other result code leaves the
					// screen as it is, with no message.
					int code = getUserMessageRequest.getResultCode();
					if (code == 0) {
						userInfo = getUserMessageRequest.getUserInfo();
						inputMessage();
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendprofile_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		// initView must run first: it reads userId from the intent and creates progressDialog, and
		// the request step needs both.
		initView();
		sendGetUserMessageRequest();
	}

	private void initView() {
		bg_img = (ImageView) findViewById(R.id.bg_img);
		asdf = (RelativeLayout) findViewById(R.id.asdf);
		myWanderInfos = new ArrayList<WanderInfo>();
		wanderText = (TextView) findViewById(R.id.t1);
		userId = getIntent().getStringExtra("userId");
		vipType = (ImageView) findViewById(R.id.vipType);
		vipType.setVisibility(View.GONE);
		my_head = (ImageView) findViewById(R.id.my_head);
		my_head.setOnClickListener(this);
		user_synopsis = (TextView) findViewById(R.id.user_synopsis);
		user_height = (TextView) findViewById(R.id.user_height);
		user_weight = (TextView) findViewById(R.id.user_weight);
		user_school = (TextView) findViewById(R.id.school);
		user_name=(TextView)findViewById(R.id.user_name);
		sex = (TextView) findViewById(R.id.sex);
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);

	}

	/**
	 * Fills every profile field from userInfo, so it needs a non-null userInfo and runs only from
	 * the success branch of the handler.
	 */
	private void inputMessage() {
		getBitMap(userInfo);
		// The literal text "null" counts as empty, the same as null or "", and the field shows the
		// no_write hint.
		if (!TextUtils.isEmpty(userInfo.synopsis) && !"null".equals(userInfo.synopsis)) {
			user_synopsis.setText(userInfo.synopsis);
		} else {
			user_synopsis.setHint(R.string.no_write);
		}
		try {
			// jobName holds a JSON array of objects, each with "partJobId" and "partJobName". If
			// parsing fails, the catch below swallows the error and the list keeps whatever it
			// held before.
			JSONArray jsonArray = new JSONArray(userInfo.jobName);
			myWanderInfos.clear();
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = jsonArray.getJSONObject(i);
					WanderInfo wanderInfo = new WanderInfo();
					wanderInfo.PartJobId = temp.getString("partJobId");
					wanderInfo.PartJobName = temp.getString("partJobName");
					myWanderInfos.add(wanderInfo);
				}
			}
		} catch (Exception e) {
		}
		String wanString = "";
		// The line shows at most five names, each followed by two spaces. For example, seven jobs
		// give "A  B  C  D  E  ..." and three jobs give "A  B  C  ".
		if (myWanderInfos.size() > 5) {
			for (int i = 0; i < 5; i++) {
				wanString = wanString + myWanderInfos.get(i).PartJobName + "  ";
			}
			wanString = wanString + "...";
		} else {
			for (int i = 0; i < myWanderInfos.size(); i++) {
				wanString = wanString + myWanderInfos.get(i).PartJobName + "  ";
			}
		}
		wanderText.setText(wanString);
		/** 身高 */
		if (!TextUtils.isEmpty(userInfo.myHeight)) {
			// The unit is appended to the raw string, so "170" shows as "170cm"; weight below
			// works the same way with "kg".
			user_height.setText(userInfo.myHeight + "cm");
		} else {
			user_height.setHint(R.string.no_write);
		}
		/** 体重 */
		if (!TextUtils.isEmpty(userInfo.myWeight)) {
			user_weight.setText(userInfo.myWeight + "kg");
		} else {
			user_weight.setHint(R.string.no_write);
		}
		/** 学校 */
		if (!TextUtils.isEmpty(userInfo.school)) {
			user_school.setText(userInfo.school);
		} else {
			// Unlike height and weight, a missing school or nickname gets fixed placeholder text
			// rather than a hint.
			user_school.setText("某大学");
		}
		/** 昵称 */
		if (!TextUtils.isEmpty(userInfo.name)) {
			user_name.setText(userInfo.name);
		} else {
			user_name.setText("某同学");
		}
		/** 性别 */
		if (userInfo.sex == 0) {
			sex.setBackgroundResource(R.drawable.com_icon_girl_white);
		} else {
			sex.setBackgroundResource(R.drawable.com_icon_boy_white);
		}
		/** 认证图标 */
		if (userInfo.peopleFlag == 1) {
			vipType.setVisibility(View.VISIBLE);
		} else {
			vipType.setVisibility(View.GONE);
		}
	}

	private void sendGetUserMessageRequest() {
		progressDialog.show();
		// The request is stored in a field so the handler can read its result code and UserInfo
		// once the reply comes back.
		getUserMessageRequest = new GetUserMessageRequest(getApplicationContext(), userId);
		RequestManager.sendRequest(getApplicationContext(), getUserMessageRequest, requestHander.obtainMessage(0));
	}

	private void getBitMap(UserInfo info) {
		if (info != null) {
			// The avatar is cached on disk only and decoded as RGB_565, and
			// RoundedBitmapDisplayer(100) draws it with rounded corners. The default avatar covers
			// the loading, empty-URL and failure cases.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.com_avatar_default)
					.showImageForEmptyUri(R.drawable.com_avatar_default).showImageOnFail(R.drawable.com_avatar_default).cacheInMemory(false).cacheOnDisk(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();
			// The thumbnail URL is PIC_DOWNLOAD_PATH_Thum, then headIconUrl2, then the suffix
			// "_thum". Only the completion callback does any work; the others are left empty.
			ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH_Thum + info.headIconUrl2+"_thum", my_head, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, final Bitmap mBitmap) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// setPixels needs a mutable bitmap, and copying leaves the loader's
							// bitmap, which my_head also shows, untouched.
							Bitmap bitmap = mBitmap.copy(mBitmap.getConfig(), true);
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							// Holds one int per pixel, w*h in total, in rows of stride w. A
							// 100x100 thumbnail gives 10,000 entries.
							int[] pix = new int[w * h];
							bitmap.getPixels(pix, 0, w, 0, 0, w, h);
							// The pixel array goes through BulrManager.StackBlur with 60, and the
							// returned array is written back over the whole bitmap before it
							// becomes the background.
							bitmap.setPixels(BulrManager.StackBlur(pix, w, h, 60), 0, w, 0, 0, w, h);
							Drawable drawable = new BitmapDrawable(bitmap);
							bg_img.setImageDrawable(drawable);
						}
					});
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {

				}
			}, null);
		}

	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
	}

	protected void onDestroy() {
		super.onDestroy();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Builds the chat partner from the profile; the display name is used for both nick and
		// user name, and uid is the object id.
		case R.id.func1:// 给他发消息
			if (userInfo != null) {
				ChatUser f = new ChatUser();
				f.setAvatar(userInfo.headIconUrl2);
				f.setNick(userInfo.name);
				f.setUserName(userInfo.name);// 都是名字
				f.setObjectId(userInfo.uid);
				Intent intent = new Intent(getApplicationContext(), IMChatActivity.class);
				intent.putExtra("user", f);
				startActivity(intent);
			}
			break;
		case R.id.my_head:// 查看实景照片
			if (userInfo != null) {
				MyExperienceInfo info = new MyExperienceInfo();
				// Removes the PIC_DOWNLOAD_PATH prefix to get a relative picture path, and passes
				// the base URL as a separate extra. If nothing is left after removing the prefix,
				// nothing opens.
				info.experiencePic = userInfo.headIconUrl.replace(HttpRequest.PIC_DOWNLOAD_PATH, "").trim();
				if (!TextUtils.isEmpty(info.experiencePic)) {
					Intent intent_1 = new Intent(getApplicationContext(), MyExeprienceDetailActivity.class);
					intent_1.putExtra("MyExperienceInfo", info);
					intent_1.putExtra("title", getString(R.string.realpic_detail));
					intent_1.putExtra("url", HttpRequest.PIC_DOWNLOAD_PATH);
					startActivity(intent_1);
				}
			}
			break;
		case R.id.user_experience:// 查看工作经历
			Intent intent_2 = new Intent(getApplicationContext(), UserExperienceActivity.class);
			intent_2.putExtra("userId", userId);
			startActivity(intent_2);
			break;
		case R.id.job_btn:
			Intent intent_3 = new Intent(getApplicationContext(), JobInvitationListActivity.class);
			// userInfo may still be null here; JobInvitationListActivity checks for that before
			// opening a chat.
			intent_3.putExtra("userInfo", userInfo);
			startActivity(intent_3);
		default:
			break;
		}
	}
}
