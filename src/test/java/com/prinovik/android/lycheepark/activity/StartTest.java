/*
 * Follows SplashActivity to MainActivity against the stub server and checks the saved server
 * address, the bottom-bar tabs, and a go-home broadcast received while MainActivity is stopped.
 * startMain and shanghaiJobs are shared with other tests: startMain waits for the launcher to
 * start MainActivity, builds it from that intent, and waits until the home list holds the three
 * fixed rows plus one row per recruiting Shanghai job.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void start() throws Exception {
		// BASE_URL is cleared so each test starts with no known server address and the launcher
		// has to obtain it.
		Stub.server();
		HttpRequest.BASE_URL = "";
	}

	/** Starts the launcher and follows it to MainActivity, whose home tab has listed the recommended jobs. */
	static MainActivity startMain() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A one-element array lets the lambda hand the matching intent out, since captured locals
		// must be effectively final.
		final Intent[] next = new Intent[1];
		Stub.idleUntil("MainActivity", () -> {
			// Each poll takes the next started intent, so intents for other activities are
			// consumed and skipped.
			next[0] = shadowOf(splash).getNextStartedActivity();
			return next[0] != null && next[0].getComponent().getClassName().equals(MainActivity.class.getName());
		});
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		final ListView list = main.findViewById(R.id.list);
		// 横幅、功能按钮和公告三行之后是上海正在招聘的兼职
		final int rows = shanghaiJobs() + 3;
		Stub.idleUntil("recommended jobs", () -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return main;
	}

	/**
	 * Counts the stub server's jobs whose city is Shanghai and whose status is "1", the number the
	 * home list and the search are expected to show.
	 */
	static int shanghaiJobs() throws Exception {
		int n = 0;
		for (JSONObject job : Stub.server().api.jobs.values()) {
			n += "上海市".equals(job.getString("city")) && "1".equals(job.getString("status")) ? 1 : 0;
		}
		return n;
	}

	/** The launcher gets the address, saves it, and opens MainActivity, whose home tab lists the nearest jobs. */
	@Test
	public void launcherReachesMainWithRecommendedJobs() throws Exception {
		MainActivity main = startMain();
		// After the launcher, both the static base address and the http_Url_PATH preference hold
		// the stub server's /api address.
		assertEquals(Stub.server().url("/api"), HttpRequest.BASE_URL);
		assertEquals(Stub.server().url("/api"), RuntimeEnvironment.getApplication()
				.getSharedPreferences("http_Url_PATH", Context.MODE_PRIVATE).getString("server_URL", null));

		// Clearing the address and running startMain again checks the launcher also gets through
		// when the preference is already saved.
		HttpRequest.BASE_URL = "";
		startMain();
	}

	/** Each tab of the bottom bar opens and shows its first data. */
	@Test
	public void eachTabOpens() throws Exception {
		final MainActivity main = startMain();
		main.findViewById(R.id.credit_job).performClick();
		// job_list may not exist until the credit tab is shown, hence the null checks; more than
		// one adapter entry means data arrived.
		Stub.idleUntil("credit jobs", () -> {
			ListView jobs = main.findViewById(R.id.job_list);
			return jobs != null && jobs.getAdapter() != null && jobs.getAdapter().getCount() > 1;
		});

		main.findViewById(R.id.other_job).performClick();
		// Idling the main looper runs what the tab click posted before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.findViewById(R.id.community_btn).isShown());

		main.findViewById(R.id.setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With nobody signed in, the Me tab shows the logged-out view and hides the signed-in one.
		assertTrue(main.findViewById(R.id.log_before).isShown());
		assertFalse(main.findViewById(R.id.log_after).isShown());
	}

	/** A page's go-home message that arrives while another screen covers the tabs opens the Me tab. */
	@Test
	public void goHomeWhileCovered() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Pausing, saving state and stopping leaves MainActivity covered when the broadcast
		// arrives.
		controller.pause().saveInstanceState(new Bundle()).stop();
		controller.get().sendBroadcast(new Intent(WebViewPageActivity.ACTION_WebView_GOHOME));
		shadowOf(Looper.getMainLooper()).idle();
		// Only once the activity is restarted and resumed is the Me tab's logged-out view expected
		// on screen.
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().findViewById(R.id.log_before).isShown());
	}
}
