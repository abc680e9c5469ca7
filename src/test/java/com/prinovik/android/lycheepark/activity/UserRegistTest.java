/*
 * Registers a new phone number on UserRegistActivity against the stub server, first with a wrong
 * SMS code and then the right one, after which the screen logs in, saves the user and starts the
 * profile screen. The agreement button then opens ProtocalActivity on a page the server answers
 * with 200. type and smsCode are shared with other tests.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class UserRegistTest {

	/**
	 * Replaces the whole text of the EditText with the given id.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The SMS code the server sent for the phone, as the screen received it. */
	static String smsCode(final Activity activity) throws Exception {
		// smsCode is the screen's private field, read by reflection; it stays null until the code
		// request returns, so the wait polls for it.
		Stub.idleUntil("the SMS code", () -> ReflectionHelpers.getField(activity, "smsCode") != null);
		return ReflectionHelpers.getField(activity, "smsCode");
	}

	/**
	 * Sign-up with phone, SMS code and password: a wrong code is refused by the server, the right
	 * one creates the account and logs in at once. The agreement link opens the served page.
	 */
	@Test
	public void registerThenLogin() throws Exception {
		Stub.server();
		// 协议页的地址由启动页取得
		HttpRequest.BASE_URL = HttpRequest.protocalUrl = "";
		// The launcher sets BASE_URL and protocalUrl, both cleared above, before the sign-up
		// screen is built.
		StartTest.startMain();
		final UserRegistActivity regist = Robolectric.buildActivity(UserRegistActivity.class,
				new Intent().putExtra("completePrograme", true)).setup().get();
		type(regist, R.id.register_username, "13800060031");
		regist.findViewById(R.id.register_get_validate_code).performClick();
		String code = smsCode(regist);
		// Picks a code sure to differ from the real one: 654321 when the real one is 123456,
		// otherwise 123456.
		type(regist, R.id.register_validate_code, code.equals("123456") ? "654321" : "123456");
		type(regist, R.id.register_password, "secret1");
		type(regist, R.id.register_confirm_password, "secret1");
		regist.findViewById(R.id.register_submit).performClick();
		Stub.idleUntil("the refusal", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		// The refused attempt leaves the screen open, so the same screen is reused with the right
		// code.
		assertFalse(regist.isFinishing());

		type(regist, R.id.register_validate_code, code);
		regist.findViewById(R.id.register_submit).performClick();
		Stub.idleUntil("the login", regist::isFinishing);
		assertEquals("13800060031", SharedPrefUtil.getUserInfo(regist).phone);
		assertEquals(UserRegistMessageActivity.class.getName(),
				shadowOf(regist).getNextStartedActivity().getComponent().getClassName());

		regist.findViewById(R.id.protocalbtn).performClick();
		ProtocalActivity protocal = Robolectric.buildActivity(ProtocalActivity.class,
				shadowOf(regist).getNextStartedActivity()).setup().get();
		// The agreement page loads the protocalUrl the launcher obtained, and a direct request to
		// it must answer HTTP 200.
		String url = shadowOf((WebView) protocal.findViewById(R.id.myWebView)).getLastLoadedUrl();
		assertEquals(HttpRequest.protocalUrl, url);
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}
}
