/*
 * Test screen that wires up QQ and WeChat login and QQ support chat alongside several custom
 * widgets fed with hard-coded sample data. onCreate fills the welfare selector, image grid and
 * scrolling notice list, registers with WeChat, and asks QQ for the online state of two support
 * numbers, relabelling buttons four and five when each answer arrives. Button clicks start a QQ
 * login, a WeChat auth request, a registration screen or a QQ chat with either support number. The
 * activity itself is the QQ login listener: a successful login shows the raw response, then
 * fetches the user profile into a second text view.
 */
package com.dradalin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinovik.android.lycheepark.activity.BaseActivity;
import com.prinovik.android.lycheepark.activity.MyApplication;
import com.prinovik.android.lycheepark.activity.UserRegistMessageActivity;
import com.prinovik.android.lycheepark.entity.NoticeInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.request.SendJobWanderRequest;
import com.prinovik.android.lycheepark.http_v2.HttpRequestListener;
import com.prinovik.android.lycheepark.http_v2.HttpRequestManager;
import com.prinovik.android.lycheepark.ui.DynamicImageContainerView;
import com.prinovik.android.lycheepark.ui.MarqueeSurfaceView;
import com.prinovik.android.lycheepark.ui.WelfareView;
import com.prinovik.android.lycheepark.util.LogX;
import com.prinovik.android.lycheeparkcustomer.R;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试类
 */
public class TestActivity extends BaseActivity implements View.OnClickListener,
		IUiListener, HttpRequestListener {

	@Override
	public void onBack(View view) {
		super.onBack(view);
	}

	// QQ相关变量
	private MyApplication application;
	/**
	 * Obtained from the application in onCreate; the login button checks it for null, while the
	 * online-state queries and both chat buttons require it to be set.
	 */
	private Tencent mTencent;
	/**
	 * Created only after a successful QQ login, from that session's token.
	 */
	private UserInfo userInfo;

	// 微信回调对象
	private SendAuth.Resp resp = new SendAuth.Resp();

	// 微信接入对象
	private IWXAPI api;

	// 滚动轮播view
	private MarqueeSurfaceView marqueeView;
	// 平铺动态生成图片
	private DynamicImageContainerView img_container;

	// qq客服号码1
	private String WPAQQ1 = "10000001";
	// qq客服号码2
	private String WPAQQ2 = "10000002";

	// 福利滚动条
	private WelfareView welfareView;

	private SendJobWanderRequest sendJobWanderRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		application = (MyApplication) getApplication();
		mTencent = application.getTencent();
		// Must run before any click on button two, which sends its request through the api object
		// created here.
		regToWeiXin();

		// 轮播控件
		marqueeView = (MarqueeSurfaceView) findViewById(R.id.marqueeView);
		img_container = (DynamicImageContainerView) findViewById(R.id.img_container);

		welfareView = (WelfareView) findViewById(R.id.welfareview);
		welfareView.setCanSelect(true);
		welfareView.setViewPadding(0, 0, 0, 6);

		// Builds seven sample entries, three generated in the loop and four fixed, two of them
		// starting selected; each has id, name and a "0"/"1" selected flag, all stored as strings.
		JSONArray jsonArray = new JSONArray();
		String testString = "q";
		try {
			for (int i = 0; i < 3; i++) {
				JSONObject ob = new JSONObject();
				// Appends the string to itself plus "w", so the names grow as "qqw", "qqwqqww",
				// then "qqwqqwwqqwqqwww" (lengths 3, 7, 15).
				testString += testString + "w";
				ob.put("id", String.valueOf(i));
				ob.put("name", testString);
				ob.put("selected", "0");
				jsonArray.put(ob);
			}

			JSONObject ob = new JSONObject();
			ob.put("id", "12");
			ob.put("name", "asjdkadhaksjdsad");
			ob.put("selected", "1");
			jsonArray.put(ob);

			ob = new JSONObject();
			ob.put("id", "134");
			ob.put("name", "gbdredffe");
			ob.put("selected", "0");
			jsonArray.put(ob);
			ob = new JSONObject();
			ob.put("id", "133");
			ob.put("name", "gbdrasdgasdaslkdj");
			ob.put("selected", "0");
			jsonArray.put(ob);
			ob = new JSONObject();
			ob.put("id", "166");
			ob.put("name", "eeeesdfsfas");
			ob.put("selected", "1");
			jsonArray.put(ob);
		} catch (Exception e) {
			// A JSON error is only logged; whatever entries were added before it are still passed
			// to the welfare view.
			e.printStackTrace();
		}
		// The widget receives the whole array as a JSON string rather than as objects.
		welfareView.parseWelfareJsonString(jsonArray.toString());

		// The activity is passed as listener, so responses arrive in onHttpRequestResponse.
		requestManager = new HttpRequestManager(getApplicationContext(), this);
		sendJobWanderRequest = new SendJobWanderRequest("341", "8");
		String[] img = new String[] { "1056c8057ee44f779fa458f5f9d3dba6",
				"59d5e61842304b6dab9a78dd36b720c5",
				"59d5e61842304b6dab9a78dd36b720c5",
				"765d526d87e14ad0aa64e8fe620f2235",
				"c9a376b589c5402c95303392f0252b38",
				"83a1e90144a9424c826c192918c13769",
				"b923cdb3b7c64622839c856f5d3c6011",
				"c9a376b589c5402c95303392f0252b38",
				"59d5e61842304b6dab9a78dd36b720c5",
				"765d526d87e14ad0aa64e8fe620f2235",
				"c9a376b589c5402c95303392f0252b38",
				"83a1e90144a9424c826c192918c13769",
				"b923cdb3b7c64622839c856f5d3c6011",
				"c9a376b589c5402c95303392f0252b38",
				"59d5e61842304b6dab9a78dd36b720c5" };

		img_container.setImageFiles(img);

		List<NoticeInfo> noticeInfos = new ArrayList<NoticeInfo>();
		NoticeInfo info = new NoticeInfo();
		info.noticeTheme = "scroll_text_test111asdasdasdasdasdasdasdasdasdasdgfdgfdgdfgdfgdfgdfgdfgdfgfdg";
		noticeInfos.add(info);
		NoticeInfo info2 = new NoticeInfo();
		info2.noticeTheme = "scroll_text_test222";
		noticeInfos.add(info2);
		// Two sample notices, the first far longer than the second.
		marqueeView.setNoticeInfo(noticeInfos);

		marqueeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs the theme of whichever notice the marquee reports as current at the moment
				// of the click.
				LogX.e("已选",
						marqueeView.getCurrentNotice().noticeTheme);
			}
		});

		// 获取客服在线状态
		mTencent.getWPAUserOnlineState(WPAQQ1, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object arg0) {
				String resp = String.valueOf(arg0);
				LogX.e("客服1状态：", arg0 + "");
				try {
					// An "online" value of 1 labels the number online and any other value offline;
					// a reply without that key or not valid JSON throws here and leaves the button
					// text unchanged.
					int isOnLine = new JSONObject(resp).getInt("online");
					if (isOnLine == 1)
						((Button) findViewById(R.id.button4)).setText("客服1(在线)");
					else
						((Button) findViewById(R.id.button4)).setText("客服1(离线)");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onCancel() {
			}
		});

		// Same query for the second number, updating button five; unlike the first, its raw reply
		// is logged only after it parses.
		mTencent.getWPAUserOnlineState(WPAQQ2, new IUiListener() {

			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object arg0) {
				String resp = String.valueOf(arg0);
				try {
					int isOnLine = new JSONObject(resp).getInt("online");
					LogX.e("客服2状态：", arg0 + "");
					if (isOnLine == 1)
						((Button) findViewById(R.id.button5)).setText("客服2(在线)");
					else
						((Button) findViewById(R.id.button5)).setText("客服2(离线)");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 微信注册到微信平台
	 */
	private void regToWeiXin() {
		// The app id given here and to registerApp must match; the true argument asks the SDK to
		// check the app signature.
		api = WXAPIFactory.createWXAPI(getApplicationContext(),
				"YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			if (null != mTencent) {
				// Logs in only when no valid session exists; this activity is the listener, so the
				// result arrives in its own onComplete, onError or onCancel.
				if (!mTencent.isSessionValid()) {
					mTencent.login(this, "get_user_info,get_simple_userinfo",
							this);
				}
			}
			break;
		case R.id.button2:
			// 微信登录
			SendAuth.Req req = new SendAuth.Req();
			// Asks for the user-info scope and sends the request through the api set up in
			// regToWeiXin.
			req.scope = "snsapi_userinfo";
			req.state = "com.dradalin";
			api.sendReq(req);

			break;
		case R.id.button3:
			Intent intent = new Intent(getApplicationContext(), UserRegistMessageActivity.class);
			startActivity(intent);
			break;
		case R.id.button4:
			// The SDK's integer result is only logged, for either support number.
			int res = mTencent.startWPAConversation(this, WPAQQ1, "");
			LogX.e("temp talk1-->", res + "");
			break;
		case R.id.button5:
			int res2 = mTencent.startWPAConversation(this, WPAQQ2, "");
			LogX.e("temp talk2-->", res2 + "");
			break;

		}
	}

	/**
	 * Login cancellation and, below, login errors change nothing on screen.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object arg0) {
		// Runs only for the login started by button one, since every other QQ call here either has
		// its own anonymous listener or takes none.
		LogX.e("QQ登录消息", arg0 + "");
		((TextView) findViewById(R.id.textView2)).setText(String.valueOf(arg0));
		// The profile request needs the token of the session just opened, so it can only start
		// after login completes.
		userInfo = new UserInfo(getApplicationContext(), mTencent.getQQToken());
		userInfo.getUserInfo(new IUiListener() {
			@Override
			public void onError(UiError arg0) {
			}

			@Override
			public void onComplete(Object arg0) {
				LogX.e("QQ个人消息", arg0 + "");
				((TextView) findViewById(R.id.textView1)).setText(String
						.valueOf(arg0));

			}

			@Override
			public void onCancel() {
			}
		});

	}

	@Override
	public void onError(UiError arg0) {
	}

	@Override
	public void onHttpRequestResponse(HttpRequest request, int errcode) {
		// Every HTTP response, whatever its error code, is handed to the request manager's
		// errorTest.
		requestManager.errorTest(errcode);
	}

}
