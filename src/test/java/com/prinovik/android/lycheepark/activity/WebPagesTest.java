/*
 * Drives the app's web-page screens under Robolectric against the Stub server: each test builds an
 * activity, reads the URL its WebView last loaded from the shadow, and checks that the stub
 * answers that URL with HTTP 200. The second test also calls the page's script bridge and the
 * WebViewClient by hand, because the shadow WebView runs no script and loads no page. It reads the
 * screens the bridge opens from the shadow activity's queue of started intents.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.entity.JobMessageInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * Returns the HTTP status code the stub server gives for url; no body is read.
	 */
	private static int status(String url) throws Exception {
		// as a browser sends it: the city in the query is percent-encoded
		return ((HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection()).getResponseCode();
	}

	/** MyPresentActivity opens the gifts page the server named in getResourceUrl, for this user. */
	@Test
	public void presentPage() throws Exception {
		String uid = MeSteps.student("13600000091");
		MyPresentActivity activity = Robolectric.buildActivity(MyPresentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyPresentActivity.class)).setup().get();
		String url = shadowOf((WebView) activity.findViewById(R.id.myWebView)).getLastLoadedUrl();
		// The check uses startsWith, not equals: the expected prefix fixes the user type, phone
		// and uid, and anything the activity appends after them is allowed.
		assertTrue(url.startsWith(Stub.server().url("/page/present?userType=0&phoneNumber=13600000091&userId=" + uid)));
		assertEquals(url, 200, status(url));
		activity.findViewById(R.id.close).performClick();
		assertTrue(activity.isFinishing());
	}

	/** A page's buttons reach the app through the script bridge: a job, verification, and a screen by class name; another site's page reaches none. */
	@Test
	public void scriptBridge() throws Exception {
		MeSteps.student("13600000092");
		String page = Stub.server().url("/page/award");
		WebViewPageActivity activity = Robolectric.buildActivity(WebViewPageActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebViewPageActivity.class).putExtra("url", page)
						.putExtra("title", "邀请有奖")).setup().get();
		WebView web = activity.findViewById(R.id.myWebView);
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals(200, status(page));
		// The bridge object registered under "buttonListener" is taken from the shadow, so its
		// methods can be called as a page script would call them.
		WebViewPageActivity.ScriptInterface bridge = (WebViewPageActivity.ScriptInterface) shadowOf(web).getJavascriptInterface("buttonListener");
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Robolectric loads nothing, so the page start is reported by hand; the bridge calls below
		// then run with the stub's own page as the current one.
		client.onPageStarted(web, page, null);

		bridge.buttonClick(1, "1001");
		Intent job = shadowOf(activity).getNextStartedActivity();
		assertEquals(JobDetailActivity.class.getName(), job.getComponent().getClassName());
		assertEquals("1001", ((JobMessageInfo) job.getSerializableExtra("jobMessageInfo")).jobId);
		bridge.buttonClick(3, "approve");
		Intent approve = shadowOf(activity).getNextStartedActivity();
		assertEquals(ApproveStatusActivity.class.getName(), approve.getComponent().getClassName());
		// The default here is true, so this passes only if the activity put skip=false explicitly.
		assertFalse(approve.getBooleanExtra("skip", true));
		// Code 100 starts whatever activity the second argument names.
		bridge.buttonClick(100, MyAwardActivity.class.getName());
		assertEquals(MyAwardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// a link to another site opens in the same view, and that page reaches no screen
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		client.shouldOverrideUrlLoading(web, "http://other.example/");
		// Runs the work posted to the main looper, so anything the client queued for the foreign
		// URL is handled before the bridge is tried again.
		shadowOf(Looper.getMainLooper()).idle();
		bridge.buttonClick(100, MyAwardActivity.class.getName());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
