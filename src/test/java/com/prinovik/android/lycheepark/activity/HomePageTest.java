/*
 * Signs in a student whose server record has a name, a school and a verification status, then
 * gives them one hired application and one payment. The test then opens the "Me" tab of
 * MainActivity and waits on the main looper until the profile text and the hired badge appear.
 * After that it checks the school, the verification button text and each badge count. The
 * unreviewed badge stays hidden because the student has written no reviews.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheeparkcustomer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Me;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/** The "Me" tab shows the name, school and verification from getApproveStatus, and the badges getNotice counts. */
	@Test
	public void profileCardAndBadges() throws Exception {
		String uid = MeSteps.student("13600000001");
		// An ApproveStatus of "1" is what makes the authentication button show the g_aing text
		// asserted below.
		MeSteps.user(uid).put("reallyName", "李明").put("schoolName", "复旦大学").put("ApproveStatus", "1");
		Me me = MeSteps.server();
		// Moving the job-1001 application to status "3" makes it count toward the hired badge
		// (trace_job_count). The payment on 1002 counts toward my_job_count.
		me.advance(me.enrol(uid, "1001"), "3", "恭喜，您已被录用");
		me.pay(me.enrol(uid, "1002"), "80.00", "1.60", 1);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.setting).performClick();
		// The view lookup can return null until the tab's layout is inflated, so the name check is
		// guarded.
		Stub.idleUntil("the profile", () -> main.findViewById(R.id.user_name) != null
				&& "李明".equals(((TextView) main.findViewById(R.id.user_name)).getText().toString()));
		final TextView hired = main.findViewById(R.id.trace_job_count);
		Stub.idleUntil("the badges", () -> hired.getVisibility() == View.VISIBLE);
		assertEquals("复旦大学", ((TextView) main.findViewById(R.id.user_school)).getText().toString());
		assertEquals(main.getString(R.string.g_aing), ((Button) main.findViewById(R.id.authentication_btn)).getText().toString());
		assertEquals("1", hired.getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.my_job_count)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.nocommentary_count).getVisibility());
	}
}
