/*
 * Tests the progress screen of a student's application against the stub server. Each test creates
 * a student with one application in some state. It then calls progress(), which opens
 * MyPartTimeJobActivity, switches to the applied tab when asked, and taps the single row.
 * progress() builds JobApplyProgressActivity from the intent that was started and waits until its
 * step list has more than the head row. The tests then act through the screen and its dialogs and
 * read the result from the server's apply and report rows.
 */
package com.prinovik.android.lycheepark.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prinovik.android.lycheepark.Stub;
import com.prinovik.android.lycheeparkcustomer.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class JobApplyProgressTest {

	/** Opens the application's progress as the applications list does, from the hired tab or (applied) the applied tab. */
	private JobApplyProgressActivity progress(boolean applied) throws Exception {
		final MyPartTimeJobActivity mine = Robolectric.buildActivity(MyPartTimeJobActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyPartTimeJobActivity.class)).setup().get();
		final ListView list = mine.findViewById(R.id.job_list);
		// An application that is not yet hired is not on the first tab. The test waits for that
		// tab's empty background before switching tabs, so the switch does not race the first
		// load.
		if (applied) {
			Stub.idleUntil("the first tab", () -> mine.findViewById(R.id.empty_bg).getVisibility() == View.VISIBLE);
			mine.findViewById(R.id.prepare_pay).performClick();
		}
		Stub.idleUntil("the application", () -> list.getAdapter().getCount() == 1);
		// The real row view is passed so that the item-click handler sees the same view a tap
		// would give.
		list.performItemClick(MeSteps.row(list, 0), 0, 0);
		JobApplyProgressActivity activity = Robolectric.buildActivity(JobApplyProgressActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		final ListView steps = activity.findViewById(R.id.progresslist);
		// Row 0 is the head, so a count above 1 means at least one step has loaded.
		Stub.idleUntil("the progress", () -> steps.getAdapter().getCount() > 1);
		return activity;
	}

	/**
	 * Returns the student's first application row, which is the only one in each test.
	 */
	private static JSONObject apply(String uid) throws Exception {
		return MeSteps.server().rows("apply", uid).get(0);
	}

	/** The steps an employer made show; the student confirms the place and the progress gains that step. */
	@Test
	public void progressAndConfirm() throws Exception {
		String uid = MeSteps.student("13600000021");
		MeSteps.server().advance(MeSteps.server().enrol(uid, "1004"), "3", "恭喜，您已被录用");
		JobApplyProgressActivity activity = progress(false);
		final ListView steps = activity.findViewById(R.id.progresslist);
		assertEquals(3, steps.getAdapter().getCount()); // the head and two steps
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shure_job).getVisibility());

		activity.findViewById(R.id.shure_job).performClick();
		MeSteps.dialogClick(R.id.common_alert_dialog_confirm);
		// Confirming adds a third step, so the count goes from 3 (head and two steps) to 4, and
		// the confirm button is hidden.
		Stub.idleUntil("the confirmed step", () -> steps.getAdapter().getCount() == 4);
		assertEquals(View.GONE, activity.findViewById(R.id.shure_job).getVisibility());
		assertTrue(apply(uid).getBoolean("confirmed"));
	}

	/** JobApplyRemoveDialog withdraws the application. */
	@Test
	public void withdraw() throws Exception {
		String uid = MeSteps.student("13600000022");
		MeSteps.server().enrol(uid, "1002");
		JobApplyProgressActivity activity = progress(true);
		final ListView steps = activity.findViewById(R.id.progresslist);
		activity.findViewById(R.id.expand).performClick();
		MeSteps.dialogClick(R.id.ok_remove);
		// Withdrawing adds one step to the head and the single applied step, which gives 3 rows.
		Stub.idleUntil("the withdrawn step", () -> steps.getAdapter().getCount() == 3);
		assertEquals(activity.getString(R.string.removejob_ok), ShadowToast.getTextOfLatestToast());
		// The server records a withdrawn application with approvestatus "20".
		assertEquals("20", apply(uid).getString("approvestatus"));
	}

	/** A reason from ReportJobDialog is sent at once; "other" opens ReportCompanyActivity for a written report. */
	@Test
	public void report() throws Exception {
		String uid = MeSteps.student("13600000023");
		MeSteps.server().enrol(uid, "1001");
		JobApplyProgressActivity activity = progress(true);
		activity.findViewById(R.id.report).performClick();
		// The r3 reason is sent at once with no further screen, and the server stores its text as
		// the report's context.
		MeSteps.dialogClick(R.id.r3_btn);
		Stub.idleUntil("the report", () -> activity.getString(R.string.jubao).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("工资拖欠", MeSteps.server().rows("report", uid).get(0).getString("context"));

		activity.findViewById(R.id.report).performClick();
		// r5 is the "other" choice; it records no report itself but starts ReportCompanyActivity.
		MeSteps.dialogClick(R.id.r5_btn);
		Intent other = shadowOf(activity).getNextStartedActivity();
		final ReportCompanyActivity written = Robolectric.buildActivity(ReportCompanyActivity.class, other).setup().get();
		((EditText) written.findViewById(R.id.remark)).setText("面试时要求先交培训费");
		written.findViewById(R.id.commit).performClick();
		Stub.idleUntil("the written report", () -> written.isFinishing());
		// Index 1 is the written report, which follows the reason report sent earlier in this
		// test.
		JSONObject last = MeSteps.server().rows("report", uid).get(1);
		assertEquals("面试时要求先交培训费", last.getString("context"));
		// reportUserId holds 1001, the id of the job the application was made to.
		assertEquals("1001", last.getString("reportUserId"));
	}
}
