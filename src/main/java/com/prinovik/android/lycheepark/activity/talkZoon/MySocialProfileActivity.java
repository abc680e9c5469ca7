/*
 * Shows the signed-in user's own profile and lets them replace the avatar. On creation it fills
 * the views from application.getMe() in updateUserMessage and sends a free-time request whose
 * reply arrives as handler message 4. Tapping the avatar opens a dialog for camera, gallery or
 * full-size view. A captured or picked image goes through onActivityResult, dealWidthFile and
 * uploadPic, and the upload callback reports back as handler message 1 or 2. A receiver registered
 * in initView and unregistered in onDestroy redraws the profile or the free-day view when a
 * matching broadcast arrives, while tempFile and filePath carry the chosen image across these
 * steps and survive recreation through the saved state.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clazz.BulrManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.MyExeprienceDetailActivity;
import com.prinovik.android.lycheepark.activity.MyWanderActivity;
import com.prinovik.android.lycheepark.activity.VIPMessageModifyActivity;
import com.prinovik.android.lycheepark.activity.WebViewPageActivity;
import com.prinovik.android.lycheepark.entity.MyExperienceInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetStudentFreeTime;
import com.prinovik.android.lycheepark.ui.TakePicDialog;
import com.prinovik.android.lycheepark.ui.UserFreeDayView;
import com.prinovik.android.lycheepark.util.CameraUtil;
import com.prinovik.android.lycheepark.util.ImageUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.PictureCallBack;
import com.prinovik.android.lycheepark.util.PictureTransfer;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// 我的 --我的信息
public class MySocialProfileActivity extends BaseActivity implements OnClickListener {

	/**
	 * Directory for camera output, chosen in onCreate; it is static, so every instance shares
	 * whichever value was set last.
	 */
	private static String path;// sd路径
	/**
	 * Broadcast action this screen listens for; its "freeday" extra replaces the shown free days.
	 */
	public static final String ACTION_FREASH_FREEDAY = "com.MySocialProfileActivity.refashfreeday";

	private ImageView my_head, loading;
	private RelativeLayout head_icon_setting;
	private TextView user_name,user_nickname, user_phone, school, user_synopsis, tip_notice, sex_text, user_screter, wanderText,user_weight, user_height;
	private LinearLayout wander_container;
	private LinearLayout vip_msgContainer;
	private ImageButton mdf_freeday;
	private MyReceiver receiver;
	/**
	 * Reference returned by application.getMe() when updateUserMessage last ran; the upload
	 * callback writes the new avatar URLs into it.
	 */
	private UserInfo userInfo;
	private UserFreeDayView myFreeDayView;
	/**
	 * Job entries parsed from userInfo.jobName; updateUserMessage always stores an ArrayList here.
	 */
	private List<WanderInfo> myWanderInfos;
	private GetStudentFreeTime getStudentFreeTime;

	private MyApplication application;
	private ProgressDialog dialog;
	private File tempFile = null;
	/**
	 * filePath is the image file being processed; freeday holds the free-day string, "-1" until
	 * the request or a broadcast supplies one, and is what the edit screen receives.
	 */
	private String filePath = "", freeday = "-1";
	private static String picName;
	private boolean sendingmod = false;

	/**
	 * Created during construction on the main thread, so messages posted by the request layer and
	 * the upload callback are handled there, where views may be touched. Messages 1 and 2 come
	 * from uploadPic's callback, 4 from the free-time request.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages 1 and 2 are sent empty, so this reads 0 for them; only message 4 uses the
			// value.
			final int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				// Upload failed: show the toast and close the progress dialog opened in uploadPic.
				showToastMessages(getString(R.string.head_icon_transfer_bad));
				if (dialog != null)
					dialog.dismiss();
				break;
			case 2:
				Toast.makeText(MySocialProfileActivity.this, R.string.head_icon_transfer_ok, Toast.LENGTH_SHORT).show();
				if (dialog != null)
					dialog.dismiss();
				// Success: persist userInfo, which the callback already updated with the new URLs,
				// then broadcast the refresh action; this screen's own MyReceiver also receives it
				// and reruns updateUserMessage, while getBitMap draws the new avatar at once.
				SharedPrefUtil.setUserInfo(getApplicationContext(), userInfo);
				sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
				getBitMap(userInfo);
				break;
			case 4:
				// The spinner started in initView is stopped whatever the HTTP result; codes other
				// than 200, 500 and 80002 show no message.
				loading.setVisibility(View.GONE);
				loading.clearAnimation();
				if (httpCode == 200) {
					// Only a 200 reply with result code 0 and a non-null string changes freeday;
					// otherwise the free-day view keeps its earlier state.
					int code = getStudentFreeTime.getResultCode();
					if (code == 0) {
						String dataString = getStudentFreeTime.getResultString();
						if (dataString != null) {
							freeday = dataString;
							myFreeDayView.parseSelectedData(freeday);
						}
					}

				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the image file remembered by onSaveInstanceState, so a camera result delivered
		// after recreation still finds the file it should read.
		if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
			filePath = savedInstanceState.getString("filePath");
		}
		setContentView(R.layout.activity_socialprofile_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		// Internal app storage is used only when external storage is reported removed; any other
		// state still picks the external path.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
			path = getFilesDir() + "/paopaojobc/picture/";
		} else {
			path = Environment.getExternalStorageDirectory() + "/paopaojobc/picture/";
		}
		// initView runs before the request is sent because handler message 4 touches loading and
		// myFreeDayView; getStudentFreeTime is assigned before sending because that handler reads
		// its result.
		initView();
		getStudentFreeTime = new GetStudentFreeTime(application.getMe().uid);
		RequestManager.sendRequest(getApplicationContext(), getStudentFreeTime, requestHandler.obtainMessage(4));
	}

	private void initView() {

		// The receiver registered here is released in onDestroy; MyReceiver handles both actions.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.prinovik.action.usermsgrefash");
		mFilter.addAction(ACTION_FREASH_FREEDAY);
		receiver = new MyReceiver();
		registerReceiver(receiver, mFilter);
		
		head_icon_setting = (RelativeLayout) findViewById(R.id.head_icon_setting);
		my_head = (ImageView) findViewById(R.id.my_head);
		my_head.setOnClickListener(this);
		user_name = (TextView) findViewById(R.id.user_name);
		user_nickname = (TextView) findViewById(R.id.user_nickname);
		school = (TextView) findViewById(R.id.school);
		user_phone = (TextView) findViewById(R.id.user_phone);
		user_synopsis = (TextView) findViewById(R.id.user_synopsis);
		
		user_height = (TextView) findViewById(R.id.user_height);
		user_weight = (TextView) findViewById(R.id.user_weight);
		
		sex_text = (TextView) findViewById(R.id.sex_text);
		user_screter = (TextView) findViewById(R.id.user_screter);
		wanderText = (TextView) findViewById(R.id.t1);
		tip_notice = (TextView) findViewById(R.id.tip_notice);
		myFreeDayView = (UserFreeDayView) findViewById(R.id.my_freeTime);
		// Free days are only displayed here; editing goes through the mdf_freeday button to
		// UserFreeDaySetActivity.
		myFreeDayView.setCanClick(false);
		mdf_freeday = (ImageButton) findViewById(R.id.mdf_freeday);
		mdf_freeday.setOnClickListener(this);
		loading = (ImageView) findViewById(R.id.loading);
		// Rotating spinner shown until the free-time reply arrives as handler message 4.
		loading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));

		wander_container = (LinearLayout) findViewById(R.id.wander_container);
		vip_msgContainer = (LinearLayout) findViewById(R.id.vip_msgContainer);
		vip_msgContainer.setOnClickListener(this);
		updateUserMessage();
		// The tip is hidden once the flag stored through SharedPrefUtil is set; MyReceiver repeats
		// this check after a free-day broadcast.
		if (SharedPrefUtil.getFreeTimeFlag(getApplicationContext())) {
			tip_notice.setVisibility(View.GONE);
		} else {
			tip_notice.setVisibility(View.VISIBLE);
		}
	}

	private void updateUserMessage() {
		// A fresh list on every call, so entries from an earlier refresh never carry over.
		myWanderInfos = new ArrayList<WanderInfo>();
		userInfo = application.getMe();

		// Called before the null check; getBitMap itself does nothing for a null user.
		getBitMap(userInfo);
		if (userInfo != null) {
			
			// authentication 0 leaves the VIP row clickable with an arrow; 1 and 2 make it
			// unclickable. Any other value leaves the button and row as they were.
			if (userInfo.authentication == 0) {
				vip_msgContainer.setClickable(true);
				findViewById(R.id.arrow_righticon).setVisibility(View.VISIBLE);
				((Button) findViewById(R.id.authentication_btn)).setText(R.string.g_a);
				((Button) findViewById(R.id.authentication_btn)).setTextColor(getResources().getColor(R.color.app_white));
				((Button) findViewById(R.id.authentication_btn)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_btn_v_gray, 0,
						R.drawable.profile_arrow_right_tiny, 0);
			} else if (userInfo.authentication == 1) {
				vip_msgContainer.setClickable(false);
				findViewById(R.id.arrow_righticon).setVisibility(View.GONE);
				((Button) findViewById(R.id.authentication_btn)).setText(R.string.g_aing);
				((Button) findViewById(R.id.authentication_btn)).setTextColor(getResources().getColor(R.color.app_white50));
				((Button) findViewById(R.id.authentication_btn)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_btn_v_gray, 0, 0, 0);
			} else if (userInfo.authentication == 2) {
				vip_msgContainer.setClickable(false);
				findViewById(R.id.arrow_righticon).setVisibility(View.GONE);
				((Button) findViewById(R.id.authentication_btn)).setText("");
				((Button) findViewById(R.id.authentication_btn)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_btn_v, 0, 0, 0);
			}
			
			if (!TextUtils.isEmpty(userInfo.school)) {
				school.setText(userInfo.school.trim());
			} else {
				school.setText(getString(R.string.school_empty));
			}
			
			//真实姓名
			if (!TextUtils.isEmpty(userInfo.remark) && !"null".equals(userInfo.remark)) {
				user_name.setText(userInfo.remark);
			} else {
				user_name.setText(R.string.name_empty);
			}
			//昵称 
			if (!TextUtils.isEmpty(userInfo.name) && !"null".equals(userInfo.name)) {
				user_nickname.setText(userInfo.name);
			} else {
				user_nickname.setText(R.string.nickName);
			}
			
			if (!TextUtils.isEmpty(userInfo.phone)) {
				user_phone.setText(userInfo.phone);
			}
			// sex 0 or 1 indexes the sex array directly; any other value, such as -1, falls back
			// to entry 0.
			if (userInfo.sex == 1 || userInfo.sex == 0) {
				sex_text.setText(getResources().getStringArray(R.array.sex)[userInfo.sex]);
			} else {
				sex_text.setText(getResources().getStringArray(R.array.sex)[0]);
			}
			
			// Same indexing for openPhone, but unknown values fall back to entry 1.
			if (userInfo.openPhone == 1 || userInfo.openPhone == 0) {
				user_screter.setText(getResources().getStringArray(R.array.secret)[userInfo.openPhone]);
			} else {
				user_screter.setText(getResources().getStringArray(R.array.secret)[1]);
			}
			
			
			if (!TextUtils.isEmpty(userInfo.synopsis) && !"null".equals(userInfo.synopsis)) {
				user_synopsis.setText(userInfo.synopsis);
			} else {
				user_synopsis.setHint(R.string.nosyn);
			}

			// jobName is read as a JSON array of objects with partJobId and partJobName. A parse
			// error is printed and swallowed; entries read before a bad element stay in the list.
			try {
				JSONArray jsonArray =  new JSONArray(userInfo.jobName);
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
				e.printStackTrace();
			}
			wander_container.removeAllViews();
			// At most five tags are shown. With seven entries, five tags appear and wanderText
			// shows "..."; with exactly five, all appear and wanderText is hidden.
			if (myWanderInfos.size() > 5) {
				for (int i = 0; i < 5; i++) {
					wander_container.addView(getATextView(myWanderInfos.get(i).PartJobName));
				}
				wanderText.setVisibility(View.VISIBLE);
				wanderText.setText("...");
			} else {
				for (int i = 0; i < myWanderInfos.size(); i++) {
					wander_container.addView(getATextView(myWanderInfos.get(i).PartJobName));
				}
				wanderText.setVisibility(View.GONE);
			}

			// An empty list still makes wanderText visible, with empty text.
			if (myWanderInfos.size() == 0) {
				wanderText.setVisibility(View.VISIBLE);
				wanderText.setText("");
			}
			
			// Units are appended here, so a myHeight of "170" shows as "170cm"; an empty value
			// shows a hint instead.
			if (!TextUtils.isEmpty(userInfo.myHeight)) {
				user_height.setText(userInfo.myHeight+"cm");
			} else {
				user_height.setHint(R.string.no_write);
			}
			if (!TextUtils.isEmpty(userInfo.myWeight)) {
				user_weight.setText(userInfo.myWeight+"kg");
			} else {
				user_weight.setHint(R.string.no_write);
			}

		}
	}

	/**
	 * Builds one tag for a job name: 12sp text on the blue input background, 4dp by 2dp padding
	 * converted to pixels with Util.dip2px, and a 4dp left margin so neighbouring tags don't
	 * touch.
	 */
	private TextView getATextView(String text) {
		TextView textView = new TextView(getApplicationContext());
		textView.setText(text);
		textView.setTextColor(getResources().getColor(R.color.app_title_bg_color));
		textView.setTextSize(12f);
		textView.setBackgroundResource(R.drawable.com_input_blue); 
		textView.setPadding(Util.dip2px(getApplicationContext(), 4), Util.dip2px(getApplicationContext(), 2), Util.dip2px(getApplicationContext(), 4),
				Util.dip2px(getApplicationContext(), 2));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = Util.dip2px(getApplicationContext(), 4);
		textView.setLayoutParams(params);
		return textView;
	}

	public void onBack(View v) {
		super.onBack(v);
	}

	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.my_head:
			// The dialog offers three actions, and each handler dismisses it before acting.
			final TakePicDialog myDialog = new TakePicDialog(this,true);
			myDialog.setCammeraButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogX.e("setCammeraButton", "aaaaaaaaaa");
					myDialog.dismiss();
					Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The name is the current time in milliseconds followed by ".jpg", so each
					// capture gets its own file.
					String picName = System.currentTimeMillis() + ".jpg";
					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
					// tempFile and filePath are set before launching so onActivityResult and
					// onSaveInstanceState know where the camera writes; EXTRA_OUTPUT makes the
					// camera store the full image at that file.
					tempFile = new File(file, picName);
					filePath = tempFile.getAbsolutePath();
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
					startActivityForResult(cameraintent, 1003);
				}
			});

			myDialog.setGallaryButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogX.e("setCammeraButton", "aaaaaaaaaa");
					myDialog.dismiss();
					getImage(false);
				}
			});
			
			myDialog.setPicZoomButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					MyExperienceInfo experienceInfo = new MyExperienceInfo();
					// Removes the download base from the stored URL, leaving the relative part;
					// the detail screen receives the base separately as "url". If nothing remains,
					// no screen opens.
					experienceInfo.experiencePic = application.getMe().headIconUrl.replace(HttpRequest.PIC_DOWNLOAD_PATH, "").trim();
					if (!TextUtils.isEmpty(experienceInfo.experiencePic)) {
						Intent intent = new Intent(getApplicationContext(), MyExeprienceDetailActivity.class);
						intent.putExtra("MyExperienceInfo", experienceInfo);
						intent.putExtra("title", getString(R.string.realpic_detail));
						intent.putExtra("url", HttpRequest.PIC_DOWNLOAD_PATH);
						startActivity(intent);
					}
				}
			});
			
			break;
			
		case R.id.authentication_btn:
			Intent intent = new Intent(getApplicationContext(),WebViewPageActivity.class);
			intent.putExtra("title", "认证特权");
			intent.putExtra("hintShare", true);
			// The current authentication value and a sysType of 0 are appended to the page address
			// as query values.
			intent.putExtra("url", HttpRequest.local("http://app.example/approvemark.html?approvestatus=")+application.getMe().authentication+"&sysType=0");
			startActivity(intent);
			break;

		case R.id.wander_settnig:
			Intent mywanderintent = new Intent(getApplicationContext(), MyWanderActivity.class);
			// The cast holds because updateUserMessage always stores an ArrayList, which the
			// Serializable extra needs.
			mywanderintent.putExtra("alreadySelect", (ArrayList<WanderInfo>) myWanderInfos);
			mywanderintent.putExtra("needCommit", true);
			startActivity(mywanderintent);
			break;

		case R.id.vip_msgContainer:
			Intent viptenanceintent = new Intent(getApplicationContext(), VIPMessageModifyActivity.class);
			startActivity(viptenanceintent);
			break;
		case R.id.mdf_freeday:
			Intent modify_freeday = new Intent(getApplicationContext(), UserFreeDaySetActivity.class);
			// Passes the current free-day string, "-1" if nothing has arrived yet; this screen
			// picks up new values from the ACTION_FREASH_FREEDAY broadcast.
			modify_freeday.putExtra("freeday", freeday);
			startActivity(modify_freeday);
			break;

		case R.id.other_msg_btn:
			Intent mymsgintent = new Intent(getApplicationContext(), OtherMsgModifyActivity.class);
			startActivity(mymsgintent);
			break;

		default:
			break;
		}

	}

	/**
	 * 获取图片从本地和拍照
	 * 
	 * @param capture
	 *            true 拍照，false 从本地选取
	 */
	public void getImage(boolean capture) {
		// Request codes here match onActivityResult: 1003 is read from the camera file, 1004 from
		// the returned gallery URI.
		if (capture) {
			picName = System.currentTimeMillis() + ".jpg";
			String cameraPath = path;
			File file = new File(cameraPath);
			File mImageFile = null;
			Uri mImageUri = null;
			if (!file.exists()) {
				file.mkdirs();
			}
			mImageFile = new File(cameraPath, picName);
			mImageUri = Uri.fromFile(mImageFile);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, 1003);
		} else {
			// Gallery pick: any image type, with the chosen URI handled under request 1004.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1004);
		}
	}

	/**
	 * Closing the dialog here keeps an upload's progress dialog from outliving the window; the
	 * receiver from initView is released afterwards.
	 */
	protected void onDestroy() {
		if (dialog != null)
			dialog.dismiss();
		super.onDestroy();
		unregisterReceiver(receiver);
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only when an image file was chosen; onCreate restores both values under the same
		// keys.
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getAbsolutePath());
			outState.putString("filePath", filePath);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		
		switch (requestCode) {
		// 如果是调用相机拍照时
		case 1003:
			// The camera wrote to the tempFile chosen before launch, so no intent data is needed
			// here.
			dealWidthFile();
			break;
		// 从本地相册选取
		case 1004:
			if (data != null) {
				Uri originalUri = data.getData();
				// The content URI is resolved to a file path through Util so that dealWidthFile
				// can open it as a file.
				filePath = Util.getUriAbsolutePath(getApplicationContext(), originalUri);
				tempFile = new File(filePath);
				if (originalUri != null) {
					dealWidthFile();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The steps are: take the size in KB, decode an optimized bitmap, save it again through
	 * CameraUtil using that size, then upload. Integer division rounds down, so 2500 bytes gives 2
	 * KB. An empty path from saveBitmap means the write failed. Any exception here ends with a
	 * toast and no upload.
	 */
	private void dealWidthFile() {
		if (tempFile.exists() || tempFile.isFile()) {
			try {
				long picSize = Long.valueOf(Util.getFileSize(tempFile)) / 1024;
				LogX.e("pppp->", picSize+"KB");
				Bitmap bitmap = ImageUtil.getOptimizeBitmap(filePath);
				if (bitmap != null) {
					filePath = CameraUtil.saveBitmap(bitmap, picSize);
					if (filePath.equals("")) {
						Toast.makeText(this, R.string.data_write_failure, Toast.LENGTH_SHORT).show();
					} else {
						uploadPic(filePath,picSize);
					}
				} else {
					Toast.makeText(this, R.string.picture_decode_failure, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.head_icon_transfer_bad, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, R.string.get_file_stream_failure, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The dialog opened here is closed by handler messages 1 or 2, or when the screen is
	 * destroyed. Every callback path sends exactly one of them.
	 */
	private void uploadPic(String filePath, long picSize) {
		if (!TextUtils.isEmpty(filePath)) {

			// resultCode arrives as a string and is parsed to an int; a non-numeric value throws
			// and is reported as failure through message 1.
			PictureCallBack pictureCallBack = new PictureCallBack() {
				@Override
				public void onFileTransferSuccessed(String result) {
					try {
						JSONObject rootObject = new JSONObject(result);
						int code = Integer.valueOf(rootObject.getString("resultCode"));
						if (code == 0) {
							// headIconUrl keeps the full address for the zoom view; headIconUrl2
							// keeps the relative url, from which getBitMap builds the thumbnail
							// address.
							userInfo.headIconUrl = HttpRequest.PIC_DOWNLOAD_PATH+ rootObject.getString("url");
							userInfo.headIconUrl2 = rootObject.getString("url");
							requestHandler.sendEmptyMessage(2);
						} else {
							requestHandler.sendEmptyMessage(1);
						}
					} catch (Exception e) {
						e.printStackTrace();
						requestHandler.sendEmptyMessage(1);
					}
				}

				public void onFileTransferFailed(String ex) {
					requestHandler.sendEmptyMessage(1);
				};
			};
			// Touching outside doesn't close it, so it stays until handler message 1 or 2 or
			// onDestroy dismisses it.
			dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(getString(R.string.head_icon_transfering));
			dialog.show();
			PictureTransfer.upload(pictureCallBack, filePath, HttpRequest.PIC_UPLOAD_PATH, application.getMe().uid,"2");
		}
	}

	/**
	 * Loads the avatar thumbnail from the thumbnail base, the relative headIconUrl2 and the suffix
	 * "_thum". The default avatar is shown while loading, for an empty address and on failure;
	 * images are cached on disk only, decoded as RGB_565 and drawn with 100px rounded corners.
	 */
	private void getBitMap(final UserInfo info) {
		if (info != null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.com_avatar_default_large).showImageForEmptyUri(R.drawable.com_avatar_default_large)
					.showImageOnFail(R.drawable.com_avatar_default_large).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(100)).build();
			ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH_Thum + info.headIconUrl2 + "_thum", my_head, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {

						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap mBitmap) {

							// copy with true yields a mutable bitmap, which setPixels below needs;
							// the loaded bitmap itself is left untouched.
							Bitmap bitmap = mBitmap.copy(mBitmap.getConfig(), true);
							int[] pix;

							int w = bitmap.getWidth();
							int h = bitmap.getHeight();

							// One int per pixel, so a 200 by 200 image needs 40000 entries, which
							// are passed to BulrManager.StackBlur with radius 33 and written back.
							pix = new int[w * h];
							bitmap.getPixels(pix, 0, w, 0, 0, w, h);

							int radius = 33;
							int[] resultPixels = BulrManager.StackBlur(pix, w, h, radius);
							bitmap.setPixels(resultPixels, 0, w, 0, 0, w, h);
							new BitmapDrawable(bitmap);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {

						}

					}, null);
		}
	}

	
	/**
	 * Keeps this screen in step with profile and free-day changes announced by broadcast.
	 */
	private class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.prinovik.action.usermsgrefash".equals(intent.getAction())) {
				// An empty uid closes this screen instead of redrawing it.
				if (!TextUtils.isEmpty(application.getMe().uid)) {
					updateUserMessage();
				} else {
					finish();
				}
			}
			
			if (ACTION_FREASH_FREEDAY.equals(intent.getAction())) {
				// A missing extra leaves freeday unchanged, but the tip visibility is rechecked
				// either way.
				String dataString = intent.getStringExtra("freeday");
				if (dataString != null) {
					LogX.e("MyReceiver=>", dataString);
					freeday = dataString;
					myFreeDayView.parseSelectedData(freeday);
				}
				if (SharedPrefUtil.getFreeTimeFlag(getApplicationContext())) {
					tip_notice.setVisibility(View.GONE);
				} else {
					tip_notice.setVisibility(View.VISIBLE);
				}
			}
			

		}
	}

}
