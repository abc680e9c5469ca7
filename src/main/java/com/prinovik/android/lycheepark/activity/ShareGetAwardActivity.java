/*
 * Shows the user's invite code and avatar, and lets them share an invite link by SMS, WeChat chat,
 * WeChat Moments, QQ or Qzone. On creation it fires two requests in a chain: the invite-code
 * request's success handler triggers the share-content request, and both report back through one
 * Handler keyed by message what values 1 and 2. The invite code and the share info that come back
 * are kept in fields that onClick reads. Share buttons stay inert, showing only a toast, until
 * both fields are filled. One progress dialog spans both requests and is dismissed by whichever
 * reply ends the chain.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinovik.android.lycheepark.entity.ShareInfo;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetInviteCodeRequest;
import com.prinovik.android.lycheepark.http.request.GetShareContentRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheepark.util.Util;
import com.prinovik.android.lycheeparkcustomer.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ShareGetAwardActivity extends Activity implements View.OnClickListener {

	private Button settings_sms_share, settings_weixin_quan,
			settings_weixin_friend, settings_qq_share, settings_qzone_share;

	private Button share_finish, activity_intro;
	
	private ImageView my_head;

	/**
	 * Edge length in pixels of the square thumbnail sent with WeChat shares, so 60 gives a 60x60
	 * bitmap.
	 */
	private static final int THUMB_SIZE = 60;

	private IWXAPI api;

	private TextView award_invite_code;

	private HoneyBeeProgressDialog progressDialog;

	private ShareInfo shareInfo = null;

	/**
	 * Starts empty so the onClick guard rejects shares until the invite-code reply sets it.
	 */
	private String invideCode = "";
	/**
	 * Kept as a field because the Handler reads its result code and invite code once the reply
	 * arrives.
	 */
	private GetInviteCodeRequest mGetInviteCodeRequest;

	private GetShareContentRequest mGetShareContentRequest;

	private PopupWindow activityPop;
	private MyApplication mApplication;// 全局变量
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (MyApplication) this.getApplication();
		setContentView(R.layout.activity_share_get_award);

		// initView must run before the share buttons and popup are wired, and getInviteCode must
		// run last, since its reply fills views found here.
		initView();
		initPopView();
		initShareButton();
		// 微信相关
		regToWeiXin();
		// 获取邀请码
		getInviteCode();

	}

	// 注册微信应用
	private void regToWeiXin() {

		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);

		api.registerApp("YOUR_WEIXIN_APP_ID");

	}

	/**
	 * Makes a unique WeChat transaction id from the type prefix plus the current time in
	 * milliseconds, e.g. "webpage" followed by the millisecond digits; a null type gives the
	 * digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 初始化分享按钮的点击事件
	private void initShareButton() {

		settings_sms_share = (Button) this.findViewById(R.id.settings_sms_share);
		settings_weixin_quan = (Button) this
				.findViewById(R.id.settings_weixin_quan);
		settings_weixin_friend = (Button) this
				.findViewById(R.id.settings_weixin_friend);
		settings_qq_share = (Button) this.findViewById(R.id.settings_qq_share);
		settings_qzone_share = (Button) this
				.findViewById(R.id.settings_qzone_share);

		settings_sms_share.setOnClickListener(this);
		settings_weixin_quan.setOnClickListener(this);
		settings_weixin_friend.setOnClickListener(this);
		settings_qq_share.setOnClickListener(this);
		settings_qzone_share.setOnClickListener(this);

	}

	/**
	 * Builds the rule popup once, so later taps on activity_intro only call showAsDropDown on it.
	 */
	private void initPopView() {
		// 生成pop 窗体
		final LayoutInflater mLayoutInflater = LayoutInflater.from(this
				.getApplicationContext());

		View intentionView = mLayoutInflater.inflate(
				R.layout.activity_award_rule, null);

		// The fourth argument makes the window focusable, so it takes key and touch input while
		// shown.
		activityPop = new PopupWindow(intentionView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		// Giving the window a background is what lets setOutsideTouchable dismiss it on a tap
		// outside.
		activityPop.setBackgroundDrawable(new BitmapDrawable());

		activityPop.setOutsideTouchable(true);

		activityPop.update();

	}

	// 获取邀请码
	private void getInviteCode() {

		// Uses the current user's uid, so getMe() must already return a user when the activity is
		// created.
		mGetInviteCodeRequest = new GetInviteCodeRequest();

		mGetInviteCodeRequest.setUserId(mApplication.getMe().uid);

		mGetInviteCodeRequest.setCodeType(2 + "");

		// The dialog stays up through both requests; on success it is dismissed only in the
		// share-content branch of the Handler.
		progressDialog = new HoneyBeeProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.show();

		// The reply arrives as message what 1, which the Handler answers by calling
		// getShareAwardAddress.
		RequestManager.sendRequest(getApplicationContext(),
				mGetInviteCodeRequest, mHandler.obtainMessage(1));

	}

	private void initView() {

		award_invite_code = (TextView) this.findViewById(R.id.award_invite_code);

		share_finish = (Button) this.findViewById(R.id.share_finish);

		activity_intro = (Button) this.findViewById(R.id.activity_intro);
		
		my_head = (ImageView) this.findViewById(R.id.my_head);
		
		share_finish.setOnClickListener(this);

		activity_intro.setOnClickListener(this);
		
		 // Starts the avatar load as soon as the ImageView is found; the current user is read once
		 // here.
		 getBitMap(mApplication.getMe()); 
		 
	}
	
	
	/**
	 * Second request of the chain, called only after the invite code is stored; its reply arrives
	 * as message what 2.
	 */
	private void getShareAwardAddress() {

		mGetShareContentRequest = new GetShareContentRequest();

		mGetShareContentRequest.setTypeId("5");

		RequestManager.sendRequest(getApplicationContext(),
				mGetShareContentRequest, mHandler.obtainMessage(2));
	}

	@Override
	public void onClick(View v) {

		// Finish and rule buttons are handled before the guard, so they work even before the
		// requests complete.
		if (v.getId() == R.id.share_finish) {
			ShareGetAwardActivity.this.finish();
			return;
		}
		if (v.getId() == R.id.activity_intro) {
			activityPop.showAsDropDown(v, 0, 0);
			return;
		}

		// Every share click passes this guard first, so until both requests have returned an
		// invite code and share info, the share buttons only show this toast.
		if (invideCode == null || invideCode.equals("") || shareInfo == null) {

			Toast.makeText(getApplicationContext(), "哎唷，邀请码不知道到哪里去了",
					Toast.LENGTH_LONG).show();

			return;
		}

		// The current user's remark field, URL-encoded as UTF-8, becomes the partner parameter; if
		// encoding throws, strURL stays empty and the parameter is sent blank.
		String URL = mApplication.getMe().remark;
		String strURL = "";
		final String ENCODING = "utf-8";
		try {
			strURL = URLEncoder.encode(URL, ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// For example, a base URL U, code AB12 and remark "p q" give U?code=AB12&partner=p+q,
		// since URLEncoder turns spaces into plus signs.
		String shareUrl = shareInfo.getUrl() + "?code=" + invideCode
				+ "&partner=" + strURL;

		
		String shareTitle = shareInfo.getTitle() + "我的邀请码是:" + invideCode;
		String shareContent = shareInfo.getContent();
		String sharePic = shareInfo.getPic();
		
		


		switch (v.getId()) {
		case R.id.settings_qq_share:
		{
			// QQ takes a single imageUrl string, unlike Qzone below, which takes a list.
			Bundle params = new Bundle();
		
				params.putInt("req_type", 1);
				params.putString("title", shareTitle);
				params.putString("summary", shareContent + ":"+ invideCode);
				params.putString("targetUrl", shareUrl);
				params.putString("imageUrl", sharePic);
				params.putString("appName", "跑跑兼职");
				params.putInt("cflag", 2);

				doShareToQQ(params);
			}

			break;

		case R.id.settings_qzone_share:

			Bundle bundles = new Bundle();
			// When the server sends no picture, Qzone gets the logo.png under the picture download
			// path, so the share always carries one image URL.
			if (!sharePic.equals("")) {

				bundles.putInt("req_type", 1);
				bundles.putString("title", shareTitle);
				bundles.putString("summary", shareContent + ":"
						+ invideCode);
				ArrayList<String> imageUrls = new ArrayList<String>();

				imageUrls.add(sharePic);

				bundles.putStringArrayList("imageUrl",
						imageUrls);
				bundles.putString("targetUrl", shareUrl);

			} else {

				bundles.putInt("req_type", 1);
				bundles.putString("title", shareTitle);
				bundles.putString("summary", shareContent + ":"
						+ invideCode);
				ArrayList<String> imageUrls = new ArrayList<String>();

				LogX.e("test", HttpRequest.PIC_DOWNLOAD_PATH + "logo.png");
				imageUrls.add(HttpRequest.PIC_DOWNLOAD_PATH + "logo.png");

				bundles.putStringArrayList("imageUrl",
						imageUrls);
				bundles.putString("targetUrl", shareUrl);

			}

			doShareToQzone(bundles);

			break;
		case R.id.settings_sms_share:

			// An empty smsto: address opens the SMS app with only the body filled, leaving the
			// recipient to the user.
			Uri smsToUri = Uri.parse("smsto:");
			Intent send = new Intent(Intent.ACTION_SENDTO, smsToUri);
			send.putExtra("sms_body", getString(R.string.from_app) + shareContent + shareUrl);
			startActivity(send);

			break;
		case R.id.settings_weixin_friend:
		{
			// Checking the install first avoids sending a request with no WeChat app to receive
			// it, showing a toast instead.
			if (!api.isWXAppInstalled()) {

				Toast.makeText(this, R.string.nowx, Toast.LENGTH_SHORT).show();

			} else {
				Bitmap bmp = BitmapFactory.decodeResource(ShareGetAwardActivity.this.getResources(), R.drawable.ic_launcher);

				WXWebpageObject webpage = new WXWebpageObject();

				webpage.webpageUrl = shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareTitle;
				msg.description = shareContent+":"+invideCode;
				// The launcher icon, not the server picture, is scaled to THUMB_SIZE and sent as
				// the thumbnail bytes.
				Bitmap thumb = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
						THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumb, true, 100);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// WXSceneSession sends to a chat; the Moments branch below differs only in using
				// WXSceneTimeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;

				api.sendReq(req);
			}
		}
			break;
		case R.id.settings_weixin_quan:
		{
			if (!api.isWXAppInstalled()) {

				Toast.makeText(ShareGetAwardActivity.this.getApplicationContext(),
						R.string.nowx,
						Toast.LENGTH_SHORT).show();
			} else {

				Bitmap bitmap = BitmapFactory.decodeResource(ShareGetAwardActivity.this.getResources(),
						R.drawable.ic_launcher);

				WXWebpageObject webpage = new WXWebpageObject();

				webpage.webpageUrl = shareUrl;

				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareTitle;
				msg.description = shareContent+":"+invideCode;
				Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
						THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumb, true, 100);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;

				api.sendReq(req);

			}

		}
			break;
		}

	}


	// 分享到qq空间
	private void doShareToQzone(final Bundle params) {

		// The Qzone call runs on a new thread, while doShareToQQ runs on the calling UI thread;
		// params is final because the runnable captures it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyApplication.getInstance()
				.getTencent()
				.shareToQzone(ShareGetAwardActivity.this, params,
						qZoneShareListener);
			}
		}).start();

	}

	// 分享到qq
	private void doShareToQQ(Bundle params) {

		// Uses the Tencent instance held by the application object and reports back through
		// qqShareListener.
		MyApplication.getInstance().getTencent()
				.shareToQQ(ShareGetAwardActivity.this, params, qqShareListener);
	}

	/**
	 * Passed to shareToQzone; every callback is a no-op, so no result of a Qzone share is acted
	 * on.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}

	};

	/**
	 * Passed to shareToQQ; only a cancel is logged, completion and errors are ignored.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Log.i("test_test", "分享取消");
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
		}
	};

	/**
	 * Built as an Activity field, so it binds to the main thread's Looper and its callbacks may
	 * touch views.
	 */
	private Handler mHandler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// getInt returns 0 when the key is absent, which matches none of the branches below,
			// so such a reply is dropped without a toast.
			int httpCode = msg.getData().getInt("httpCode");
			switch (msg.what) {
			case 1:

				if (httpCode == 200) {
					switch (mGetInviteCodeRequest.getResultCode()) {
					case 0: {

						// Stored before the second request starts, so the share-content reply can
						// put it into the invite text.
						invideCode = mGetInviteCodeRequest.getInviteCode();
						
						getShareAwardAddress();

					}
						break;

					default: {
						// A failed result code ends the chain here, so the dialog is dismissed and
						// the server's own message is shown.
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						Toast.makeText(getApplicationContext(),
								mGetInviteCodeRequest.getResultString(),
								Toast.LENGTH_LONG).show();
						break;
					}
					}

				} else if (httpCode == 500) {
					// Each failing httpCode ends the chain, so it closes the dialog and shows its
					// own string resource.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80001) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), R.string.json_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
				} 

				break;

			case 2:
				// This reply ends the chain, so the dialog closes whatever the outcome.
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				if (httpCode == 200) {
					switch (mGetShareContentRequest.getResultCode()) {
					case 0: {

						// Every "x" in the award_tipsx string is replaced by the invite code
						// before it is shown.
						String res = getString(R.string.award_tipsx).replace(
								"x", invideCode);
					
						award_invite_code.setText(res);
						
						// A null ShareInfo with result code 0 still leaves the share buttons
						// blocked by the onClick guard, with an extra toast.
						shareInfo  = mGetShareContentRequest.getShareInfo();
						
						if(shareInfo == null){
							
							Toast.makeText(getApplicationContext(),
									"获取分享信息失败",
									Toast.LENGTH_LONG).show();
						}
						
					}
						break;

					default: {

						// On a failed result, shareInfo stays null, so shares remain blocked while
						// the invite code may already be set.
						Toast.makeText(getApplicationContext(),
								mGetShareContentRequest.getResultString(),
								Toast.LENGTH_LONG).show();
						break;
					}
					}

				} else if (httpCode == 500) {
					Toast.makeText(getApplicationContext(), R.string.server_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80001) {
					Toast.makeText(getApplicationContext(), R.string.json_error, Toast.LENGTH_SHORT).show();
				} else if (httpCode == 80002) {
					Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
				} 

				break;

			default:
				break;

			}
		}

	};
	
	/**
	 * Does nothing when the user is null, so the ImageView keeps whatever the layout set.
	 */
	private void getBitMap(UserInfo info) {

		if (info != null) {

			// The default avatar shows while loading, for an empty URI and on failure; images go
			// to disk cache only, decoded as RGB_565, with a corner radius of 100.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.com_avatar_default)
					.showImageForEmptyUri(R.drawable.com_avatar_default)
					.showImageOnFail(R.drawable.com_avatar_default)
					.cacheInMemory(false).cacheOnDisk(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(100)).build();
			// The thumbnail URL is the thumbnail path, the user's headIconUrl2 and a "_thum"
			// suffix joined directly with no separator.
			ImageLoader.getInstance().displayImage(HttpRequest.PIC_DOWNLOAD_PATH_Thum + info.headIconUrl2 + "_thum",
					my_head, options, null, null);

		}
	}

}
