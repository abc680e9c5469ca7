package com.prinovik.android.lycheepark;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheepark.http.RequestManager;
import com.prinovik.android.lycheepark.http.request.GetBaseUrlRequest;
import com.prinovik.android.lycheepark.http.request.GetCodeRequest;
import com.prinovik.android.lycheepark.http.request.LoginRequest;
import com.prinovik.android.lycheepark.http.request.RegisterRequest;
import com.prinovik.android.lycheepark.util.SharedPrefUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The in-process stub server on the ports that lychee.server names, and waiting for its answers. */
public final class Stub {

	private static StubServer server;

	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.forSetting(System.getProperty("lychee.server"), StubServer.key(),
					new File("stubs/server/seed.json")).start();
		}
		return server;
	}

	/** Sends a request as the screens do and waits for its answer. */
	public static <T extends HttpRequest> T send(T request) throws Exception {
		final boolean[] done = new boolean[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done[0] = true;
			}
		};
		RequestManager.sendRequest(RuntimeEnvironment.getApplication(), request, handler.obtainMessage());
		idleUntil("the answer", () -> done[0]);
		return request;
	}

	/**
	 * A new student, registered and logged in through the app's requests and saved as
	 * LoginActivity saves a login, so that screens start as for a signed-in user.
	 */
	public static UserInfo signIn(String phone, String password) throws Exception {
		server();
		HttpRequest.BASE_URL = server.url("/api");
		// 如启动页一样取得并保存地址，之后读取保存地址的界面（话题列表等）不会把它清空
		send(new GetBaseUrlRequest(RuntimeEnvironment.getApplication()));
		GetCodeRequest code = send(new GetCodeRequest(phone, "0"));
		send(new RegisterRequest(phone, password, code.getCode(), "0", ""));
		LoginRequest login = send(new LoginRequest(phone, password));
		SharedPrefUtil.setUserInfo(RuntimeEnvironment.getApplication(), login.getMe());
		HttpRequest.token = login.getToken();
		return login.getMe();
	}

	/** Runs the main looper until the condition holds, as the app's answers arrive from other threads. */
	public static void idleUntil(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}
}
