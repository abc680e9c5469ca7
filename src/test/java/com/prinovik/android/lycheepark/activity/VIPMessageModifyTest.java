/*
 * Sets the avatar and the school on VIPMessageModifyActivity for a signed-in user and checks each
 * reached the server's stored profile, the avatar through MySocialProfileTest's gallery result and
 * the school through SchoolSelectorActivity.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheepark.activity.talkZoon.MySocialProfileTest;
import com.prinovik.android.lycheepark.entity.UserInfo;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VIPMessageModifyTest {

	/** The verification details: an avatar from the gallery, and the school picked from the search. */
	@Test
	public void avatarAndSchool() throws Exception {
		UserInfo me = Stub.signIn("13500014001", "pw14001");
		final VIPMessageModifyActivity vip = Robolectric.buildActivity(VIPMessageModifyActivity.class).setup().get();
		vip.findViewById(R.id.takePhoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_gallery).performClick();
		// The gallery intent is answered with MySocialProfileTest.picked() as the result data.
		shadowOf(vip).receiveResult(shadowOf(vip).getNextStartedActivity(), Activity.RESULT_OK, MySocialProfileTest.picked());
		Stub.idleUntil("the upload", () -> vip.getString(R.string.head_icon_transfer_ok).equals(ShadowToast.getTextOfLatestToast()));
		// The head picture URL on the app's current user must equal the headPic the server stored
		// for this user.
		assertEquals(MyApplication.getInstance().getMe().headIconUrl2, MySocialProfileTest.stored(me).getString("headPic"));

		vip.findViewById(R.id.schoolNameBtn).performClick();
		// peek leaves the selector intent in the queue, so MySocialProfileTest.next can still take
		// it while it is kept for the result below.
		Intent pick = shadowOf(vip).peekNextStartedActivity();
		final SchoolSelectorActivity schools = MySocialProfileTest.next(vip, SchoolSelectorActivity.class);
		((EditText) schools.findViewById(R.id.search_text)).setText("复旦");
		final ListView list = schools.findViewById(R.id.school_list);
		Stub.idleUntil("the schools", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		// Picking the only match saves the school on the server before the selector finishes.
		Stub.idleUntil("the school saved", () -> schools.isFinishing());
		assertEquals("复旦大学", MySocialProfileTest.stored(me).getString("schoolName"));
		// The user_school text is checked once the selector's RESULT_OK has been handed back to
		// the screen.
		shadowOf(vip).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("复旦大学", ((TextView) vip.findViewById(R.id.user_school)).getText().toString());
	}
}
