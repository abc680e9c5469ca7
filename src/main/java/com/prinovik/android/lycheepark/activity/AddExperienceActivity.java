/*
 * Lets the user write an experience entry with a theme, a description and optional photos, and
 * sends it to the server. Photos come from the camera or the gallery through onActivityResult, are
 * re-encoded to a new file and listed in photoPaths, which feeds the grid adapter. With no photos,
 * the upload button sends the create request directly; with photos, it starts an
 * UploadCurrentPicTask, and the public saveExperiencePic and sendExperience build the picture id
 * string and send the request. sendFlag keeps a second request from starting while one is pending,
 * and the reply is handled on requesHandler.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.prinovik.android.lycheepark.adapter.UploadPicAdapter;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.CreateExperienceRequest;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.TakePicDialog;
import com.prinovik.android.lycheepark.util.AnimUtil;
import com.prinovik.android.lycheepark.util.CameraUtil;
import com.prinovik.android.lycheepark.util.ImageUtil;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheepark.util.UploadCurrentPicTask;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import system.util.NetUtils;
import system.util.SystemUtil;

/**
 * 上传照片
 */
public class AddExperienceActivity extends BaseActivity implements
		View.OnClickListener, UploadPicAdapter.OnUploadPicAdapterListener {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int CALL_SYSTEM_CAMERA = 1003;
	private static final int CALL_SYSTEM_GALLARY = 1004;
	private EditText theme;
	private EditText desc;
	/**
	 * Path of the newest photo: first the camera target, then the re-encoded copy; it is saved
	 * across recreation together with tempFile.
	 */
	private String filePath = "";
	private MyApplication application;
	private UploadPicAdapter mAdapter;
	/**
	 * Each entry is a file path wrapped in the image loader's file scheme; the list's size decides
	 * whether the upload goes through the picture task.
	 */
	private List<String> photoPaths = new ArrayList<String>();
	private GridView upload_pic_gv_wall;
	/**
	 * Passed to PauseOnScrollListener so image loading pauses while the grid is scrolled or flung.
	 */
	protected boolean pauseOnScroll = true;
	protected boolean pauseOnFling = true;
	private File tempFile;
	/**
	 * True from the moment a create request is sent until its reply is handled; while it is set,
	 * new send attempts only show the wait message.
	 */
	private boolean sendFlag = false;
	/**
	 * Underscore-joined ids of uploaded pictures, built by saveExperiencePic and sent with the
	 * create request; cleared before each photo upload and after a success.
	 */
	private String pic_Rid = "";
	private ImageView loading;
	/**
	 * Kept as a field so the handler can read the result code of the request it answered.
	 */
	private CreateExperienceRequest createExperienceRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MyApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.activity_upload_pic);
		initView();
		// The camera writes to tempFile from another app, so this activity may be recreated in the
		// meantime; restoring both paths lets onActivityResult find the photo.
		if (savedInstanceState != null) {
			String savedFilePath = savedInstanceState.getString("filePath");
			if (savedFilePath != null) {
				filePath = savedFilePath;
			}
			String savedTempFile = savedInstanceState.getString("tempFile");
			if (savedTempFile != null) {
				tempFile = new File(savedTempFile);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("filePath", filePath);
		if (tempFile != null) {
			outState.putString("tempFile", tempFile.getAbsolutePath());
		}
	}

	@Override
	public void onBack(View view) {
		// Leaves at once only when both fields and the photo list are empty; otherwise it goes
		// through quit.
		if (TextUtils.isEmpty(theme.getEditableText().toString())
				&& TextUtils.isEmpty(desc.getEditableText().toString())
				&& photoPaths.size() <= 0) {
			finish();
		} else {
			quit();
		}
	}

	private void initView() {
		theme = (EditText) findViewById(R.id.theme);
		desc = (EditText) findViewById(R.id.desc);
		loading = (ImageView) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		upload_pic_gv_wall = (GridView) findViewById(R.id.upload_pic_gv_wall);
		upload_pic_gv_wall.setOnScrollListener(new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling));
		// The adapter is given photoPaths, and every change to that list below is followed by
		// notifyDataSetChanged so the grid redraws.
		mAdapter = new UploadPicAdapter(getApplicationContext(), photoPaths);
		mAdapter.setOnUploadPicAdapterListener(this);
		upload_pic_gv_wall.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_pic_bt_upload:
			final String title = theme.getEditableText().toString();
			// Theme and description are checked after trimming, so text made only of spaces counts
			// as empty.
			if (TextUtils.isEmpty(title.trim())) {
				showToastMessages(getString(R.string.theme_empty));
				return;
			}
			final String jobDetails = desc.getEditableText().toString();
			if (TextUtils.isEmpty(jobDetails.trim())) {
				showToastMessages(getString(R.string.desc_empty));
				return;
			}
			// 如果有照片
			if (photoPaths.size() > 0) {
				// sendFlag is checked before the network, so a pending request blocks a new
				// upload.
				if (sendFlag) {
					showToastMessages(getString(R.string.wait));
				} else if (NetUtils.checkNet(getApplicationContext())) {
					// Clearing pic_Rid first keeps ids from an earlier upload out of the new
					// string, since saveExperiencePic only appends.
					pic_Rid = "";
					UploadCurrentPicTask task = new UploadCurrentPicTask(this,
							photoPaths, application.getMe().uid, "3");
					task.execute(HttpRequest.PIC_UPLOAD_PATH);
				} else {
					Toast.makeText(getApplicationContext(), "网络异常,请检查网络连接!",
							Toast.LENGTH_LONG).show();
				}
			} else {
				if (!sendFlag) {
					sendCreateExperienceRequest(title, jobDetails);
				} else {
					showToastMessages(getString(R.string.wait));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets sendFlag before the request goes out and shows the spinning loader. It sends the theme,
	 * description and current pic_Rid with the user's uid; the reply arrives as message 1 on
	 * requesHandler.
	 */
	private void sendCreateExperienceRequest(String theme, String jobDetails) {
		sendFlag = true;
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rotate));
		createExperienceRequest = new CreateExperienceRequest(application
				.getMe().uid, theme, jobDetails, pic_Rid);
		RequestManager.sendRequest(getApplicationContext(),
				createExperienceRequest, requesHandler.obtainMessage(1));
	}

	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and can
	 * touch views directly.
	 */
	private Handler requesHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int httpCode = 0;
			// A missing httpCode reads as 0, which matches no branch below, so only the loader is
			// hidden and sendFlag is reset.
			httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {

			case 1:// 点击添加经验请求
				loading.setVisibility(View.GONE);
				loading.clearAnimation();
				if (httpCode == 200) {
					// HTTP 200 alone is not success; the server's result code must also be 0.
					int code = createExperienceRequest.getResultCode();
					if (code == 0) {
						AnimUtil.flayAnim(
								getApplicationContext(),
								findViewById(R.id.upload_pic_bt_upload));
						AddExperienceActivity.this.pic_Rid = "";

						UserInfo userInfo = application.getMe();
						// The cached user info gets its experience count raised by one and is
						// written back to shared preferences; the broadcast then announces the
						// change.
						userInfo.experienceCount++;
						SharedPrefUtil.setUserInfo(getApplicationContext(),
								userInfo);
						Toast.makeText(getApplicationContext(),
								R.string.experience_ok, Toast.LENGTH_SHORT)
								.show();
						setResult(RESULT_OK);
						sendBroadcast(new Intent(
								"com.prinovik.action.usermsgrefash"));
						// finish is delayed by about 400 ms on a background thread and then posted
						// to the UI thread with runOnUiThread; the pause lets the fly animation
						// play before the screen closes.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(400);
								} catch (InterruptedException e) {
								}
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										finish();
									}
								});
							}
						}).start();

					} else {
						showToastMessages(getString(R.string.experience_bad));
					}
				} else if (httpCode == 500) {
					showToastMessages(getString(R.string.server_error));
				} else if (httpCode == 80002) {
					showToastMessages(getString(R.string.network_error));
				}
				// Reset after every reply, success or not, so another send is allowed.
				sendFlag = false;
				break;
			default:
				break;
			}
		}
	};

	private void callSystemCamera(boolean isCameraOrGallar) {

		// true opens the camera, false opens the gallery.
		if (isCameraOrGallar) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The photo file is named by the current time in milliseconds inside the app's image
			// cache directory. EXTRA_OUTPUT makes the camera write the full image there, so the
			// camera branch never reads the result intent.
			String pictureName = System.currentTimeMillis() + ".jpg";
			tempFile = new File(SystemUtil.getAppImageCacheDirectory(),
					pictureName);
			filePath = tempFile.getAbsolutePath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, CALL_SYSTEM_CAMERA);
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, CALL_SYSTEM_GALLARY);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {

		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case CALL_SYSTEM_CAMERA:// 如果是调用相机拍照时
				// Both sources share this pipeline: the file size divided by 1024 (for example,
				// 2097152 becomes 2048) and a decoded bitmap go to CameraUtil.saveBitmap. Its
				// returned path replaces filePath, and an empty path means nothing is added.
				if (tempFile.exists() || tempFile.isFile()) {
					try {

						long size = Long.valueOf(Util.getFileSize(tempFile)) / 1024;
						Bitmap bitmap = ImageUtil.getOptimizeBitmap(filePath);
						if (bitmap == null) {
							Toast.makeText(AddExperienceActivity.this,
									R.string.picture_decode_failure,
									Toast.LENGTH_SHORT).show();
							// This break leaves the whole switch, skipping notifyDataSetChanged
							// since no entry was added.
							break;
						} else {
							// 保存bitmap
							filePath = CameraUtil.saveBitmap(bitmap, size);
							if (filePath.equals("")) {
								Toast.makeText(AddExperienceActivity.this,
										R.string.data_write_failure,
										Toast.LENGTH_SHORT).show();
								break;
							} else {
								// Wrapping with the FILE scheme turns the plain path into a file
								// URI string the image loader can display.
								String path = ImageDownloader.Scheme.FILE
										.wrap(filePath);
								photoPaths.add(path);
							}
						}
					} catch (Exception e) {
						// Any exception is only logged; the adapter is still refreshed afterwards.
						e.printStackTrace();
					}

					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, R.string.get_file_stream_failure,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case CALL_SYSTEM_GALLARY:// 如果是调用相册
				if (data != null) {
					// A gallery result is resolved to a file path so the same re-encode step as
					// the camera branch can run on it.
					Uri uri = data.getData();
					if (uri != null) {

						filePath = Util.getUriAbsolutePath(
								getApplicationContext(), uri);
						tempFile = new File(filePath);
					}

					try {
						long size = Long.valueOf(Util.getFileSize(tempFile)) / 1024;
						Bitmap bitmap = ImageUtil.getOptimizeBitmap(filePath);
						if (bitmap == null) {
							Toast.makeText(AddExperienceActivity.this,
									R.string.picture_decode_failure,
									Toast.LENGTH_SHORT).show();
							break;
						} else {
							// 保存bitmap
							filePath = CameraUtil.saveBitmap(bitmap, size);
							if (filePath.equals("")) {
								Toast.makeText(AddExperienceActivity.this,
										R.string.data_write_failure,
										Toast.LENGTH_SHORT).show();
								break;
							} else {
								String path = ImageDownloader.Scheme.FILE
										.wrap(filePath);
								photoPaths.add(path);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
		} else {
			// Any result other than OK or cancel only shows a toast.
			Toast.makeText(this, R.string.about, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Joins ids with underscores in call order, so "a" then "b" gives "a_b"; an empty pic_Rid
	 * takes the id as is.
	 */
	public void saveExperiencePic(String RId) {
		if (TextUtils.isEmpty(pic_Rid)) {
			pic_Rid = RId;
		} else {
			pic_Rid = pic_Rid + "_" + RId;
		}
		LogX.e("回传的数据", pic_Rid);
	}

	/**
	 * Sends the create request with whatever pic_Rid holds at that moment; being public, it can be
	 * triggered from outside the activity.
	 */
	public void sendExperience() {
		if (!sendFlag) {
			final String title = theme.getEditableText().toString();
			if (TextUtils.isEmpty(title)) {
				showToastMessages(getString(R.string.theme_empty));
				return;
			}
			final String jobDetails = desc.getEditableText().toString();
			if (TextUtils.isEmpty(jobDetails)) {
				showToastMessages(getString(R.string.desc_empty));
				return;
			}
			sendCreateExperienceRequest(title, jobDetails);
		} else {
			showToastMessages(getString(R.string.wait));
		}
	}

	/**
	 * Builds a confirm dialog whose confirm button dismisses it and finishes, while cancel only
	 * dismisses it.
	 */
	private void quit() {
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back applies the same rule as onBack: an empty form finishes, and anything typed or
		// picked goes to quit.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (TextUtils.isEmpty(theme.getEditableText().toString())
					&& TextUtils.isEmpty(desc.getEditableText().toString())
					&& photoPaths.size() <= 0) {
				finish();
			} else {
				quit();
			}
		}
		return false;
	}

	@Override
	public void onPicAdapterClick(int index, int position) {
		// index comes from the adapter: 0 asks for a new picture, and 1 removes the entry at
		// position.
		switch (index) {
		// 添加图片
		case 0:
			// Both dialog buttons dismiss the dialog first, then call callSystemCamera with true
			// for the camera or false for the gallery.
			final TakePicDialog myDialog = new TakePicDialog(this, false);
			myDialog.setTitle(R.string.uploadpic);
			myDialog.setCammeraButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogX.e("setCammeraButton", "aaaaaaaaaa");
					myDialog.dismiss();
					callSystemCamera(true);
				}
			});
			myDialog.setGallaryButton(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogX.e("setCammeraButton", "aaaaaaaaaa");
					myDialog.dismiss();
					callSystemCamera(false);
				}
			});
			break;
		case 1:
			LogX.e("delete", "delete");
			// Removing by position shifts later photos down one place before the grid is redrawn.
			photoPaths.remove(position);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

}
