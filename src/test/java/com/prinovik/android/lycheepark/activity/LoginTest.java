/*
 * Logs in from the "Me" tab of MainActivity against the stub server, first with a wrong password
 * and then with the right one. The test first registers the user and sets a name. It then clears
 * the stored user and the HTTP token so the app starts logged out. After the login it checks the
 * stored user and the name shown on the tab. It also checks that SystemService was started with
 * the uid. Robolectric does not run started services by itself, so the test builds and starts the
 * service, then waits for the push server to show the user online and offline again.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.request.ModifyUserMessageRequest;
import com.prinovik.android.lycheepark.service.SystemService;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * From the "Me" tab: a wrong password shows the server's text; the right one saves the user,
	 * shows them on the tab and starts SystemService, whose push client logs in to the push server.
	 */
	@Test
	public void loginFromMeTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final UserInfo me = Stub.signIn("13800060001", "secret1");
		// Field 7 sets the display name that the tab must show after login.
		Stub.send(new ModifyUserMessageRequest(me.uid, 7, "李雷"));
		SharedPrefUtil.setUserInfo(app, new UserInfo());
		HttpRequest.token = "";

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.setting).performClick();
		// The looper is idled so the tab's views, including login_btn, exist before they are
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.login_btn).performClick();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("13800060001");
		((EditText) login.findViewById(R.id.login_password)).setText("wrong1");
		login.findViewById(R.id.login_submit).performClick();
		Stub.idleUntil("the refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login leaves LoginActivity open.
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.login_password)).setText("secret1");
		login.findViewById(R.id.login_submit).performClick();
		Stub.idleUntil("the login", login::isFinishing);
		// Idling after LoginActivity finishes lets MainActivity pick up the new user before the
		// name is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(me.uid, SharedPrefUtil.getUserInfo(app).uid);
		assertEquals("李雷", ((TextView) main.findViewById(R.id.user_name)).getText().toString());

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(SystemService.class.getName(), started.getComponent().getClassName());
		assertEquals(me.uid, started.getStringExtra("uid"));
		// create and startCommand run the service's own lifecycle, which is what makes its push
		// client log in.
		ServiceController<SystemService> service = Robolectric.buildService(SystemService.class, started).create()
				.startCommand(0, 1);
		Stub.idleUntil("the push login", () -> Stub.server().push.isOnline(me.uid));
		// Destroying the service should log the push client out, so the test waits for the user to
		// go offline.
		service.destroy();
		Stub.idleUntil("the push logout", () -> !Stub.server().push.isOnline(me.uid));
	}
}
