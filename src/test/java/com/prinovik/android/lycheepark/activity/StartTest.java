package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.http.HttpRequest;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void start() throws Exception {
		Stub.server();
		HttpRequest.BASE_URL = "";
	}

	/** The launcher gets the address and opens MainActivity, whose home tab lists the nearest jobs. */
	@Test
	public void launcherReachesMainWithRecommendedJobs() throws Exception {
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Stub.idleUntil("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Stub.server().url("/api"), HttpRequest.BASE_URL);

		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		final ListView list = main.get().findViewById(R.id.list);
		Stub.idleUntil("recommended jobs", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		assertTrue(list.getAdapter().getCount() > 2);
	}
}
