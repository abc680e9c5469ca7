/*
 * Shows a share sheet as soon as it is constructed and sends a link, title and summary to the
 * chosen target: SMS, a WeChat chat or timeline, QQ or Qzone. The constructor registers with the
 * WeChat SDK, builds the dialog and routes the five share buttons to onClick. setMessage must fill
 * the share fields before a tap, because onClick reads them at that moment. QQ and Qzone go
 * through the Tencent instance from MyApplication and report back to the two IUiListener fields,
 * which only show toasts. The report button is shown or hidden in the constructor and gets its
 * action through setReportButton.
 */
package com.prinovik.android.lycheepark.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.http.HttpRequest;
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

import java.util.ArrayList;
import java.util.List;

public class ShareDialog implements View.OnClickListener{

	private Activity mActivity;
	private Button settings_sms_share, settings_weixin_quan,
			settings_weixin_friend, settings_qq_share, settings_qzone_share,settings_reportBtn;
	private IWXAPI api;
	private android.app.AlertDialog ad;
	private static final int THUMB_SIZE = 60;
	/**
	 * The four share fields start empty, so tapping a target before setMessage sends empty text.
	 */
	private String shareTitle = "";     // 分享标题
	private String shareContent = "";   // 分享内容
	private String shareUrl ="";        // 分享地址
	private String sharePic = "";
	/**
	 * Callback for shareToQzone; each of its three outcomes maps to one toast.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		
		@Override
		public void onCancel() {
			Toast.makeText(mActivity.getApplicationContext(), "您已取消分享!", Toast.LENGTH_SHORT).show();			
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(mActivity.getApplicationContext(), "分享失败!", Toast.LENGTH_SHORT).show();
			
		}
		@Override
		public void onComplete(Object response) {
			Toast.makeText(mActivity.getApplicationContext(), "分享成功!", Toast.LENGTH_SHORT).show();
		}
	};
	private int shareType = 1;
	 IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Toast.makeText(mActivity.getApplicationContext(), "您已取消分享!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(mActivity.getApplicationContext(), "分享成功!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(mActivity.getApplicationContext(), "分享失败!", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * showReport only toggles the report button's visibility; its click action comes from
	 * setReportButton. The layout must supply every looked-up id, because each result is used
	 * unchecked.
	 */
	public ShareDialog(Activity activity, boolean showReport) {
		this.mActivity = activity;
		regToWeiXin();

		ad = new android.app.AlertDialog.Builder(mActivity).create();
		ad.show();
		Window window = ad.getWindow();
		window.setContentView(R.layout.activity_share_layout);
		// Stretches the dialog to the full window width, while its height follows the content.
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		
		settings_sms_share = (Button) window.findViewById(R.id.settings_sms_share);
		settings_weixin_quan = (Button) window.findViewById(R.id.settings_weixin_quan);
		settings_weixin_friend = (Button) window.findViewById(R.id.settings_weixin_friend);
		settings_qq_share = (Button) window.findViewById(R.id.settings_qq_share);
		settings_qzone_share = (Button) window.findViewById(R.id.settings_qzone_share);
		settings_reportBtn = (Button) window.findViewById(R.id.reportBtn);
		settings_sms_share.setOnClickListener(this);
		settings_weixin_quan.setOnClickListener(this);
		settings_weixin_friend.setOnClickListener(this);
		settings_qq_share.setOnClickListener(this);
		settings_qzone_share.setOnClickListener(this);
		
		window.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						ad.dismiss();
					}
				});
		window.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						ad.dismiss();
					}
				});
		if (showReport) {
			settings_reportBtn.setVisibility(View.VISIBLE);
		}else {
			settings_reportBtn.setVisibility(View.GONE);
		}		
	}
	
	public void setCancelable(boolean flag){
		ad.setCancelable(flag);
	}
	
	/**
	 * This form leaves sharePic unchanged, so an earlier picture, or the empty default, stays in
	 * use for QQ and Qzone.
	 */
	public void setMessage(String shareUrl,String shareTitle,String Content){
		this.shareTitle = shareTitle;
		this.shareContent = Content;	
		this.shareUrl = shareUrl;
		
		LogX.e("shareUrl", shareUrl);
		LogX.e("shareTitle", shareTitle);
		LogX.e("shareContent", Content);
	}

	/**
	 * Pic must be non-null, because the Qzone branch calls equals on it. An empty string selects
	 * the bundled logo there.
	 */
	public void setMessage(String shareUrl,String shareTitle,String Content,String Pic){
		this.shareTitle = shareTitle;
		this.shareContent = Content;
		this.shareUrl = shareUrl;
		this.sharePic = Pic;
		
		LogX.e("shareUrl", shareUrl);
		LogX.e("shareTitle", shareTitle);
		LogX.e("shareContent", Content);
		LogX.e("sharePic", Pic);
	}
	
	private void regToWeiXin() {
		api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID", true);
		// 将该app注册到微信
		api.registerApp("YOUR_WX_APP_ID");
	}
	
	/**
	 * Returns the type followed by the current time in milliseconds, or the milliseconds alone for
	 * a null type. Each WeChat request therefore gets a distinct transaction tag unless two are
	 * sent in the same millisecond.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds a QQ share with req_type 1 and cflag 2 as SDK keys, and sharePic goes in as
		// imageUrl even when it is empty. The dialog is dismissed right after the request is
		// handed over, without waiting for the listener.
		case R.id.settings_qq_share:
			final Bundle params = new Bundle();  
			params.putInt("req_type", 1);
			params.putString("title", shareTitle);  
			params.putString("summary", shareContent);  
			params.putString("targetUrl", shareUrl);  
			params.putString("imageUrl", sharePic); 
			params.putString("appName", "跑跑兼职");
			 params.putInt("cflag", 2);
			doShareToQQ(params);  	
			ad.dismiss();
			break;

		case R.id.settings_qzone_share:						
			final Bundle bundles = new Bundle();
			// Qzone takes its image as a list. With no picture set, the list holds the logo under
			// HttpRequest.PIC_DOWNLOAD_PATH, so a Qzone share always carries one image URL.
			if (!sharePic.equals("")) {
				bundles.putInt("req_type", 1);
				bundles.putString("title", shareTitle); 
			    bundles.putString("summary", shareContent); 
			    ArrayList<String> imageUrls = new ArrayList<String>();
			    imageUrls.add(sharePic);
			    bundles.putStringArrayList("imageUrl", imageUrls);   //分享的图片, 以ArrayList<String>的类型传入
			    bundles.putString("targetUrl", shareUrl);
			}else {
				bundles.putInt("req_type", 1);
				bundles.putString("title", shareTitle); 
			    bundles.putString("summary", shareContent); 
			    ArrayList<String> imageUrls = new ArrayList<String>();
			    LogX.e("test", HttpRequest.PIC_DOWNLOAD_PATH+"logo.png");
			    imageUrls.add(HttpRequest.PIC_DOWNLOAD_PATH+"logo.png");
			    bundles.putStringArrayList("imageUrl", imageUrls);   //分享的图片, 以ArrayList<String>的类型传入
			    bundles.putString("targetUrl", shareUrl);
			}
		    doShareToQzone(bundles);  
			ad.dismiss();
			break;
			
	    case R.id.settings_sms_share:
			// smsto: with no number opens the messaging app with only the body filled in. The body
			// joins the from_app prefix, the content and the URL with no separators.
			Uri smsToUri = Uri.parse("smsto:");
			Intent send = new Intent(Intent.ACTION_SENDTO, smsToUri);
			send.putExtra("sms_body",mActivity.getString(R.string.from_app)+shareContent+shareUrl);
			mActivity.startActivity(send);
			ad.dismiss();
			break;

		case R.id.settings_weixin_friend:
			// Without WeChat installed only a toast is shown and the dialog stays open; otherwise
			// the request is sent and the dialog closes.
			if (!api.isWXAppInstalled()) {
				Toast.makeText(mActivity, R.string.nowx,Toast.LENGTH_SHORT).show();
			} else {
				Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.ic_launcher);
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareTitle;
				msg.description = shareContent;
				// The launcher icon is scaled to a 60 by 60 thumbnail before it is converted to
				// bytes for the message.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true, 100);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// WXSceneSession targets a chat; the timeline branch below differs only in this
				// scene value.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
				ad.dismiss();
			}
			break;

			// 发送到朋友圈
		case R.id.settings_weixin_quan:
			if (!api.isWXAppInstalled()) {
				Toast.makeText(mActivity, R.string.nowx,Toast.LENGTH_SHORT).show();
			} else {
				Bitmap bmp = BitmapFactory.decodeResource(mActivity.getResources(),R.drawable.ic_launcher);
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareUrl;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = shareTitle;
				msg.description = shareContent;
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,THUMB_SIZE, true);
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true, 100);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
				ad.dismiss();
			}
			break;
		}
	}
	
	/**
	 * Qzone sharing runs on a new background thread, while doShareToQQ calls the SDK on the
	 * caller's thread.
	 */
	private void doShareToQzone(final Bundle params) {  
        new Thread(new Runnable() {  
            @Override  
            public void run() {  
            	MyApplication.getInstance().getTencent().shareToQzone(mActivity, params, qZoneShareListener);  
            }  
        }).start();  
    } 
	
	private void doShareToQQ(final Bundle params) {  
         MyApplication.getInstance().getTencent().shareToQQ(mActivity, params, qqShareListener);  
    }
	
	/**
	 * 判断是否安装目标应用
	 * 
	 * @param packageName
	 * @return
	 */
	public boolean isAvilible(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;

	}
	
	/**
	 * A null listener is ignored, leaving any earlier listener in place.
	 */
	public void setReportButton(View.OnClickListener listener){		
		if (listener != null) {			
			settings_reportBtn.setOnClickListener(listener);
		}
	}
	
	public void dimsses(){
		ad.dismiss();
	}
}
