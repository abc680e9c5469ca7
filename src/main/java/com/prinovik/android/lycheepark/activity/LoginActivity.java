/*
 * Presents a phone-number-and-password login screen, checks the input locally, then sends a
 * LoginRequest through RequestManager and handles the reply as message 1 on requestHandler. The
 * path runs onClick, then login, then RequestManager.sendRequest, and later requestHandler, which
 * reads every result from the loginRequest field, so that field must still hold the request that
 * was sent. On success the returned user is stored, two broadcasts and SystemService are started,
 * and the screen closes. On creation the stored user's avatar URL is loaded into the header image.
 */
package com.prinovik.android.lycheepark.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.entity.AccountInfo;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.LoginRequest;
import com.prinovik.android.lycheepark.service.SystemService;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ImageView my_head;
	private EditText login_username;
	private EditText login_password;
	private Button login_submit;
	private Button login_register;
	private Button login_forget_password;
	private Button login_finish;
	private LoginRequest loginRequest;
	private MyApplication application;
	/**
	 * Read from the launching Intent in init and forwarded unchanged to the registration screen,
	 * so the value survives switching between login and register.
	 */
	private boolean completePrograme = false;
	private HoneyBeeProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		application = (MyApplication) this.getApplication();
		init();
		// getMe reads the stored user info; when its head icon URL is null, getBitMap does nothing
		// and the layout's own image stays.
		getBitMap(application.getMe().headIconUrl);
	}

	@Override
	public void onBack(View view) {
		this.finish();
		overridePendingTransition(R.anim.mov_up_anim, R.anim.mov_down_anim);
	}

	protected void init() {
		this.completePrograme = getIntent().getBooleanExtra("completePrograme",
				false);
		// Cancelable, so back can hide the spinner; the request still completes and requestHandler
		// still calls dismiss.
		dialog = new HoneyBeeProgressDialog(this);
		dialog.setCancelable(true);
		login_username = (EditText) this.findViewById(R.id.login_username);
		login_password = (EditText) this.findViewById(R.id.login_password);
		my_head = (ImageView) findViewById(R.id.my_head);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_submit:
			String userName = login_username.getEditableText().toString();
			// Checks run in order (empty name, name shorter than 11 characters, empty password)
			// and only the first failure shows a toast; for example "1380013" has 7 characters, so
			// phone_lengthless is shown and the password is never read.
			if (TextUtils.isEmpty(userName)) {
				Toast.makeText(this, R.string.username_is_not_empty,
						Toast.LENGTH_SHORT).show();
			} else if (userName.length() < 11) {
				Toast.makeText(this, R.string.phone_lengthless,
						Toast.LENGTH_SHORT).show();
			} else {
				String password = login_password.getEditableText().toString();
				if (TextUtils.isEmpty(password)) {
					Toast.makeText(this, R.string.password_is_not_empty,
							Toast.LENGTH_SHORT).show();
				} else {
					login(userName, password);
				}
			}

			break;
		case R.id.login_forget_password:
			Intent intent = new Intent(this.getApplicationContext(),
					ResetPasswordActivity.class);
			startActivity(intent);
			break;

		case R.id.login_register:
			Intent i = new Intent(this.getApplicationContext(),
					UserRegistActivity.class);
			// The flag is passed on, and this screen finishes so that back from registration does
			// not return here.
			i.putExtra("completePrograme", this.completePrograme);
			startActivity(i);
			this.finish();
			break;
		}
	}

	/**
	 * Saves the typed credentials before the server answers, so they stay stored even when login
	 * then fails; the outcome arrives later as message what=1 on requestHandler.
	 */
	private void login(String userName, String password) {
		dialog.show();
		dialog.setMessage(R.string.logining);

		AccountInfo accountInfo = new AccountInfo();
		accountInfo.userName = userName;
		accountInfo.password = password;
		SharedPrefUtil.saveAccountInfo(this.getApplicationContext(),
				accountInfo);

		// Kept in a field because the handler later calls getResultCode, getMe and getError on
		// this same object.
		loginRequest = new LoginRequest(userName, password);
		RequestManager.sendRequest(this.getApplicationContext(), loginRequest,
				requestHandler.obtainMessage(1));
	}

	private Handler requestHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Bundle.getInt gives 0 when the key is absent, and 0 matches none of the branches
			// below, so only the dialog is dismissed.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:
				dialog.dismiss();
				if (httpCode == 200) {
					// 0 takes the success path, 2 shows the server's own error text, and any other
					// value shows the generic password error.
					int resultCode = loginRequest.getResultCode();
					if (resultCode == 0) {
						
						// Must come before the uid lookup two lines below, because
						// application.getMe() reads the user back from SharedPrefUtil.
						SharedPrefUtil.setUserInfo(getApplicationContext(),
								loginRequest.getMe());
						sendBroadcast(new Intent("com.prinovik.action.Notice"));
						Intent mIntent=new Intent(getApplicationContext(),SystemService.class);
						mIntent.putExtra("uid", application.getMe().uid);
						startService(mIntent);
						sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
						finish();
					} else if (resultCode == 2) {
						Toast.makeText(LoginActivity.this,
								loginRequest.getError(), Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(LoginActivity.this,
								R.string.login_password_error,
								Toast.LENGTH_SHORT).show();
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

	/**
	 * Shows the default large avatar while loading, for an empty URI and on failure; the image is
	 * cached on disk but not in memory, decoded as RGB_565 at 2 bytes per pixel, and drawn with
	 * corner radius 100.
	 */
	private void getBitMap(String head_url) {
		if (null != head_url) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.com_avatar_default_large) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.com_avatar_default_large)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.com_avatar_default_large) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
					.bitmapConfig(Bitmap.Config.RGB_565)
					// 设置图片的解码类型
					.displayer(new RoundedBitmapDisplayer(100))// 是否设置为圆角，弧度为多少
					.build(); // 构建完成
			ImageLoader.getInstance().displayImage(head_url, my_head, options,
					null, null);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			overridePendingTransition(R.anim.mov_up_anim, R.anim.mov_down_anim);
			break;
		}
		return false;
	}

}
