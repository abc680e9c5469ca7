/*
 * Checks that the talk tab's top-list tile on the main screen starts the web page activity. The
 * test builds that activity from the captured intent, then reads the URL its web view loaded and
 * its title. The tab is opened with the other_job click before daren_btn is looked up.
 */
package com.prinovik.android.lycheepark.activity.talkZoon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.MainActivity;
import com.prinovik.android.lycheepark.activity.WebViewPageActivity;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopListTest {

	/** The talk tab's top list tile opens the web page of the list for the signed-in student. */
	@Test
	public void topListOpensInWebPage() throws Exception {
		UserInfo me = Stub.signIn("13500012001", "pw12001");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.other_job).performClick();
		// daren_btn is looked up only after other_job is clicked, and the test waits until it is
		// present before clicking it.
		Stub.idleUntil("the talk tab", () -> main.findViewById(R.id.daren_btn) != null);
		main.findViewById(R.id.daren_btn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewPageActivity.class.getName(), next.getComponent().getClassName());
		WebViewPageActivity page = Robolectric.buildActivity(WebViewPageActivity.class, next).setup().get();
		WebView web = page.findViewById(R.id.myWebView);
		// The URL is matched exactly: the test server's getjobcharts.html with sysType 0 and the
		// signed-in uid.
		assertEquals(Stub.server().url("/getjobcharts.html?sysType=0&userId=" + me.uid), shadowOf(web).getLastLoadedUrl());
		assertEquals(page.getString(R.string.daren), ((TextView) page.findViewById(R.id.title_name)).getText().toString());
	}
}
