/*
 * Settings screen that shows or hides the account-only items depending on whether the current user
 * has a uid, shows and clears the download cache size, and sends each tapped item to another
 * screen or action through onClick. A broadcast receiver registered in onCreate and removed in
 * onDestroy applies the same visibility rule again when the user-refresh broadcast arrives, such
 * as the one the logout branch sends. An update check goes out through RequestManager and its
 * reply comes back as message 2 on requestHandler, while the sending flag blocks a second check.
 * Once the user accepts an update, the Updater reports to updateHandler with codes 101 to 103, and
 * the last of these checks the downloaded package's signature before installing.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinovik.android.lycheepark.entity.AccountInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.CheckUpdateRequest;
import com.prinovik.android.lycheepark.http.request.CreateActionLogsRequest;
import com.prinovik.android.lycheepark.ui.AlertDialog;
import com.prinovik.android.lycheepark.ui.ProgressBarDialog;
import com.prinovik.android.lycheepark.ui.ShareDialog;
import com.prinovik.android.lycheepark.util.FileHelper;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheepark.util.Updater;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SystemSettingActivity extends BaseActivity implements OnClickListener{
	
	private MyApplication application;
	/**
	 * True from checkUpdate until requestHandler handles message 2; while it is set, tapping
	 * check-update only shows a wait toast.
	 */
	private boolean sending = false;
	private ImageView loading;
	/**
	 * A new dialog is made by each downloadUpdateApk call; updateHandler uses it with no null
	 * check, so it relies on a download having been started first.
	 */
	private ProgressBarDialog updateProgressDialog;
	/**
	 * Kept so requestHandler can read the reply to the latest check and showUpdateDialog can take
	 * the download URL from it.
	 */
	private CheckUpdateRequest mCheckUpdateRequest;
	/**
	 * Created by the exit confirmation and dismissed when the exit-log reply (message 1) arrives.
	 */
	private ProgressDialog progressDialog;
	private TextView settings_cache_size;
	private MyReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_layout);
		application = (MyApplication) getApplication();
		// Registering here lets QuitApp finish this screen along with the other recorded
		// activities.
		application.addActivity(this);
		
		initView();
		
		// A null or empty uid means no one is logged in, so logout, password change and phone
		// change are hidden.
		if(!TextUtils.isEmpty(application.getMe().uid)){
			findViewById(R.id.settings_remove_login).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_change_password).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_resetphone).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.settings_remove_login).setVisibility(View.GONE);
			findViewById(R.id.settings_change_password).setVisibility(View.GONE);
			findViewById(R.id.settings_resetphone).setVisibility(View.GONE);
		}
		
		IntentFilter mFilter;
		mFilter = new IntentFilter("com.prinovik.action.usermsgrefash");
		receiver = new MyReceiver();
		// Paired with unregisterReceiver in onDestroy; the action string must match the one the
		// logout branch broadcasts.
		registerReceiver(receiver, mFilter);
	}
	
	
	//广播接收刷新
	private class MyReceiver extends BroadcastReceiver {
		@Override public void onReceive(Context context, Intent intent) {
			// Applies the onCreate visibility rule again to the current user, so the screen
			// follows logins and logouts made elsewhere.
			if("com.prinovik.action.usermsgrefash".equals(intent.getAction())){
				if(!TextUtils.isEmpty(application.getMe().uid)){
					findViewById(R.id.settings_remove_login).setVisibility(View.VISIBLE);
					findViewById(R.id.settings_change_password).setVisibility(View.VISIBLE);
					findViewById(R.id.settings_resetphone).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.settings_remove_login).setVisibility(View.GONE);
					findViewById(R.id.settings_change_password).setVisibility(View.GONE);
					findViewById(R.id.settings_resetphone).setVisibility(View.GONE);
				}
			}
		} 
	}
	

	
	
	private void initView(){
		loading = (ImageView) findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		settings_cache_size = (TextView) findViewById(R.id.settings_cache_size);
		// The cache size is measured on a background thread, and only the TextView update is
		// posted back to the UI thread.
		File file = new File(FileHelper.DOWNLOAD_DIR);
		new Thread(new Runnable() {
			String size;
			@Override
			public void run() {
				String orgSize = Util.getFileSize(file);
				// The threshold is 1024*1024 = 1048576. For example, an orgSize of 2097152 divided
				// by 1048576 gives 2 rounded to two places plus "MB", while 512000 divided by 1024
				// gives 500 plus "KB".
				if(Double.valueOf(orgSize) > 1024*1024){
					size = Util.round(Util.divideBigDecimal(orgSize, Util.multiplyBigDecimal("1024", "1024")), 2) + "MB";
				}else{
					size = Util.round(Util.divideBigDecimal(orgSize, "1024"), 2) + "KB";
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						settings_cache_size.setText(size);
					}
				});
			}
		}).start();
	}
	

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	@Override
	public void onClick(View v) {
		UserInfo myUserInfo = application.getMe();
		switch (v.getId()) {
			case R.id.clean:
				File file = new File(FileHelper.DOWNLOAD_DIR); 
				// The directory is deleted first, then measured again the same way as in initView,
				// so the label shows what remains.
				Util.deleteFile(file);
				//Convert byte to MB 
				new Thread(new Runnable() {
					String size;
					@Override
					public void run() {
						String orgSize = Util.getFileSize(file);
						if(Double.valueOf(orgSize) > 1024*1024){
							size = Util.round(Util.divideBigDecimal(orgSize, Util.multiplyBigDecimal("1024", "1024")), 2) + "MB";
						}else{
							size = Util.round(Util.divideBigDecimal(orgSize, "1024"), 2) + "KB";
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								settings_cache_size.setText(size);
							}
						});
					}
				}).start();
				// The toast shows at once, before the background size refresh has finished.
				Toast.makeText(getApplicationContext(), R.string.cleanCache, Toast.LENGTH_SHORT).show();
			break;
			case R.id.settings_function_introduce:
				startActivity(new Intent(getApplicationContext(), AboutNewMeActivity.class));
			break;
			case R.id.settings_function_baodian:
				Intent intent = new Intent(getApplicationContext(), WebViewPageActivity.class);
				intent.putExtra("title", getString(R.string.baodian));
				intent.putExtra("url", HttpRequest.local("http://203.0.113.10:8085/baodian/valuableBook.html"));
				startActivity(intent);
			break;
			case R.id.settings_check_update:
				if (!sending) {
					checkUpdate();
				}else {
					showToastMessages(getString(R.string.wait));
				}
			break;
			case R.id.settings_user_feedback:
				//判断是否登陆
				if(!TextUtils.isEmpty(myUserInfo.uid)){
					Intent intent3 = new Intent(getApplicationContext(), UserFeedBackActivity.class);
					startActivity(intent3);
				}else{
					// Without a uid the user is sent to login instead of to feedback.
					Intent inten4 = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(inten4);
					Toast.makeText(getApplicationContext(), R.string.nologin, Toast.LENGTH_SHORT).show();
				}
			break;

			case R.id.settings_share:
				ShareDialog shareDialog = new ShareDialog(this, false);
				shareDialog.setCancelable(true);
				shareDialog.setMessage("http://www.sharedapp.example",  getString(R.string.weixingshare),  getString(R.string.appShareContent));
			break;
				
			case R.id.settings_about:
				startActivity(new Intent(getApplicationContext(), AboutPageActivity.class));
			break;
			case R.id.settings_remove_login://退出登录
				// Logout stores an empty AccountInfo and a fresh UserInfo that keeps only the
				// current user's headIconUrl.
				SharedPrefUtil.setAccountInfo(getApplicationContext(), new AccountInfo());
				UserInfo info = new UserInfo();
				info.headIconUrl = application.getMe().headIconUrl;
				SharedPrefUtil.setUserInfo(getApplicationContext(), info);
				
				Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent1);
				
				// This broadcast also reaches this screen's own receiver, which applies the
				// visibility rule again.
				sendBroadcast(new Intent("com.prinovik.action.usermsgrefash"));
				sendBroadcast(new Intent("com.prinovik.action.HintNoticeTip"));
				sendBroadcast(new Intent("com.prinovik.action.CloseHotPush"));
			break;
			case R.id.settings_exit:
				final AlertDialog myAlertDialog = new AlertDialog(this);
				myAlertDialog.setMessage(R.string.quitAPP);
				myAlertDialog.setPositiveButton(getString(R.string.confirm) , new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The exit is logged to the server first, with a progress dialog covering
						// the wait; the app quits only when requestHandler gets message 1,
						// whatever its HTTP code.
						CreateActionLogsRequest createActionLogsRequest = new CreateActionLogsRequest(application.getMe().uid, "1", "");
						RequestManager.sendRequest(getApplicationContext(), createActionLogsRequest, requestHandler.obtainMessage(1));
						progressDialog = new ProgressDialog(SystemSettingActivity.this);
						progressDialog.setMessage(getString(R.string.saving)); 
						progressDialog.show();
						myAlertDialog.dismiss();
					}
				});
				myAlertDialog.setNegativeButton(getString(R.string.cancel),  new OnClickListener() {
					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
					}
				});
			break;
			
			case R.id.settings_change_password://修改密码
				Intent intent2 = new Intent(getApplicationContext(), ModifyPasswordActivity.class);
				startActivity(intent2);
			break;
			case R.id.settings_resetphone:
				Intent intent5 = new Intent(getApplicationContext(), ChangeMyPhoneActivity.class);
				startActivity(intent5);
			break;
		}//switch
	}
	
	private Handler requestHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Message 1 ignores httpCode; only the update-check branch uses it.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
				case 1://exit log sent, quit app
					if(progressDialog != null){
						progressDialog.dismiss();
					}
					QuitApp();
				break;
				case 2://check update
					// The spinner is stopped for every outcome before the reply is examined.
					loading.setVisibility(View.GONE);
					loading.clearAnimation();
					// The update dialog opens only for HTTP 200 with result code 0 and
					// isNeedUpdate true; every other reply, failures included, is shown as already
					// up to date.
					if(httpCode == 200){
						int resultCode = mCheckUpdateRequest.getResultCode();
						if (resultCode == 0) {
							if (mCheckUpdateRequest.isNeedUpdate()) {
								showUpdateDialog(mCheckUpdateRequest.getDesc(),
										mCheckUpdateRequest.isForceUpdate());
							} else {
								//已经最新版本
								showToastMessages(getString(R.string.newapp));
							}
						} else {
							//已经最新版本
							showToastMessages(getString(R.string.newapp));
						}
					}else{
						//已经最新版本
						showToastMessages(getString(R.string.newapp));
					}
					// Cleared last, so another check can start.
					sending = false;
					break;
			}
		};
	};
	
	private Handler updateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101:// update progressDialog
					// msg.obj carries the download percentage, which matches the dialog maximum of
					// 100.
					int progress = (Integer) msg.obj;
					updateProgressDialog.setProgress(progress);
					break;
				case 102:// dismiss progress dialog
					updateProgressDialog.dismiss();
					break;
				case 103://	install app
					// The downloaded file must carry this app's package name and identical
					// signatures. Otherwise the dialog closes, an error toast shows and the screen
					// stays open.
					if (!isSignedAsThisApp(Updater.absupdateFilePath)) {
						updateProgressDialog.dismiss();
						showToastMessages(getString(R.string.server_error));
						break;
					}
					FileHelper.installApkFile(getApplicationContext(),Updater.absupdateFilePath);
					updateProgressDialog.dismiss();
					// After the APK is handed to the installer, the settings screen closes.
					finish();
					break;
			}
		}
	};
	
	/**
	 * Returns true only when both the archive and the installed package report signatures and the
	 * arrays are equal element by element. An empty path, a null archive or signatures, a
	 * different package name, or a missing installed package all give false.
	 */
	private boolean isSignedAsThisApp(String apkPath) {
		if (TextUtils.isEmpty(apkPath)) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private void QuitApp() {
		List<Activity> acList = application.getActivityList();
		// Finishes every activity the application has recorded through addActivity, this one
		// included.
		for (Activity activity : acList) {
			activity.finish();
		}
	}
	
	
	private void showUpdateDialog(String info, boolean isForceUpdate) {
		// An optional update gets a cancelable dialog with confirm and cancel; a forced update
		// gets a non-cancelable dialog built with the extra argument 1 that offers only confirm.
		if(!isForceUpdate){//不强制更新
			final AlertDialog myAlertDialog = new AlertDialog(this);
				myAlertDialog.setCancelable(true);
				myAlertDialog.setTitle(R.string.update_tip);
				myAlertDialog.setMessage(info);
				myAlertDialog.setPositiveButton(getString(R.string.confirm) , new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
						downloadUpdateApk(updateHandler, mCheckUpdateRequest.getUpdateUrl());
					}
				});
				myAlertDialog.setNegativeButton(getString(R.string.cancel2) , new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						myAlertDialog.dismiss();
					}
				});
		}else{//强制更新
			final AlertDialog myAlertDialog = new AlertDialog(this, 1);
			myAlertDialog.setCancelable(false);
			myAlertDialog.setTitle(R.string.update_tip);
			myAlertDialog.setMessage(info);
			myAlertDialog.setPositiveButton(getString(R.string.confirm) , new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myAlertDialog.dismiss();
					downloadUpdateApk(updateHandler, mCheckUpdateRequest.getUpdateUrl());
				}
			});
		}
	}

	private void downloadUpdateApk(Handler handler, String url) {
		// The user cannot dismiss this dialog; only updateHandler closes it, on message 102 or
		// 103.
		updateProgressDialog = new ProgressBarDialog(this);
		updateProgressDialog.setTitle(getString(R.string.is_updating));
		updateProgressDialog.setMax(100);
		updateProgressDialog.setCancelable(false);
		updateProgressDialog.setCanceledOnTouchOutside(false);
		updateProgressDialog.show();
		// Progress and completion are reported through the handler passed in, which both dialog
		// variants set to updateHandler.
		Updater updater = new Updater(handler, url);
		updater.startdownLoadupdate();
	}
	
	private void checkUpdate() {
		// The flag is set before the request goes out, so repeated taps are rejected until
		// requestHandler clears it; the request object is stored so that handler can read its
		// result.
		sending = true;
		loading.setVisibility(View.VISIBLE);
		loading.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate));
		mCheckUpdateRequest = new CheckUpdateRequest();
		RequestManager.sendRequest(getApplicationContext(), mCheckUpdateRequest, requestHandler.obtainMessage(2));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate.
		unregisterReceiver(receiver);
	}
}
