package com.renrilio.android.im.activity;

import static org.junit.Assert.assertEquals;

import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IMMatchTest {

	/** Opened by class name, its only button says the matching is still being made. */
	@Test
	public void matchIsComingSoon() {
		IMMatchActivity screen = Robolectric.buildActivity(IMMatchActivity.class).setup().get();
		screen.findViewById(R.id.btn_go).performClick();
		assertEquals(screen.getString(R.string.making), ShadowToast.getTextOfLatestToast());
	}
}
