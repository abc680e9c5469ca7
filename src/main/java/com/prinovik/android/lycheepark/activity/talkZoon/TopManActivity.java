/*
 * Shows one of two ranking web pages in a WebView and switches between them with two tab buttons.
 * Each page gets the signed-in user's id as the userId query value, or "-1" when there is none.
 * initView configures the WebView and loads the second page first. It attaches a client that turns
 * image loading back on after each page finishes, and a chrome client that reports load progress
 * in a dialog. onClick picks the page and calls refashTitle, which recolours the tab titles and
 * calls changeDot; changeDot uses fromX to slide the underline dot from its last position.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.ui.HoneyBeeProgressDialog;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;

/**
 * 红人榜
 */
public class TopManActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * 应用
	 */
	private MyApplication application;
	
	/**
	 * 等待框
	 */
	private HoneyBeeProgressDialog honeyBeeProgressDialog;
	
	private WebView myWebView;
	
	private WebSettings webSettings;
	
	private String usreId;
	
	/**
	 * "0" goes with url2 and the job_opportunity tab, "1" with url1 and the present_opportunity
	 * tab.
	 */
	private String selectorType = "0";// 默认0--为通告热门,1为广场热门
	
	/**
	 * Only the base address is stored; usreId is appended each time a page is loaded.
	 */
	private String url1=HttpRequest.local("http://203.0.113.1:8082/theChart1.html?userId=");
	
	private String url2=HttpRequest.local("http://203.0.113.1:8082/theChart2.html?userId=");
	
	/**
	 * X offset in pixels where the dot finished its last slide, used as the start of the next one.
	 */
	private int fromX = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topman_layout);
		
		//应用
		application = (MyApplication) getApplication();
		application.addActivity(this);
		
		//初始化视图
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		//准备对话框
		honeyBeeProgressDialog = new HoneyBeeProgressDialog(this);
		honeyBeeProgressDialog.setCancelable(true);
		
		//webView
		myWebView = (WebView) findViewById(R.id.myWebView);
		
		//设置webView
	    webSettings = myWebView.getSettings();
		// On API 19 and up images load at once; on older versions they are held back until
		// onPageFinished turns loading back on.
		if (Build.VERSION.SDK_INT >= 19) {
			// 系统版本大于等于Android 4.4的加载方式
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			// 系统版本小于Android 4.4的加载方式
			webSettings.setLoadsImagesAutomatically(false);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		
		// 禁用缓存
		webSettings.setDatabaseEnabled(false);
		// LOAD_NO_CACHE makes every load fetch from the network, so the rankings are not served
		// from a stored copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		//加载地址
		
		if (application.getMe().uid!=null&&!TextUtils.isEmpty(application.getMe().uid)) {
			usreId=application.getMe().uid;
		}else {
			usreId="-1";
		}
		
		    // The first page is url2, matching the default selectorType "0" and the
		    // job_opportunity tab.
		    myWebView.loadUrl(url2+usreId);
		    LogX.e("myWebView==>", url2+usreId);
		//添加web客户端
		myWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The link opens inside this WebView instead of being handed to another app.
				view.loadUrl(url);
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// This completes the deferred-image path: on older versions, images load only
				// after the page text is done.
				if(!webSettings.getLoadsImagesAutomatically()) {
					webSettings.setLoadsImagesAutomatically(true);
					
				}
			}
			
		});
		
		//设置进度条
		myWebView.setWebChromeClient(new MyWebChromeClient());
	}
	
	
	
	/**
	 * 返回
	 */
	public void onBack(View view) {
		super.onBack(view);
	}
	
	/** 
	 * 生命周期方法销毁时
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The dialog may still be up if the activity closes mid-load, so it is dismissed before
		// the activity goes away.
		if (honeyBeeProgressDialog!=null && honeyBeeProgressDialog.isShowing()) {
			honeyBeeProgressDialog.dismiss();
		}
		
		if (myWebView!=null) {
			myWebView.destroy();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close:
				finish();
				break;
			// Each tab branch repeats the image setting, so on older versions images are again
			// held back until the new page finishes.
			case R.id.present_opportunity:
				refashTitle(1);
				selectorType = "1";
				if (Build.VERSION.SDK_INT >= 19) {
					// 系统版本大于等于Android 4.4的加载方式
					webSettings.setLoadsImagesAutomatically(true);
				} else {
					// 系统版本小于Android 4.4的加载方式
					webSettings.setLoadsImagesAutomatically(false);
				}
				myWebView.loadUrl(url1+usreId);//广场热门
				break;
			case R.id.job_opportunity:
				refashTitle(0);
				selectorType = "0";
				if (Build.VERSION.SDK_INT >= 19) {
					// 系统版本大于等于Android 4.4的加载方式
					webSettings.setLoadsImagesAutomatically(true);
				} else {
					// 系统版本小于Android 4.4的加载方式
					webSettings.setLoadsImagesAutomatically(false);
				}
				myWebView.loadUrl(url2+usreId);//	通告热门
				break;
			case R.id.back:
				finish();
				break;

			default:
				break;
		}
		LogX.e("myWebView==>", url1+usreId);
	}
	
	
	/**
	 * WebChromeClient
	 */
	private class MyWebChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			// The dialog opens on the first progress callback of each load and shows the percent,
			// e.g. the loading text followed by "45%"; it is dismissed at 100.
			if (!honeyBeeProgressDialog.isShowing()) {
				honeyBeeProgressDialog.show();
			}
			
			// 设置进度
			honeyBeeProgressDialog.setMessage(getString(R.string.loading)+newProgress+"%");
			
			if (newProgress == 100) {
				honeyBeeProgressDialog.dismiss();
			}
		}
	}
	
	
   /**
    * 当返回键按下时直接返回
    */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes the screen at once instead of stepping back through WebView history; false
		// is returned for every key.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}
	/**
	 *改变title
	 *@param i
	 * */
	private void refashTitle(int i){
		// Index 0 highlights the job_opportunity title and greys the other; index 1 does the
		// reverse.
		changeDot(i);
		switch (i) {
		case 0:
			((android.widget.Button)findViewById(R.id.job_opportunity)).setTextColor(getResources().getColor(R.color.app_title_bg_color2));
			((android.widget.Button)findViewById(R.id.present_opportunity)).setTextColor(getResources().getColor(R.color.app_text_second_color));
			break;
       case 1:
			((android.widget.Button)findViewById(R.id.job_opportunity)).setTextColor(getResources().getColor(R.color.app_text_second_color));
			((android.widget.Button)findViewById(R.id.present_opportunity)).setTextColor(getResources().getColor(R.color.app_title_bg_color2));
			break;
		}
	}

	/**
	 * 改变分类下方小点的位置
	 * @param position
	 */
	private  void changeDot(int position) {
		// Each tab is half the screen wide, e.g. 540 px on a 1080 px screen, so position 1 slides
		// the dot from fromX to 540.
		int mUnderLineWidth = getResources().getDisplayMetrics().widthPixels / 2;
		TranslateAnimation animation = new TranslateAnimation(fromX, mUnderLineWidth*position, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// fillAfter keeps the dot drawn at its end position, since a TranslateAnimation does not
		// move the view itself.
		animation.setFillAfter(true);
		animation.setDuration(150);
		((TextView)findViewById(R.id.dot1)).startAnimation(animation);
		// The end offset is saved so the next slide starts where this one stopped.
		fromX = mUnderLineWidth*position;
	}
}
