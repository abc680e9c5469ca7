/*
 * Lets a user finish their profile during registration: name, gender, school, avatar and the
 * part-time job types they want. initView fills the form from application.getMe() and requests the
 * job-type list, passing the user's current choices parsed from jobName. All results come back
 * through requestHandler, keyed by message what: 1 for saving the profile, 2 for a failed avatar
 * upload, 3 for a finished upload and 4 for the job list. An avatar picked by camera or gallery is
 * handed through tempFile/filePath to onActivityResult, then to dealWidthFile, which compresses
 * it, and then to uploadPic. The commit button sends everything in one SetUserInfoRequest; on
 * success the user is saved to shared preferences, a refresh broadcast goes out and the screen
 * closes.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.entity.WanderInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetWandListRequest;
import com.prinovik.android.lycheepark.http.request.SetUserInfoRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.ui.TakePicDialog;
import com.prinovik.android.lycheepark.ui.WelfareView;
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

/**
 * 注册时完善个人信息
 */
public class UserRegistMessageActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds the name the user types; it is stored in userInfo.remark, and commit refuses a value
	 * that is blank after trimming.
	 */
	private EditText real_name;
	private ImageView my_head;
	private RelativeLayout takePhoto;
	private WelfareView my_wander;
	private RadioGroup radioGroup;
	/**
	 * Set from application.getMe() in initView and edited in place by the gender radios, commit,
	 * the school result and the avatar upload before it is sent or saved.
	 */
	private UserInfo userInfo = null;
	private HoneyBeeProgressDialog dialog;

	private ImageView smloading;

	private SetUserInfoRequest setUserInfoRequest;
	private GetWandListRequest getWandListRequest;

	/**
	 * Picture being processed, set when the camera is launched or a gallery image returns;
	 * dealWidthFile later replaces filePath with the path of the compressed copy.
	 */
	private File tempFile = null;
	private String filePath = "";
	private List<WanderInfo> wanderInfos;

	private TextView user_school;

	/**
	 * Directory for camera captures, chosen in onCreate; it is static, so every instance shares
	 * the last value set.
	 */
	private static String path;

	/** File name based on the current time */
	private static String picName;

	/**
	 * Read from the launching intent with a default of false; the back key closes the screen only
	 * when it is true.
	 */
	private boolean canQuit;

	private MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the capture file saved by onSaveInstanceState, so a camera result that arrives
		// after the activity was recreated still finds its file.
		if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
			filePath = savedInstanceState.getString("filePath");
		}
		setContentView(R.layout.activity_registmessage_layout);
		application = (MyApplication) getApplication();
		application.addActivity(this);

		// Only the MEDIA_REMOVED state falls back to the app's internal files directory; every
		// other storage state uses the external storage root.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED)) {
			path = getFilesDir() + "/paopaojobc/picture/";
		} else {
			path = Environment.getExternalStorageDirectory()
					+ "/paopaojobc/picture/";
		}

		canQuit = getIntent().getBooleanExtra("canQuit", false);

		initView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both keys are written only when a file exists, which matches onCreate restoring them
		// only when "tempFile" is present.
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getAbsolutePath());
			outState.putString("filePath", filePath);
		}
	}

	private void initView() {
		userInfo = application.getMe();

		user_school = (TextView) findViewById(R.id.user_school);
		my_head = (ImageView) findViewById(R.id.my_head);
		my_head.setOnClickListener(UserRegistMessageActivity.this);
		takePhoto = (RelativeLayout) findViewById(R.id.takePhoto);
		takePhoto.setOnClickListener(UserRegistMessageActivity.this);
		real_name = (EditText) findViewById(R.id.real_name);

		// The same refresh broadcast is sent again after a successful save.
		sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));

		my_wander = (WelfareView) findViewById(R.id.my_wander);
		my_wander.setItemSelector(R.drawable.com_checkbox4_selector);
		my_wander.setTextListColor(R.drawable.com_text_checkbox2);
		my_wander.setCanSelect(true);
		my_wander.setTextSize(12);
		my_wander.setViewPadding(0, 6, 4, 4);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					// onCheckedChanged 会传入参数arg1,表示哪个 radiobutton被选中。
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// 获取改变后的选中项的ID
						int radioButtonId = group.getCheckedRadioButtonId();
						// man_radio stores sex 1 and woman_radio stores 0; any other id leaves sex
						// as it was.
						switch (radioButtonId) {
						case R.id.man_radio:// 如果点击的是男
							userInfo.sex = 1;
							LogX.e("userInfo==", userInfo.sex + "");
							break;
						case R.id.woman_radio:// 如果是女
							userInfo.sex = 0;
							LogX.e("userInfo==", userInfo.sex + "");
							break;
						default:

						}
					}

				});
		// Any sex other than 1 checks the woman radio; because the listener is already attached,
		// checking a button here can also write sex back through it.
		if (userInfo.sex == 1) {
			((RadioButton) findViewById(R.id.man_radio)).setChecked(true);
		} else {
			((RadioButton) findViewById(R.id.woman_radio)).setChecked(true);
		}

		// jobName is expected to be a JSON array of objects with partJobId and partJobName; a
		// parse error is swallowed and keeps the entries read so far, and this list goes to
		// GetWandListRequest as the current selection.
		List<WanderInfo> myWanderInfos = new ArrayList<WanderInfo>();
		if (!TextUtils.isEmpty(userInfo.jobName)) {
			try {
				JSONArray jsonArray = new JSONArray(userInfo.jobName);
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
		}

		if (!TextUtils.isEmpty(userInfo.school)) {
			user_school.setText(userInfo.school);
		}

		if (!TextUtils.isEmpty(userInfo.remark)) {
			real_name.setText(userInfo.remark);
		}

		// Removes the download prefix; if anything is left, the avatar is loaded and the
		// placeholder hidden, so a URL equal to the bare prefix counts as no avatar.
		String pic = userInfo.headIconUrl.replace(
				HttpRequest.PIC_DOWNLOAD_PATH, "");
		if (!TextUtils.isEmpty(pic)) {
			getBitMap(userInfo);
			takePhoto.setVisibility(View.INVISIBLE);
			my_head.setVisibility(View.VISIBLE);
		} else {
			takePhoto.setVisibility(View.VISIBLE);
			my_head.setVisibility(View.INVISIBLE);
		}
		// This spinner runs until the job-list reply (what 4) stops it.
		smloading = (ImageView) findViewById(R.id.smloading);
		Animation animation1 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate);
		smloading.startAnimation(animation1);
		getWandListRequest = new GetWandListRequest(userInfo.uid, myWanderInfos);
		RequestManager.sendRequest(getApplicationContext(), getWandListRequest,
				requestHandler.obtainMessage(4));
	}

	/**
	 * httpCode comes from the message data; the upload messages 2 and 3 are sent empty, so their
	 * httpCode reads as 0 and is never checked.
	 */
	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1: {
				if (httpCode == 200) {
					int resultCode = setUserInfoRequest.getResultCode();
					if (resultCode == 0) {
						// The download prefix is added before saving, so the copy in shared
						// preferences holds a full URL.
						userInfo.headIconUrl = HttpRequest.PIC_DOWNLOAD_PATH
								+ userInfo.headIconUrl;
						SharedPrefUtil
								.setUserInfo(getApplicationContext(), userInfo);
						Toast.makeText(UserRegistMessageActivity.this,
								R.string.mod_ok, Toast.LENGTH_SHORT).show();
						sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
						finish();
					} else {
						Toast.makeText(UserRegistMessageActivity.this,
								R.string.mod_bad, Toast.LENGTH_SHORT).show();
					}
				} else if (httpCode == 500) {
					// Only 500 and 80002 get their own messages; other non-200 codes show nothing.
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
			}
				break;
			// The progress dialog opened by uploadPic is closed on failure and on success (case
			// 3).
			case 2:
				showToastMessages(getString(R.string.head_icon_transfer_bad));
				if (dialog != null)
					dialog.dismiss();
				break;
			case 3:
				Toast.makeText(UserRegistMessageActivity.this,
						R.string.head_icon_transfer_ok, Toast.LENGTH_SHORT)
						.show();
				if (dialog != null)
					dialog.dismiss();
				// Swaps the placeholder for the image view and reloads the avatar from the
				// headIconUrl just set by the upload callback.
				takePhoto.setVisibility(View.INVISIBLE);
				my_head.setVisibility(View.VISIBLE);
				getBitMap(userInfo);
				break;
			case 4:
				// The spinner stops whatever the outcome.
				smloading.setVisibility(View.GONE);
				smloading.clearAnimation();
				if (httpCode == 200) {
					int code = getWandListRequest.getResultCode();
					if (code == 0) {
						wanderInfos = getWandListRequest.getWanderInfo();
						// Builds the format that parseWelfareJsonString reads: id, name and
						// selected "1" or "0" taken from each item's flag; an error partway
						// through keeps the items already added.
						JSONArray jsonArray = new JSONArray();
						try {
							for (int i = 0; i < wanderInfos.size(); i++) {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("id", wanderInfos.get(i).PartJobId); // 兼职类型的ID
								jsonObject.put("name", wanderInfos.get(i).PartJobName);
								if (wanderInfos.get(i).flag) {
									jsonObject.put("selected", "1");
								} else {
									jsonObject.put("selected", "0");
								}
								jsonArray.put(jsonObject);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						my_wander.parseWelfareJsonString(jsonArray.toString());
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			try {
				// Only the trimmed value is checked for blankness; the untrimmed text is what gets
				// stored.
				String username = real_name.getEditableText().toString();
				if (TextUtils.isEmpty(username.trim())) {
					showToastMessages(getString(R.string.username_empty));
					return;
				}
				userInfo.remark = username;
				userInfo.jobWander = my_wander.getSelectedWelfareJson();
				// jobWander and jobName receive the same JSON of selected job types.
				userInfo.jobName = userInfo.jobWander;
				sendSetUserInfoRequest(userInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.school_settnig:
			// Request code 1 makes onActivityResult read the school back from application.getMe().
			Intent intent = new Intent(getApplicationContext(),
					SchoolSelectorActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.my_head:
		case R.id.takePhoto:
			final TakePicDialog myDialog = new TakePicDialog(this,false);
			myDialog.setCammeraButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myDialog.dismiss();

					// 这里必须调用系统的照相功能
					Intent cameraintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// Each capture gets a new timestamp-named file under path; tempFile and
					// filePath are set before launching, because the camera writes to that file
					// and request 1003 reads it back.
					String picName = System.currentTimeMillis() + ".jpg";
					File file = new File(path);
					if (!file.exists())
						file.mkdirs();
					tempFile = new File(file, picName);
					filePath = tempFile.getAbsolutePath();
					cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tempFile));
					startActivityForResult(cameraintent, 1003);
				}
			});
			myDialog.setGallaryButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myDialog.dismiss();
					getImage(false);
				}
			});
			break;
		}
	}

	// **********************************************************
	// *****调用手机的图库或者创建路径拍照 ****************
	// **********************************************************

	public void getImage(boolean capture) {
		Intent intent;
		if (capture) {
			picName = System.currentTimeMillis() + ".jpg";
			String CAMERA_PATH = path + "";
			File file = new File(CAMERA_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			File mImageFile = new File(CAMERA_PATH, picName);
			Uri mImageUri = Uri.fromFile(mImageFile);
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
			startActivityForResult(intent, 1003);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 1004);
		}
	}

	/**
	 * The reply arrives on requestHandler as what 1.
	 */
	private void sendSetUserInfoRequest(UserInfo userInfo) {
		setUserInfoRequest = new SetUserInfoRequest(userInfo);
		RequestManager.sendRequest(getApplicationContext(),
				setUserInfoRequest, requestHandler.obtainMessage(1));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; a cancelled camera or picker does nothing.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1:
				userInfo.school = application.getMe().school;
				if (!TextUtils.isEmpty(userInfo.school)) {
					user_school.setText(userInfo.school);
				}
				break;
			case 1003:
				dealWidthFile();
				break;
			case 1004: // 相册
				if (data != null) {
					Uri originalUri = data.getData();
					// The gallery Uri is turned into a file path so that dealWidthFile can read it
					// as a File; processing goes on only when the Uri is non-null.
					filePath = Util.getUriAbsolutePath(
							getApplicationContext(), originalUri);
					tempFile = new File(filePath);
					if (originalUri != null) {
						dealWidthFile();
					}
				}
				break;
			default:
				break;
			}
			break;

		}

	}

	// ********************************************************************
	// ****获取本地图片大小来给图片压缩****
	// ********************************************************************
	private void dealWidthFile() {
		// Passes when the file exists; picSize is whole kilobytes by integer division, for example
		// 2500000 bytes gives 2441, and goes to saveBitmap and uploadPic.
		if (tempFile.exists() || tempFile.isFile()) {
			try {
				long picSize = Long.valueOf(Util.getFileSize(tempFile)) / 1024;
				LogX.e("pppp->", picSize + "KB");
				Bitmap bitmap = ImageUtil.getOptimizeBitmap(filePath);
				if (bitmap == null) {
					Toast.makeText(UserRegistMessageActivity.this,
							R.string.picture_decode_failure, Toast.LENGTH_SHORT)
							.show();
				} else {
					// saveBitmap returns "" when writing fails; otherwise its path replaces
					// filePath and is the file that gets uploaded.
					filePath = CameraUtil.saveBitmap(bitmap, picSize);
					if (filePath.equals(""))
						Toast.makeText(UserRegistMessageActivity.this,
								R.string.data_write_failure, Toast.LENGTH_SHORT)
								.show();
					else
						uploadPic(filePath, picSize);
				}
			} catch (Exception e) {
				// Any exception while reading, decoding or saving is shown as a failed avatar
				// upload.
				e.printStackTrace();
				Toast.makeText(UserRegistMessageActivity.this,
						R.string.head_icon_transfer_bad, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(UserRegistMessageActivity.this,
					R.string.get_file_stream_failure, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 上传图片到服务器
	 */
	private void uploadPic(String filePath, long picSize) {
		// A reply with resultCode 0 stores its url in both avatar fields, saves the user and posts
		// 3; any other code or a bad JSON posts 2. Posting through requestHandler runs the UI
		// updates on the thread that created the handler.
		PictureCallBack pictureCallBack = new PictureCallBack() {
			@Override
			public void onFileTransferSuccessed(String result) {
				try {
					JSONObject rootObject = new JSONObject(result);
					int code = Integer.valueOf(rootObject
							.getString("resultCode"));
					if (code == 0) {
						userInfo.headIconUrl = rootObject.getString("url");
						userInfo.headIconUrl2 = rootObject.getString("url");
						SharedPrefUtil.setUserInfo(getApplicationContext(),
								userInfo);
						requestHandler.sendEmptyMessage(3);
					} else {
						requestHandler.sendEmptyMessage(2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestHandler.sendEmptyMessage(2);
				}
			}

			@Override
			public void onFileTransferFailed(String ex) {
				requestHandler.sendEmptyMessage(2);
			}
		};

		// The dialog is shown before the upload starts and closed by message 2 or 3; an empty path
		// skips the upload and shows no dialog.
		if (!TextUtils.isEmpty(filePath)) {
			dialog = new HoneyBeeProgressDialog(UserRegistMessageActivity.this);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			dialog.setMessage(R.string.head_icon_transfering);
			PictureTransfer.upload(pictureCallBack, filePath,
					HttpRequest.PIC_UPLOAD_PATH, application.getMe().uid, "2");
		}
	}

	/**
	 * The default avatar shows while loading, for an empty URI and on failure; images are cached
	 * on disk only and drawn with rounded corners.
	 */
	private void getBitMap(UserInfo info) {
		if (info != null) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.com_avatar_default_large)
					.showImageForEmptyUri(R.drawable.com_avatar_default_large)
					.showImageOnFail(R.drawable.com_avatar_default_large)
					.cacheInMemory(false).cacheOnDisk(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(100)).build();

			// A URL that already contains the download prefix is used as it is; otherwise the
			// prefix is added, so "a.jpg" becomes PIC_DOWNLOAD_PATH + "a.jpg".
			if (info.headIconUrl.contains(HttpRequest.PIC_DOWNLOAD_PATH))
				ImageLoader.getInstance().displayImage(info.headIconUrl,
						my_head, options, null, null);
			else
				ImageLoader.getInstance().displayImage(
						HttpRequest.PIC_DOWNLOAD_PATH + info.headIconUrl,
						my_head, options, null, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (canQuit)
				finish();
			break;

		default:
			break;
		}
		// Returns false for every key and never calls the superclass, so back closes the screen
		// only through finish() when canQuit is set.
		return false;
	}
}
