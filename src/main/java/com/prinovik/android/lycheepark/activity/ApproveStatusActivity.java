/*
 * Lets the user photograph a card and upload it as an approval picture. A tap on the camera views
 * starts the system camera and writes to a file chosen beforehand. The result is decoded, re-saved
 * through CameraUtil, shown, and its path cached in shared preferences so a later visit restores
 * it. Submitting uploads the saved file, and the callback reports back through requestHandler,
 * which ends the screen with RESULT_OK on success.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.util.CameraUtil;
import com.prinovik.android.lycheepark.util.ImageUtil;
import com.prinovik.android.lycheepark.util.PictureCallBack;
import com.prinovik.android.lycheepark.util.PictureTransfer;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.io.File;

import org.json.JSONObject;

public class ApproveStatusActivity extends BaseActivity implements OnClickListener {
	
	private MyApplication application;
	private TextView camera;
	private ImageView student_card;
	
	private File tempFile = null;
	/**
	 * This is static, so every instance shares it, and each onCreate sets it again before any
	 * capture can use it.
	 */
	private static String path;
	private String filePath = "";
	private static final int PIC_CAMERA = 1003;
	private Bitmap uploadBitmap = null;
	/**
	 * This comes from the "skip" extra and defaults to true when the extra is absent; it only sets
	 * whether the skip view is visible.
	 */
	private boolean skip = true;
	
	private ProgressDialog dialog;
	/**
	 * The callbacks send what=1 for failure and what=2 for success. The handler runs the toast,
	 * broadcast and finish on the thread that created the activity.
	 */
	private Handler requestHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			int httpStatusCode = data.getInt("httpCode");

			switch (msg.what) {
			case 1:
				showToastMessages(getString(R.string.head_icon_transfer_bad));
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case 2:
				Toast.makeText(ApproveStatusActivity.this, R.string.head_icon_transfer_ok,
						Toast.LENGTH_SHORT).show();
				Intent userMsgIntent = new Intent(
						"com.prinovik.action.usermsgrefash");
				sendBroadcast(userMsgIntent);
				if (dialog != null) {
					dialog.dismiss();
				}
				
				// Clearing the cached path stops initView from showing this photo again once it
				// has been uploaded.
				SharedPrefUtil.saveAprovPicPath(
						getApplicationContext(), "");
				setResult(RESULT_OK);
				finish();
				break;
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_approveatatus_layout);
		// The camera app may run while this activity is destroyed, so the target file is restored
		// from the saved state for onActivityResult.
		if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
			tempFile = new File(savedInstanceState.getString("tempFile"));
		}
		
	    application = (MyApplication) getApplication();
	    application.addActivity(this);
	    
	    // When external storage is removed, pictures go under the app's private files directory;
	    // otherwise they go on external storage.
	    if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_REMOVED)) {
			path = getFilesDir()
					+ "/paopaojobc/picture/";
		} else {
			path = Environment.getExternalStorageDirectory()
					+ "/paopaojobc/picture/";
		}
	    
		initView();
		}

	private void initView(){
		Intent intent = getIntent();
		skip = intent.getBooleanExtra("skip", true);

		camera = (TextView) findViewById(R.id.camera);
		camera.setOnClickListener(this);
		student_card = (ImageView) findViewById(R.id.student_card);
		student_card.setOnClickListener(this);
		
		if (skip) {
			findViewById(R.id.skip).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.skip).setVisibility(View.INVISIBLE);
		}

		//认证图片缓存
		String filepath;
		// A photo cached from an earlier visit is shown only if it still decodes. A missing or
		// unreadable file leaves the camera prompt visible and filePath empty.
		filepath = SharedPrefUtil.getAprovPicPath(getApplicationContext());
		if (!TextUtils.isEmpty(filepath)) {
			Bitmap bitmap = BitmapFactory.decodeFile(filepath);
			if (bitmap != null) {
				filePath = filepath;
				uploadBitmap = bitmap;
				student_card.setImageBitmap(uploadBitmap);
				student_card.setVisibility(View.VISIBLE);
				camera.setVisibility(View.GONE);
			}
		}		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This saves the target file path so onCreate can restore it after recreation.
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getAbsolutePath());
		}
	}

	@Override
	public void onBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera:
		case R.id.student_card:
		case R.id.camera_container:
			// 拍照
			Intent cameraintent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// A timestamp name gives each capture its own file. tempFile is set before the camera
			// starts, so the result handler can read the image.
			String picName = System.currentTimeMillis() + ".jpg";
			// The picture directory may not exist on first use, so it is created here before the
			// camera writes into it.
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}
			tempFile = new File(file, picName);
			cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(tempFile));
			startActivityForResult(cameraintent, PIC_CAMERA);
			break;
			
		case R.id.pic_submit:
			// Submitting needs a decoded photo in memory, whether it came from the camera or from
			// the cache.
			if (uploadBitmap != null) {
				uploadPic();
			}else {
				showToastMessages(getString(R.string.takephoto));
			}
			
			break;
			
		case R.id.intro_btn:
			Intent introIntent = new Intent(getApplicationContext(), ApproveStatusIntroActivity.class);
			startActivity(introIntent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case PIC_CAMERA:
			if (tempFile == null || (!tempFile.exists() && !tempFile.isFile())) {
				Toast.makeText(this, R.string.get_file_stream_failure,
						Toast.LENGTH_SHORT).show();
				return;
			}

			try {
				// The size is converted from bytes to KB for saveBitmap; for example, 2,457,600
				// bytes becomes 2400.
				long fileSize = Long.valueOf(Util.getFileSize(tempFile));
				Long filesize = Long.valueOf(fileSize);
				filesize = Long.valueOf(filesize / 1024);

				Bitmap bitmap = ImageUtil.getOptimizeBitmap(tempFile.getAbsolutePath());
				if (bitmap == null) {
					Toast.makeText(this,
							R.string.picture_decode_failure,
							Toast.LENGTH_SHORT).show();
					return;
				}

				// An empty returned path means the write failed. In that case the earlier photo
				// and cached path stay unchanged.
				filePath = CameraUtil.saveBitmap(bitmap, filesize);
				if (filePath.equals("")) {
					Toast.makeText(this, R.string.data_write_failure,
							Toast.LENGTH_SHORT).show();
					return;
				}

				uploadBitmap = bitmap;
				student_card.setImageBitmap(uploadBitmap);
				student_card.setVisibility(View.VISIBLE);
				camera.setVisibility(View.GONE);
				// The saved path is stored so that reopening the screen before uploading shows the
				// same photo.
				SharedPrefUtil.saveAprovPicPath(
						getApplicationContext(), filePath);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;

		default:
			break;
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadPic() {
		PictureCallBack pictureCallBack = new PictureCallBack() {

			@Override
			public void onFileTransferSuccessed(String backResultString) {
				// A result of 0 marks the user as authenticated and stores the updated user info
				// before success is signalled. Any other code, or a reply that fails to parse,
				// signals failure.
				int resultCode = -1;
				try {
					JSONObject resultObject = new JSONObject(
							backResultString);
					String code = resultObject.getString("resultCode");
					resultCode = Integer.valueOf(code);

					if (resultCode == 0) {
						UserInfo user = application.getMe();
						user.authentication = 1;
						SharedPrefUtil.setUserInfo(getApplicationContext(), user);
						requestHandler.sendEmptyMessage(2);

					} else {
						requestHandler
								.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					requestHandler
							.sendEmptyMessage(1);
				}

			}

			@Override
			public void onFileTransferFailed(String backResultString) {
				requestHandler
						.sendEmptyMessage(1);

			}
		};
		// The dialog is created here and dismissed by requestHandler in either outcome.
		dialog = new ProgressDialog(ApproveStatusActivity.this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.head_icon_transfering));
		dialog.show();

		if (uploadBitmap != null) {
			PictureTransfer.upload(pictureCallBack, filePath,
					HttpRequest.PIC_UPLOAD_PATH,
					application.getMe().uid, "0");
		}

	}
	
	// 改写物理按键——返回的逻辑
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key finishes at once, and the method returns false for every key.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}
	
	/**
	 * Confirm dismisses the dialog and finishes the activity; cancel only dismisses it.
	 */
	private void quit(){
		final AlertDialog myAlertDialog = new AlertDialog(this);
		myAlertDialog.setMessage(R.string.shure_Approve);
		myAlertDialog.setPositiveButton(getString(R.string.confirm),new OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
				finish();
			}
		});
		myAlertDialog.setNegativeButton(getString(R.string.cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
		
	}

}
