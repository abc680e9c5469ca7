package com.dradalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.prinovik.android.lycheepark.activity.UserRegistMessageActivity;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	/**
	 * The developer screen, opened by class name: QQ login and WeChat login reach the stand-ins
	 * (the user backs out, WeChat is not installed) and open nothing; its third button opens the
	 * registration details.
	 */
	@Test
	public void qqAndWeChatReachTheStandIns() {
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		for (int button : new int[] { R.id.button1, R.id.button2, R.id.button4, R.id.button5 }) {
			screen.findViewById(button).performClick();
		}
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals("", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
		screen.findViewById(R.id.button3).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(UserRegistMessageActivity.class.getName(), next.getComponent().getClassName());
	}
}
